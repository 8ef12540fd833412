/*
 * Shows a list of Grade objects as RecyclerView rows, each with the grade's name and an arrow icon
 * tinted with the app's primary color. The constructor turns that color into a hex string once,
 * and every bind reuses it. Each row's holder forwards taps, along with the row's layout position,
 * to a listener kept in a static field.
 */
package com.quabetix.parents.tabs.fragments;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.R;
import com.quabetix.parents.lessons.Grade;

import java.util.List;

public class GradeSelectionAdapter extends RecyclerView.Adapter<GradeSelectionAdapter.ViewHolder> {

    private static final String TAG = GradeSelectionAdapter.class.getName();
    /**
     * Static, so all adapter instances share one listener: taps in any list reach the listener
     * given to the most recently constructed adapter.
     */
    private static GradeListClickListener itemListener;
    private Context mContext;
    private List<Grade> gradeList;
    private String color;

    public GradeSelectionAdapter(Context mContext, List<Grade> gradeList, GradeSelectionAdapter.GradeListClickListener itemListener) {
        this.gradeList = gradeList;
        this.mContext = mContext;
        this.itemListener = itemListener;
        // The ARGB int becomes a hex string, for example 0xFF3F51B5 gives "#ff3f51b5", which
        // Color.parseColor in onBindViewHolder reads back as #AARRGGBB.
        this.color = "#" + Integer.toHexString(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rViewGroup = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chapter_layout, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(rViewGroup);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String gName = gradeList.get(i).getName();
        viewHolder.gradeTitle.setText(gName);
        viewHolder.nextImage.setColorFilter(Color.parseColor(color));
    }

    @Override
    public int getItemCount() {
        return gradeList.size();
    }

    public static String getRandomColor(final String[] colors, int position) {
        // Cycles through the first ten entries, so position 23 gives colors[3]; the array needs at
        // least ten entries or this throws ArrayIndexOutOfBoundsException.
        return colors[position % 10];
    }

    public interface GradeListClickListener {
        void gradeItemClicked(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView gradeTitle;
        public ImageView nextImage;
        public ViewHolder(View itemView) {
            super(itemView);

            gradeTitle = (TextView) itemView.findViewById(R.id.chapter_title);
            nextImage = (ImageView) itemView.findViewById(R.id.arrow_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as currently laid out, and the listener
            // receives it as the index of the tapped grade.
            itemListener.gradeItemClicked(view, getLayoutPosition());
        }
    }

}
