/*
 * Lets the user pick one parent of a student and hands that choice back to the caller. The caller
 * supplies a JSON array of parents under DATA_KEY and the student's name under KEY_STUDENT_NAME.
 * onCreate parses the array into parentsList and shows it through ParentListArrayAdapter. A tap
 * finishes the screen with RESULT_OK and the parent's id, name, htkn and photo under the RESULT_
 * keys. ConnectionRecipients reads those keys after starting this screen with REQUEST_CODE.
 */
package com.quabetix.parents.tabs;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quabetix.parents.analytics.GoogleAnalyticsApplication;
import com.quabetix.parents.models.RecipientParents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ParentsListActivity extends ListActivity {

	/**
	 * These keys and the request code are shared with ConnectionRecipients, which uses them both
	 * to send the data and to read the result. Both sides must use the same values.
	 */
	public static String DATA_KEY = "parents";
	public static String KEY_STUDENT_NAME = "student";
	public static int REQUEST_CODE = 5;
	public static String RESULT_PARENT_ID = "parentid";
	public static String RESULT_PARENT_NAME = "parentname";
	public static String RESULT_HTKN = "htkn";
	public static String RESULT_PARENT_PHOTO = "parentphoto";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String listData = getIntent().getStringExtra(DATA_KEY);
		String studentName = getIntent().getStringExtra(KEY_STUDENT_NAME);
		// If no student name was passed, Java string concatenation makes the title "Parents of
		// null".
		setTitle("Parents of " + studentName);
		// The list must exist before parsing, because getParentsList appends into this field and
		// returns the same object.
		parentsList = new ArrayList<RecipientParents>();
		parentsList = getParentsList(listData);
		ParentListArrayAdapter parentsAdapter = new ParentListArrayAdapter(this, parentsList);
		setListAdapter(parentsAdapter);

		// Return the chosen parent to the calling activity
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView position indexes parentsList directly, because the adapter was
				// built on this same list.
				RecipientParents recipientParents = parentsList.get(position);
				Intent result = new Intent();
				result.putExtra(RESULT_PARENT_ID, recipientParents.getId());
				result.putExtra(RESULT_PARENT_NAME, recipientParents.getName());
				result.putExtra(RESULT_HTKN, recipientParents.getHtkn());
				String photo = recipientParents.getPhoto() != null ? recipientParents.getPhoto() : "";
				result.putExtra(RESULT_PARENT_PHOTO, photo);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	/**
	 * Set in onCreate and read later by the item click listener, so it must not be replaced after
	 * the adapter is created.
	 */
	List<RecipientParents> parentsList;

	@Override
	public void onResume()
	{
		super.onResume();
		GoogleAnalyticsApplication application = GoogleAnalyticsApplication.getInstance();
		application.trackScreenView(this, "ParentsListScreen");

	}


	/**
	 * Requires "id", "photo", "name", "ptype" and "htkn" on every element and keeps JSON order. A
	 * missing key throws, the error is only printed, and the parents parsed so far are kept.
	 */
	public List<RecipientParents> getParentsList(String parentJsonArray) {
		try {
			JSONArray jsonArray = new JSONArray(parentJsonArray);
			for (int i = 0; i < jsonArray.length(); i++) {
				RecipientParents parent = new RecipientParents();
				parent.setId(jsonArray.getJSONObject(i).getString("id"));
				parent.setPhoto(jsonArray.getJSONObject(i).getString("photo"));
				parent.setName(jsonArray.getJSONObject(i).getString("name"));
				parent.setPtype(jsonArray.getJSONObject(i).getString("ptype"));
				parent.setHtkn(jsonArray.getJSONObject(i).getString("htkn"));
				parentsList.add(parent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parentsList;
	}
}
