/*
 * Fills a ListView of accounts from a list of Tuser. Row 0 is always drawn as the fixed "Add
 * Account" entry, whatever list element 0 holds. Every other row shows the user's name and type,
 * plus the locally cached profile photo when one exists at the path Util.getPostAuthorProfilePath
 * builds from the user id. If there is no cached photo, the default profile icon is shown.
 */
package com.quabetix.parents;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabetix.parents.Util.Util;
import com.quabetix.parents.dbmanager.Tuser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Tuser> userList;

    public UserListAdapter(Activity activity, List<Tuser> userList) {
        this.activity = activity;
        this.userList = userList;
    }

    /**
     * Replaces the list reference (no copy) and redraws every row.
     */
    public void updateListView(List<Tuser> list) {
        this.userList = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // The count includes element 0, whose slot is used by the "Add Account" row, so element
        // 0's own data is never displayed.
        return this.userList.size();
    }

    public Object getItem(int location) {
        return this.userList.get(location);
    }

    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first getView call and reused after that.
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Recycled rows are reused, and a new row is inflated only when none is offered.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.account_list_row, null);
        }
        CircleImageView user_photo = (CircleImageView) convertView.findViewById(R.id.user_photo);
        TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
        TextView user_type = (TextView) convertView.findViewById(R.id.user_type);
        // The first row is always the "Add Account" entry
        if (position == 0) {
            user_photo.setImageResource(R.drawable.ic_profile);
            user_name.setText("Add Account");
            user_type.setText("");
        } else {
            Tuser current_user = this.userList.get(position);
            user_name.setText(current_user.getUserName());
            user_type.setText(current_user.getUserType());
            // The default icon is set before the file check, so a recycled row never keeps the
            // previous user's photo.
            user_photo.setImageResource(R.drawable.ic_profile);
            // This is the same per-user path that the profile screen's download targets and
            // deletes. A file present there is shown directly from disk.
            if (Util.isFileExsist(Util.getPostAuthorProfilePath(current_user.getUserId()))) {
                user_photo.setImageURI(Uri.parse(Util.getPostAuthorProfilePath(current_user.getUserId())));
            } else {
                user_photo.setImageResource(R.drawable.ic_profile);
            }
        }
        return convertView;
    }
}
