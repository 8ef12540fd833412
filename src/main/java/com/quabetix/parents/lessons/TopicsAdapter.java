/*
 * Binds Topic objects to rows of R.layout.topic_layout and reports taps back to a
 * TopicsClickListener with the row position. Each row shows the title and type text and an icon
 * picked from the type. The arrow and the icon background are tinted with one colour string given
 * at construction.
 */
package com.quabetix.parents.lessons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetix.parents.R;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.ViewHolder> {

    private static final String TAG = TopicsAdapter.class.getName();
    private Context mContext;
    private List<Topic> mTopicList;
    private TopicsClickListener mListener;
    private String bgColor;


    public interface TopicsClickListener{
        void topicsItemClicked(View v, int position);
    }

    public TopicsAdapter(Context context, List<Topic> topicList, String bgColor, TopicsClickListener listener){
        mContext = context;
        // Holds the caller's list itself, and getItemCount and binding read it directly.
        mTopicList = topicList;
        mListener = listener;
        this.bgColor = bgColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_layout, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Topic mTopic = mTopicList.get(position);
        holder.topicTitle.setText(mTopic.getTitle());
        holder.topicType.setText(mTopic.getTopic_type());
        // The type match ignores case. "video" and "document" get their own icons, and every other
        // type, including an empty one, gets the test icon. A null type would throw here.
        if(mTopic.getTopic_type().equalsIgnoreCase("video")){
            holder.topicTypeImage.setImageResource(R.drawable.ic_video_icon);
        }else if(mTopic.getTopic_type().equalsIgnoreCase("Document")){
            holder.topicTypeImage.setImageResource(R.drawable.ic_doc_icon);
        }else{
            holder.topicTypeImage.setImageResource(R.drawable.ic_test_icon);
        }

        holder.nextImage.setColorFilter(Color.parseColor(bgColor));
        // SRC_IN keeps the background's shape and replaces its colour with bgColor.
        holder.topicTypeImage.getBackground().setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return mTopicList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView topicTitle;
        public ImageView topicTypeImage;
        public TextView topicType;
        public ImageView nextImage;
        public RelativeLayout topicLayoutWrapper;

        public ViewHolder(View rootView) {
            super(rootView);
            topicTitle = (TextView) rootView.findViewById(R.id.topic_title);
            topicTypeImage = (ImageView) rootView.findViewById(R.id.topic_type_image);
            topicType = (TextView) rootView.findViewById(R.id.topic_type);
            nextImage = (ImageView) rootView.findViewById(R.id.topic_right_arrow);
            topicLayoutWrapper = (RelativeLayout) rootView.findViewById(R.id.topic_wrapper);
            topicLayoutWrapper.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as currently laid out, and the listener
            // uses it to index its topic list.
            mListener.topicsItemClicked(v, getLayoutPosition());
        }
    }
}
