/*
 * Binds Chapter objects to rows of chapter_layout, showing each name and tinting the arrow with
 * the lesson color. Taps on a row's wrapper go to the ChapterItemClickListener the activity
 * supplied, together with the row's position. The activity owns the list and the click handling,
 * and the adapter only draws.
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

public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.ViewHolder>{

    private final static String TAG = ChaptersAdapter.class.getName();

    private Context mContext;
    /**
     * Same list object the activity filled; the activity indexes it with the positions this
     * adapter reports.
     */
    private List<Chapter> chapterList;
    private ChapterItemClickListener mListener;
    private String bgColor;

    /**
     * Implemented by ChaptersActivity; pos is the layout position of the tapped row.
     */
    public interface ChapterItemClickListener {
        void chapterItemClicked(View view, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView chapterTitle;
        public ImageView nextImage;
        public RelativeLayout wrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            chapterTitle=(TextView)itemView.findViewById(R.id.chapter_title);
            nextImage=(ImageView)itemView.findViewById(R.id.arrow_image);
            wrapper=(RelativeLayout)itemView.findViewById(R.id.chapter_layout_wrapper);
            // Only the wrapper listens, so a tap counts only when it lands inside that layout.
            wrapper.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition matches the list index as long as the list is not changed after
            // binding.
            mListener.chapterItemClicked(v,getLayoutPosition());
        }
    }

    public ChaptersAdapter(Context context,List<Chapter> chapterList,String bgColor,ChapterItemClickListener listener){
        this.mContext=context;
        this.chapterList=chapterList;
        this.bgColor=bgColor;
        this.mListener=listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chapter_layout, parent, false);
        ViewHolder lessonHolder=new ViewHolder(view);
        return lessonHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chapter chapter=chapterList.get(position);
        holder.chapterTitle.setText(chapter.getName());
        // bgColor is parsed again on every bind and must be a string Color.parseColor accepts.
        holder.nextImage.setColorFilter(Color.parseColor(bgColor));
    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }
}
