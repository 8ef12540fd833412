/*
 * Binds each PostLink to a row with its title and URL text. A tap turns that row's URL into a VIEW
 * intent in a new task and starts it, or shows a toast when nothing can handle it.
 */
package com.quabetix.parents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quabetix.parents.models.PostLink;

import java.util.ArrayList;

/**
 * The link rows inside one post. A tap opens the link in the browser.
 */
public class PostLinkAdapter extends RecyclerView.Adapter<PostLinkAdapter.ViewHolder> {

    /**
     * Row positions index straight into this list, both when binding and when a row is tapped, so
     * its order must match the rows shown.
     */
    private ArrayList<PostLink> mLinks;
    private Context mContext;

    /**
     * The post's row position is not needed: a link row opens its link itself.
     */
    public PostLinkAdapter(int position, ArrayList<PostLink> links, Context context) {
        mLinks = links;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.post_link_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mLinks.get(position).getTitle());
        holder.url.setText(mLinks.get(position).getUrl());
    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, url;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.link_title);
            url = (TextView) itemView.findViewById(R.id.link_url);
            // The holder is its own click listener, so one listener per created view serves
            // whichever link it is later bound to.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the link the row shows now, even after the view has been
            // recycled for another position.
            Intent webpageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinks.get(getLayoutPosition()).getUrl()));
            // Needed so startActivity works when mContext is not an Activity, such as an
            // application context.
            webpageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // As in TopicsActivity: a toast instead of ActivityNotFoundException when no app can
            // view the URL.
            if (webpageIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(webpageIntent);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.error_no_available_supported_apps), Toast.LENGTH_LONG).show();
            }
        }
    }
}
