/*
 * Binds student entries into student_list_item rows, each labelled "Student" and shown with a
 * round avatar holding the name's first letter. The avatar color is drawn at random from the
 * colors_array resource on every bind, so a student's color can change when the row is rebound
 * while scrolling. Row taps are reported by layout position to parentRecipientItemClickListener,
 * which ConnectionRecipients implements to open that student's parent list.
 */
package com.quabetix.parents.tabs;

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
import com.quabetix.parents.models.RecipientParents;

import java.util.List;
import java.util.Random;

public class RecipientParentsAdapter extends RecyclerView.Adapter<RecipientParentsAdapter.ViewHolder> {

    private Context mcontext;
    private List<RecipientParents> studentsList;
    private parentRecipientItemClickListener mListener;

    public RecipientParentsAdapter(Context context, List<RecipientParents> recipientParentsList, parentRecipientItemClickListener mListener) {
        mcontext = context;
        studentsList = recipientParentsList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Picks a uniform index from 0 to length - 1; for example, with 5 presets the index is 0 to 4.
     * An empty array makes nextInt(0) throw IllegalArgumentException. A new Random is created on
     * each call.
     */
    public static String getRandomColor(String[] presets) {
        int randomInt = new Random().nextInt(presets.length);
        return presets[randomInt];
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name must have at least one character, because its first letter becomes the avatar
        // text and an empty name would throw.
        String name = studentsList.get(position).getName();
        holder.studentName.setText(name);
        holder.userType.setText("Student");
        // Round avatar with the student's initial on a random preset color
        String initial = name.substring(0,1).toUpperCase();
        // Each preset must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else
        // throws IllegalArgumentException. The letter is drawn in bold on a filled circle.
        TextDrawable labelDrawable = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(initial, Color.parseColor(getRandomColor(mcontext.getResources().getStringArray(R.array.colors_array))));
        holder.userPhoto.setImageDrawable(labelDrawable);
    }

    @Override
    public int getItemCount() {
        return studentsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView userPhoto;
        TextView studentName;
        TextView userType;

        public ViewHolder(View itemView) {
            super(itemView);
            userType = (TextView) itemView.findViewById(R.id.recipient_user_type);
            studentName = (TextView) itemView.findViewById(R.id.recipient_title);
            userPhoto = (ImageView) itemView.findViewById(R.id.recipient_photo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is used by the listener as an index into the sorted student list shared
            // with the activity.
            mListener.parentRecipientItemClicked(v, getLayoutPosition());
        }
    }

    public interface parentRecipientItemClickListener {
        public void parentRecipientItemClicked(View v, int position);
    }

}
