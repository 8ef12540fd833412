/*
 * Binds a list of student profile records to RecyclerView rows, one inflated student_school_record
 * layout per record. onCreateViewHolder inflates a row, and the ViewHolder looks up its six views
 * once. onBindViewHolder then fills them from the record at that position: name, gender and birth
 * date come from the child profile JSON, and forum names come from the child forums array. The
 * constructor keeps the caller's list reference, so the item count follows that list.
 */
package com.quabetix.parents.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.quabetix.parents.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentSchoolAdapter extends RecyclerView.Adapter<StudentSchoolAdapter.ViewHolder>{
    private Context mContext;
    private List<StudentProfileRecord> studentProfileRecords;

    public StudentSchoolAdapter(Context mContext, List<StudentProfileRecord> studentProfileRecords) {
        this.mContext = mContext;
        this.studentProfileRecords = studentProfileRecords;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_school_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A JSONException or ParseException stops binding at that step. Views set before it keep
        // the new values, and the rest stay blank rather than show a recycled holder's record.
        holder.fullName.setText("");
        holder.gender.setText("");
        holder.profileImage.setImageDrawable(null);
        holder.birthDay.setText("");
        holder.forums.setText("");
        try {
            StudentProfileRecord studentProfileRecord = studentProfileRecords.get(position);
            // School and area are joined with a comma, so "Central" and "North" give "Central,
            // North".
            String schoolName = studentProfileRecord.getSchool() + ", " + studentProfileRecord.getArea();
            holder.schoolName.setText(schoolName);
            // JSONObject.getString throws JSONException when the key is missing, and that ends
            // binding at this step.
            String fullName = studentProfileRecord.getChildProfile().getString("fname")
                    + " " + studentProfileRecord.getChildProfile().getString("lname");
            holder.fullName.setText(fullName);
            String genderCode = studentProfileRecord.getChildProfile().getString("gender");
            TextDrawable drawable;
            // The avatar letter is the upper-cased first character of the full name, so "anna lee"
            // gives "A". If fname is empty, the letter is the separating space.
            String firstName = fullName.substring(0, 1).toUpperCase();
            // Only the exact code "B" counts as a boy. Any other value, including a lowercase "b",
            // gets the Girl label and the pink avatar.
            if(genderCode.equals("B")) {
                holder.gender.setText("Gender: Boy");
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .bold()
                        .endConfig()
                        .buildRound(firstName, Color.parseColor("#8cc474"));
            } else {
                holder.gender.setText("Gender: Girl");
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .bold()
                        .endConfig()
                        .buildRound(firstName, Color.parseColor("#F06292"));
            }
            String dbDob = studentProfileRecord.getChildProfile().getString("dob");
            // The stored dob must be in year-month-day form, so "2010-03-05" becomes "Mar 05,
            // 2010" below. SimpleDateFormat is lenient by default, so out-of-range fields roll
            // over instead of throwing.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date formattedDate = df.parse(dbDob);
            String dob = (String) DateFormat.format("MMM dd, yyyy", formattedDate);
            // The avatar is set only after the date parses, so a bad dob leaves none.
            holder.profileImage.setImageDrawable(drawable);
            holder.birthDay.setText("Date of Birth: " + dob);
            final JSONArray childForums = studentProfileRecord.getChildForums();
            String extra = "Forum: ";
            // The label is plural only for more than one forum. With no forums the text is just
            // "Forum: ".
            if(childForums.length() > 1) {
                extra = "Forums: ";
            }
            // Each forum name gets a trailing newline, so forums "Math" and "Art" give "Forums:
            // Math\nArt\n".
            for(int i = 0; i < childForums.length(); i++) {
                extra += childForums.getJSONObject(i).getString("name") + "\n";
            }
            holder.forums.setText(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the list's current size on each call.
        return studentProfileRecords.size();
    }

    /**
     * The six views are looked up once per inflated row and reused each time the holder is bound
     * to another position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private TextView schoolName, fullName, gender, birthDay, forums;

        public ViewHolder(View view) {
            super(view);
            profileImage = (ImageView) view.findViewById(R.id.student_profile_picture);
            schoolName = (TextView) view.findViewById(R.id.student_school_name);
            fullName = (TextView) view.findViewById(R.id.student_name);
            gender = (TextView) view.findViewById(R.id.student_gender);
            birthDay = (TextView) view.findViewById(R.id.student_birthday);
            forums = (TextView) view.findViewById(R.id.student_forums);
        }
    }
}
