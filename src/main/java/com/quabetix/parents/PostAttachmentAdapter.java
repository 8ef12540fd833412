package com.quabetix.parents;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.Util.FileUtility;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.models.PostAttachment;

import java.io.File;
import java.util.ArrayList;

/**
 * The attachment rows inside one post. A tap is reported with the post's row position (given
 * here) and the attachment's own position.
 */
public class PostAttachmentAdapter extends RecyclerView.Adapter<PostAttachmentAdapter.ViewHolder> {

    private int mPosition;
    private ArrayList<PostAttachment> mAttachments;
    private Context mContext;
    private AttachmentClickListener mListener;

    public interface AttachmentClickListener {
        void attachmentClicked(int position, View view, int attachmentPosition);
    }

    /**
     * The post id and author id are not needed to draw the rows.
     */
    public PostAttachmentAdapter(int position, ArrayList<PostAttachment> attachments, Context context,
                                 String postId, String authorId, AttachmentClickListener listener) {
        mPosition = position;
        mAttachments = attachments;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.post_attachment_item, parent, false));
    }

    /**
     * The name is the display name, or the file's own name when that is empty. An image whose
     * thumbnail is in the cache shows it; a video shows the video icon, anything else the
     * document icon.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PostAttachment attachment = mAttachments.get(position);
        String fileName = new File(attachment.getFileName()).getName();
        holder.name.setText(attachment.getDisplayName().length() > 0 ? attachment.getDisplayName() : fileName);
        String thumbPath = attachment.isThumb() ? Util.getPathForCacheFiles(new File(attachment.getThumbFilename()).getName()) : null;
        if (thumbPath != null && Util.isFileExsist(thumbPath)) {
            holder.icon.setImageURI(Uri.fromFile(new File(thumbPath)));
        } else if (FileUtility.getMimeType(fileName).startsWith("video/")) {
            holder.icon.setImageResource(R.drawable.ic_video_icon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_doc_icon);
        }
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.attachment_icon);
            name = (TextView) itemView.findViewById(R.id.attachment_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.attachmentClicked(mPosition, v, getLayoutPosition());
        }
    }
}
