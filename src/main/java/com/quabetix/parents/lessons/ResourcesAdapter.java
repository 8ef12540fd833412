/*
 * Binds Resource objects to rows of resource_layout, showing the name, an optional attribution
 * text, an optional attribution link and an arrow tinted with the lesson color. Two views in each
 * row, the wrapper and the link text, send taps with the row position to the same
 * ResourceClickListener, which tells them apart by view id. A null or empty attribution field
 * hides its view.
 */
package com.quabetix.parents.lessons;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetix.parents.R;

import java.util.List;

public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ViewHolder> {

    private Context mContext;
    private List<Resource> mResourceList;
    private String bgColor;
    private ResourceClickListener mListener;

    /**
     * Implemented by ResourcesActivity; v is the clicked view, whose id is
     * R.id.resource_layout_wrapper or R.id.attribution_link.
     */
    public interface ResourceClickListener {
        void resourceItemClicked(View v, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView resourceTitle;
        public TextView attributionLink;
        public TextView attributionText;
        public ImageView nextImage;
        public RelativeLayout resourceLayoutWrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            resourceTitle = (TextView) itemView.findViewById(R.id.resource_title);
            attributionLink = (TextView) itemView.findViewById(R.id.attribution_link);
            attributionText = (TextView) itemView.findViewById(R.id.attribution);
            nextImage = (ImageView) itemView.findViewById(R.id.arrow_image);
            resourceLayoutWrapper = (RelativeLayout) itemView.findViewById(R.id.resource_layout_wrapper);
            resourceLayoutWrapper.setOnClickListener(this);
            // The link has its own listener, so a tap on it reports the link view instead of the
            // wrapper.
            attributionLink.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition matches the list index as long as the list is not changed after
            // binding.
            mListener.resourceItemClicked(v, getLayoutPosition());
        }
    }

    public ResourcesAdapter(Context context, List<Resource> mResourceList, String bgColor, ResourceClickListener mListener) {
        this.mContext = context;
        this.mResourceList = mResourceList;
        this.bgColor = bgColor;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_layout, parent, false);
        ViewHolder lessonHolder = new ViewHolder(view);
        return lessonHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Resource resource = mResourceList.get(position);
        holder.resourceTitle.setText(resource.getName());
        // Visibility is set in both branches because holders are reused. A row bound to a resource
        // with "" attribution is set to GONE, and when it is rebound to a resource with text,
        // VISIBLE shows the view again.
        if (resource.getAttribution() != null && resource.getAttribution().length() > 0) {
            holder.attributionText.setText(resource.getAttribution());
            holder.attributionText.setVisibility(View.VISIBLE);
        } else {
            holder.attributionText.setVisibility(View.GONE);
        }
        // A null or empty link hides the view, and a hidden view cannot be tapped, so only rows
        // that have a link reach the activity's link case.
        if (resource.getAttributionLink() != null && resource.getAttributionLink().length() > 0) {
            holder.attributionLink.setText(resource.getAttributionLink());
            holder.attributionLink.setVisibility(View.VISIBLE);
        } else {
            holder.attributionLink.setVisibility(View.GONE);
        }
        // bgColor is parsed on every bind and must be a string Color.parseColor accepts.
        holder.nextImage.setColorFilter(Color.parseColor(bgColor));
    }

    @Override
    public int getItemCount() {
        return mResourceList.size();
    }
}
