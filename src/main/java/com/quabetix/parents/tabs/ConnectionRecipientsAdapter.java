/*
 * Binds teacher recipients into rows of the parent_list_item layout, filling in the name, the
 * subjects subtitle and a round photo. The photo is fetched with Picasso when the stored string is
 * a valid URL; otherwise a bundled placeholder is shown. Row taps are reported by layout position
 * through ConnectionRecipientItemClickListener. ConnectionRecipients implements that listener and
 * indexes the same list it passed in.
 */
package com.quabetix.parents.tabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quabetix.parents.R;
import com.quabetix.parents.models.RecipientTeachers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ConnectionRecipientsAdapter extends RecyclerView.Adapter<ConnectionRecipientsAdapter.ViewHolder> {

    private Context mcontext;
    private ConnectionRecipientItemClickListener mListener;
    private List<RecipientTeachers> teachersList;

    public ConnectionRecipientsAdapter(Context context, List<RecipientTeachers> teachersList, ConnectionRecipientItemClickListener mListener) {
        mcontext = context;
        // The list is kept by reference, so rows mirror the activity's teacher list.
        this.teachersList = teachersList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.teacherSubject.setVisibility(View.VISIBLE);
		holder.teacherName.setText(teachersList.get(position).getName());
		holder.teacherSubject.setText(teachersList.get(position).getSubjects());
		// URLUtil.isValidUrl returns false for null or empty strings, so those get the
		// placeholder. Setting the placeholder in the else branch also replaces any photo left
		// behind on a recycled row. Picasso shows the same placeholder while loading and scales
		// the image to 50 by 50 pixels.
		if (URLUtil.isValidUrl(teachersList.get(position).getPhoto())) {
			Picasso.with(mcontext).load(teachersList.get(position).getPhoto()).placeholder(R.drawable.ic_parent_image).resize(50, 50).into(holder.teacherPhoto);
		} else {
			holder.teacherPhoto.setImageResource(R.drawable.ic_parent_image);
		}
    }

    @Override
    public int getItemCount() {
        return teachersList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView teacherPhoto;
        TextView teacherName;
        TextView teacherSubject;

        public ViewHolder(View itemView) {
            super(itemView);
            teacherName = (TextView) itemView.findViewById(R.id.recipient_title);
            teacherPhoto = (CircleImageView) itemView.findViewById(R.id.recipient_photo);
			teacherSubject = (TextView) itemView.findViewById(R.id.recipient_subtitle);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as currently laid out, which is the index
            // the listener uses in its list.
            mListener.listItemClicked(v, getLayoutPosition());
        }
    }

    public interface ConnectionRecipientItemClickListener {
        public void listItemClicked(View v, int position);
    }

}
