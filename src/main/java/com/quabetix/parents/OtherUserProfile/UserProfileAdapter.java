/*
 * Binds UserProfileData rows into the other-user profile list. Each row has a title, a summary and
 * a round letter badge. How a row is filled depends on the user type fixed at construction: parent
 * rows parse JSON strings at bind time, teacher rows use forum name and subject, and student rows
 * use a ready-made name and forum list. Every row uses the same item layout.
 */
package com.quabetix.parents.OtherUserProfile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.quabetix.parents.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileAdapter extends RecyclerView.Adapter<UserProfileAdapter.UserProfileViewHolder> {
    public static int LIST_ITEM = 4;
    public static int PARENT_HEADER = 5;
    /**
     * User type codes that onBindViewHolder compares against mUsertype to choose how to fill a
     * row.
     */
    public static int USER_TYPE_PARENT = 1;
    public static int USER_TYPE_STUDENT = 3;
    public static int USER_TYPE_TEACHER = 2;
    private final Context mContext;
    private List<UserProfileData> mDataList;
    private int mUsertype;
    private String profileData;

    /**
     * A non-null list is kept by reference, so the caller's list and this adapter share changes.
     * For a null list, usertype and profileData are not stored; the list is then empty, so no row
     * is ever bound.
     */
    public UserProfileAdapter(Context vcontext, List<UserProfileData> mDataList, int usertype, String profileData) {
        this.mContext = vcontext;
        if (mDataList != null) {
            this.mDataList = mDataList;
            this.mUsertype = usertype;
            this.profileData = profileData;
        } else {
            this.mDataList = new ArrayList<>();
        }
    }

    public void add(UserProfileData item, int position) {
        // -1 means the end of the list.
        if (position == -1) {
            position = getItemCount();
        }
        // A position past getItemCount() throws from List.add. Notifying only the inserted
        // position animates just that row.
        this.mDataList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (position < getItemCount()) {
            this.mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public UserProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used: every row inflates other_user_profile_item.
        return new UserProfileViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.other_user_profile_item, parent, false));
    }

    public void onBindViewHolder(UserProfileViewHolder holder, int position) {
        try {
            TextDrawable drawable;
            String rowText;
            String initial;
            if (this.mUsertype == USER_TYPE_PARENT) {
                // Both strings are parsed again on every bind, because the activity stores them
                // raw.
                JSONObject jobj = new JSONObject(this.mDataList.get(position).getSt_profile());
                JSONArray jarray = new JSONArray(this.mDataList.get(position).getSt_forums());
                String studentName = jobj.getString("fname") + " " + jobj.getString("lname");
                // The space between fname and lname means studentName is never empty, so
                // substring(0, 1) cannot fail. For example, fname "ab" and lname "cd" give "ab cd"
                // and badge "A"; an empty fname gives a blank badge.
                initial = studentName.substring(0, 1).toUpperCase();
                // Gender "B" picks one badge color; any other value, including an empty one, picks
                // the other.
                if (jobj.getString("gender").equals("B")) {
                    drawable = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(initial, Color.parseColor("#8cc474"));
                } else {
                    drawable = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(initial, Color.parseColor("#F06292"));
                }
                holder.textDrawableview.setImageDrawable(drawable);
                holder.item_title.setText(studentName);
                rowText = "";
                for (int i = 0; i < jarray.length(); i++) {
                    // Every forum name is followed by a newline, the same way the activity builds
                    // the student summary.
                    rowText = rowText + jarray.getJSONObject(i).getString("name") + "\n";
                }
                holder.summary.setText(rowText);
            } else if (this.mUsertype == USER_TYPE_TEACHER) {
                rowText = this.mDataList.get(position).getForumName();
                holder.item_title.setText(rowText);
                holder.summary.setText(this.mDataList.get(position).getTeacherSubject());
                // The teacher badge uses the first character of the forum name, not uppercased,
                // drawn gray with a border. rowText must be non-empty here.
                drawable = TextDrawable.builder().beginConfig().withBorder(3).bold().endConfig().buildRound(rowText.substring(0, 1), Color.GRAY);
                holder.textDrawableview.setImageDrawable(drawable);
            } else if (this.mUsertype == USER_TYPE_STUDENT) {
                holder.item_title.setText(this.mDataList.get(position).getStudentName());
                holder.summary.setText(this.mDataList.get(position).getForumName());
                rowText = this.mDataList.get(position).getStudentName();
                // getStudentName is built in the activity with a space in the middle, so it has at
                // least one character.
                initial = rowText.substring(0, 1).toUpperCase();
                if (this.mDataList.get(position).getGender().equals("B")) {
                    drawable = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(initial, Color.parseColor("#8cc474"));
                } else {
                    drawable = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(initial, Color.parseColor("#F06292"));
                }
                holder.textDrawableview.setImageDrawable(drawable);
                holder.item_title.setText(rowText);
            }
        } catch (JSONException e) {
            // When parsing fails, the row's views keep whatever a recycled holder last showed.
            e.printStackTrace();
        }
    }

    public int getItemCount() {
        return this.mDataList.size();
    }

    /**
     * Holds the title, summary and badge views, looked up once per inflated row and reused on
     * rebinding.
     */
    public static class UserProfileViewHolder extends RecyclerView.ViewHolder {
        public final TextView item_title;
        public final TextView summary;
        public final ImageView textDrawableview;

        public UserProfileViewHolder(View itemView) {
            super(itemView);
            this.item_title = (TextView) itemView.findViewById(R.id.other_user_item_title);
            this.summary = (TextView) itemView.findViewById(R.id.other_user_item_summary);
            this.textDrawableview = (ImageView) itemView.findViewById(R.id.other_user_item_imagetext);
        }
    }
}
