/*
 * ListView adapter showing parents with their name, a fixed "Parent" label and a photo. A row is
 * inflated only when the ListView offers no view to reuse. Its child views are cached in a
 * ViewHolder stored as the row's tag, so later binds skip the findViewById lookups.
 */
package com.quabetix.parents.tabs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quabetix.parents.R;
import com.quabetix.parents.models.RecipientParents;

import java.util.List;

public class ParentListArrayAdapter extends ArrayAdapter<RecipientParents> {
	private final Activity context;
	private final List<RecipientParents> list;

	static class ViewHolder {
		protected TextView name;
		protected ImageView photo;
		protected TextView type;
	}

	public ParentListArrayAdapter(Activity context, List<RecipientParents> list) {
		super(context, R.layout.parent_list_item, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflating with a null parent means the layout params on the XML root are not applied
			// to the row.
			rowView = inflator.inflate(R.layout.parent_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.recipient_title);
			viewHolder.photo = (ImageView) rowView.findViewById(R.id.recipient_photo);
			viewHolder.type = (TextView) rowView.findViewById(R.id.recipient_user_type);
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.name.setText(list.get(position).getName());
		holder.type.setText("Parent");

		// Null, empty or malformed photo strings fall back to the placeholder, which also clears a
		// photo left on a reused row.
		if (URLUtil.isValidUrl(list.get(position).getPhoto())) {
			Picasso.with(context).load(list.get(position).getPhoto()).placeholder(R.drawable.ic_parent_image).resize(50, 50).into(holder.photo);
		} else {
			holder.photo.setImageResource(R.drawable.ic_parent_image);
		}

		return rowView;
	}
}
