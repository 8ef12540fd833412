/*
 * Binds rows of the latest-chat list from a database cursor. Each row is read into a LatestMsg,
 * and its name, preview, time, reference, unread count, delivery status, partner type and picture
 * are filled in. Because row views are recycled, each bind explicitly sets the visibility of any
 * view that may be hidden. The picture's background gets a color picked from a ten-entry cycle by
 * cursor position, and setProfileImage supplies the picture itself. Taps on a row go through the
 * holder to a listener kept in a static field shared by all instances.
 */
package com.quabetix.parents.tabs.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.CursorRecyclerAdapter;
import com.quabetix.parents.R;
import com.quabetix.parents.Util.ImageUtility;
import com.quabetix.parents.Util.PermissionUtil;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.models.LatestMsg;

import java.io.File;

/**
 *
 * Cursor adapter for latest chat list
 */
public class LatestChatCursorAdapter
        extends CursorRecyclerAdapter<LatestChatCursorAdapter.ViewHolder> {

    /**
     * Static, so every instance shares it: taps in any list reach the listener given to the most
     * recently constructed adapter.
     */
    private static LatestChatRecyclerViewClickListener itemListener;
    private Context mcontext;
    /**
     * Filled once in the constructor from the colors_array resource; getRandomColor indexes into
     * it by row position.
     */
    private String[] colors = null;

    public LatestChatCursorAdapter(Context context, Cursor cursor, LatestChatRecyclerViewClickListener listener) {
        super(cursor);
        this.mcontext = context;
        itemListener = listener;
        this.colors = mcontext.getResources().getStringArray(R.array.colors_array);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rViewGroup = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.latest_msg_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(rViewGroup);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {

        // The same cursor's position later picks the background color, so a row's color follows
        // its place in the cursor rather than the partner.
        final LatestMsg latestMsg = LatestMsg.fromCursor(cursor);

        viewHolder.msgPreview.setText(latestMsg.getText());
        viewHolder.msgtime.setText(latestMsg.getDop());
        viewHolder.partnerTitle.setText(latestMsg.getName());
        viewHolder.refereceText.setText(latestMsg.getReference());


        // Both branches set visibility because a recycled holder may still show another row's
        // reference. An empty reference uses GONE, so the view also gives up its space.
        if (latestMsg.getReference().length() > 0) {
            viewHolder.refereceText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.refereceText.setVisibility(View.GONE);
        }

        // The unread count is stored as text, and Integer.parseInt throws NumberFormatException if
        // it is not a whole number, for example an empty string. A count of "3" shows the badge
        // reading "3" and colors the time with the primary color. A count of "0" hides the badge
        // and uses the primary text color.
        if (Integer.parseInt(latestMsg.getUpc()) > 0) {
            viewHolder.unReadMsgCount.setVisibility(View.VISIBLE);
            viewHolder.msgtime.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
            viewHolder.unReadMsgCount.setText(latestMsg.getUpc());
        } else {
            viewHolder.msgtime.setTextColor(mcontext.getResources().getColor(R.color.primaryTextColor));
            // Puts the preview back to the normal typeface for rows with nothing unread.
            viewHolder.msgPreview.setTypeface(Typeface.DEFAULT);
            viewHolder.unReadMsgCount.setVisibility(View.GONE);
        }


        /* status icon is picked based on the message status code
         */

        switch(latestMsg.getMsgstatus()) {
            // A sent status "s" shows no icon. A String switch dereferences its value, so a null
            // status throws NullPointerException before any case is chosen.
            case "s":
                viewHolder.msgStatusImage.setVisibility(View.GONE);
                break;

            case "p":
                viewHolder.msgStatusImage.setVisibility(View.VISIBLE);
                viewHolder.msgStatusImage.setImageResource(R.drawable.ic_msg_status_pending);
                break;

            case "f":
                viewHolder.msgStatusImage.setVisibility(View.VISIBLE);
                viewHolder.msgStatusImage.setImageResource(R.drawable.ic_msg_status_failed);
                break;

            // Any status other than "s", "p" or "f" also hides the icon, so a recycled row never
            // keeps a stale pending or failed icon.
            default:
                viewHolder.msgStatusImage.setVisibility(View.GONE);
        }

        // Position 13 gives colors[3], so colors repeat every ten rows.
        String rColor = getRandomColor(colors, cursor.getPosition());
        int userColor =  Color.parseColor(rColor);

        // The row's own copy of the background is recolored; only shape, gradient and plain color
        // drawables are changed, any other type keeps its color.
        Drawable background = viewHolder.partnerImage.getBackground().mutate();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(userColor);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(userColor);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(userColor);
        }

        // Runs after the background is recolored; the ImageView draws its image on top of that
        // colored background.
        setProfileImage(latestMsg, viewHolder.partnerImage);
        viewHolder.partnerType.setText(latestMsg.getPartnertype());
    }

    /**
     * Index is the position modulo 10, so colors_array needs at least ten entries, and only the
     * first ten are ever used.
     */
    public static String getRandomColor(final String[] colors, int position) {
        return colors[position % 10];
    }


    /** sets the partner's profile image, from the stored file or a default drawable
     */
    private void setProfileImage(LatestMsg latestMsg, ImageView view) {

        // School and Group partners get their fixed icons before any permission or file check.
        if (latestMsg.getPartnertype().equals("School")) {
            view.setImageResource(R.drawable.ic_school_image);
        } else if (latestMsg.getPartnertype().equals("Group")) {
            view.setImageResource(R.drawable.ic_group_image);
        } else if (PermissionUtil.hasStoragePermission(mcontext) && Util.isValidURL(latestMsg.getPhoto())) {
            String filepath = Util.getPostAuthorProfilePath(latestMsg.getPartnerid());
            File file = new File(filepath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeFile returns null when the file cannot be decoded, which leads to the
                // parent image below.
                Bitmap profileBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (profileBitmap != null) {
                    // The picture is scaled to 50x50 pixels with filtering, then cut into a circle
                    // by ImageUtility.getCircleBitmap.
                    Bitmap bContact = Bitmap.createScaledBitmap(profileBitmap, 50, 50, true);
                    Bitmap imageCircle = ImageUtility.getCircleBitmap(bContact);
                    view.setImageBitmap(imageCircle);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    view.setImageResource(R.drawable.ic_parent_image);
                }
            } else {
                /* if file doesn't exist, place default image
                 */
                if (latestMsg.getPartnertype().equals("Parent")) {
                    view.setImageResource(R.drawable.ic_parent_image);
                } else if (latestMsg.getPartnertype().equals("Teacher")) {
                    view.setImageResource(R.drawable.ic_parent_image);
                }
            }
        } else if (latestMsg.getPartnertype().equals("Parent")) {
                view.setImageResource(R.drawable.ic_parent_image);
        } else if (latestMsg.getPartnertype().equals("Teacher")) {
                view.setImageResource(R.drawable.ic_parent_image);
        } else {
                view.setImageResource(R.drawable.ic_parent_image);
        }
    }


    public interface LatestChatRecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }

    /**
     * A static nested class, so it reaches the listener only through the static itemListener
     * field, not through an adapter instance.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView partnerTitle;
        public TextView msgPreview;
        public TextView msgtime;
        public TextView unReadMsgCount;
        public TextView partnerType;
        public TextView refereceText;
        public ImageView msgStatusImage;
        public ImageView partnerImage;

        public ViewHolder(View itemView) {
            super(itemView);

            partnerTitle = (TextView) itemView.findViewById(R.id.latest_msg_groupname);
            msgPreview = (TextView) itemView.findViewById(R.id.latest_msg_preview);
            msgtime = (TextView) itemView.findViewById(R.id.latest_msg_time);
            msgStatusImage = (ImageView) itemView.findViewById(R.id.msg_status_image);
            unReadMsgCount = (TextView) itemView.findViewById(R.id.latest_msg_unreadcount);
            partnerType = (TextView) itemView.findViewById(R.id.msg_partner_type);
            partnerImage = (ImageView) itemView.findViewById(R.id.latest_msg_photo);
            refereceText = (TextView) itemView.findViewById(R.id.latest_msg_reference);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the row's position as currently laid out, and the listener
            // receives it as the index of the tapped chat.
            itemListener.recyclerViewListClicked(view, this.getLayoutPosition());
        }
    }
}
