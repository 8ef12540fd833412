/*
 * Spinner adapter for Grade items that builds a new black TextView for each closed view and each
 * dropdown view, ignoring convertView, and shows the grade's name. Text size is 10dp converted to
 * pixels, and dropdown rows add 5dp of padding on every side.
 */
package com.quabetix.parents.lessons;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class GradeSpinnerAdapter extends ArrayAdapter<Grade> {

    private List<Grade> items;
    private Context mContext;

    public GradeSpinnerAdapter(Context context, int textViewResourceId,List<Grade> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        this.mContext=context;
    }

    public int getCount(){
        int count=items.size();
        // Reports one fewer item than the list holds, so the last grade is not shown. For example,
        // 4 grades give a count of 3 (positions 0 to 2), and an empty list gives 0.
        return count > 0 ? count - 1 : count;
    }

    @Override
    public Grade getItem(int position){
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        textView=new TextView(mContext);
        // setTextSize receives pixels here, so the dp value is converted first: on a screen with
        // density 2.0, 10dp becomes 20px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeinDP(10));
        textView.setTextColor(Color.BLACK);
        textView.setText(items.get(position).getName());
        return textView;
    }

    public float getTextSizeinDP(float size){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        TextView textView;
        textView=new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeinDP(10));
        int dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        textView.setPadding(dp5, dp5, dp5, dp5);
        textView.setTextColor(Color.BLACK);
        textView.setText(items.get(position).getName());
         return textView;
    }

    @Override
    public long getItemId(int position){
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

}
