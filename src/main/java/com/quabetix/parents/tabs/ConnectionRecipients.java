/*
 * Shows the people the current user can message, built from a JSON array string passed in the
 * launching intent under "recipients", with the toolbar title taken from "pagetitle". When the
 * user type is "skt", the rows are students sorted by name, each carrying its parents as a JSON
 * string. Tapping a student opens ParentsListActivity for a result, and the chosen parent comes
 * back through onActivityResult. For any other user type the rows are teachers, and a tap goes
 * straight to the chat. Both paths end in startChatActivity, which hands the partner's id, name,
 * htkn, photo and partner type to PostMessageActivity.
 */
package com.quabetix.parents.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quabetix.parents.ParentForums.DividerItemDecoration;
import com.quabetix.parents.PostMessageActivity;
import com.quabetix.parents.R;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;
import com.quabetix.parents.models.CurrentUser;
import com.quabetix.parents.models.RecipientParents;
import com.quabetix.parents.models.RecipientTeachers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ConnectionRecipients extends AppCompatActivity implements ConnectionRecipientsAdapter.ConnectionRecipientItemClickListener, RecipientParentsAdapter.parentRecipientItemClickListener{


	private RecyclerView mRecyclerView;
	private ConnectionRecipientsAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * onCreate creates only one of the two lists, depending on the user type. The other list and
	 * its adapter stay null for the life of the screen.
	 */
	private List<RecipientTeachers> teacherRecipientList;
	private List<RecipientParents> parentsRecipientList;
	private Toolbar mToolbar;
	private RecipientParentsAdapter mparentsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection_recipients);
		String jsonUserList = getIntent().getStringExtra("recipients");
		String pageTitle = getIntent().getStringExtra("pagetitle");

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_home));
		getSupportActionBar().setTitle(pageTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		mRecyclerView = (RecyclerView) findViewById(R.id.connection_recipient_recyclerview);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		CurrentUser mCurrentUser = CurrentUser.getInstance(this);
		// Teachers see students (each with their parents); everyone else sees teachers
		if(mCurrentUser.getType().equals("skt"))
		{
			// The list must exist before parsing, because getParentsRecipientList appends into
			// this field rather than building a new list. The adapter and
			// parentRecipientItemClicked then index this same object, so row positions match list
			// positions.
			parentsRecipientList = new ArrayList<RecipientParents>();
			mparentsAdapter = new RecipientParentsAdapter(getApplicationContext(), getParentsRecipientList(jsonUserList), this);
			mRecyclerView.setAdapter(mparentsAdapter);
		}
		else
		{
			teacherRecipientList = new ArrayList<RecipientTeachers>();
			mAdapter = new ConnectionRecipientsAdapter(getApplicationContext(), getTeacherRecipientList(jsonUserList), this);
			mRecyclerView.setAdapter(mAdapter);
		}

		mLayoutManager = new LinearLayoutManager(getApplicationContext());
		mRecyclerView.setLayoutManager(mLayoutManager);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow just closes this screen and returns to whatever started it.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses case-sensitive String.compareTo, so uppercase letters sort before lowercase ones. For
	 * example, "Zoe" comes before "adam".
	 */
	public class StudentNameComparator implements Comparator<RecipientParents> {
		@Override
		public int compare(RecipientParents s1, RecipientParents s2) {
			return s1.getName().compareTo(s2.getName());
		}
	}

	/**
	 * Parses each element's "id", "name" and "parents" into the shared field, then sorts it in
	 * place by name. Adapter positions therefore refer to sorted order. On a JSONException the
	 * error is only printed, and the list keeps the entries added before the failure, unsorted. A
	 * second call would append duplicates.
	 */
	public List<RecipientParents> getParentsRecipientList(String recipientJson)
	{
		try {
			JSONArray jsonRecipientArray = new JSONArray(recipientJson);

			for(int i=0; i<jsonRecipientArray.length(); i++)
			{
				RecipientParents recipientParents = new RecipientParents();
				recipientParents.setId(jsonRecipientArray.getJSONObject(i).getString("id"));
				recipientParents.setName(jsonRecipientArray.getJSONObject(i).getString("name"));
				recipientParents.setParents(jsonRecipientArray.getJSONObject(i).getString("parents"));

				parentsRecipientList.add(recipientParents);
			}
			Collections.sort(parentsRecipientList, new StudentNameComparator());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parentsRecipientList;
	}


	/**
	 * Keeps teachers in JSON order. "subjects" is optional and defaults to "", while "id", "name",
	 * "photo" and "htkn" are required. A missing required key throws, parsing stops, and the
	 * earlier teachers stay in the list.
	 */
	public List<RecipientTeachers> getTeacherRecipientList(String recipientJson)
	{
		try {
			JSONArray jsonRecipientArray = new JSONArray(recipientJson);

			for(int i=0; i<jsonRecipientArray.length(); i++)
			{
				RecipientTeachers recipientTeachers = new RecipientTeachers();
				recipientTeachers.setId(jsonRecipientArray.getJSONObject(i).getString("id"));
				recipientTeachers.setName(jsonRecipientArray.getJSONObject(i).getString("name"));
				recipientTeachers.setPhoto(jsonRecipientArray.getJSONObject(i).getString("photo"));
				recipientTeachers.setHtkn(jsonRecipientArray.getJSONObject(i).getString("htkn"));

				if (jsonRecipientArray.getJSONObject(i).has("subjects")) {
					recipientTeachers.setSubjects(jsonRecipientArray.getJSONObject(i).getString("subjects"));
				}
				else
				{
					recipientTeachers.setSubjects("");
				}

				teacherRecipientList.add(recipientTeachers);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return teacherRecipientList;
	}

	@Override
	public void listItemClicked(View v, int position) {
		// The position reported by ConnectionRecipientsAdapter indexes this list directly, because
		// the adapter holds the same list object.
		RecipientTeachers teachers = teacherRecipientList.get(position);
		String recipientName = teachers.getName();
		String recipientId = teachers.getId();
		String htkn = teachers.getHtkn();
		// Teacher chats are opened with partner type "skt" and an empty photo.
		startChatActivity(recipientId, recipientName, htkn, "skt", "");
	}

	/**
	 * Every chat is started with msgtype "pm". The caller supplies the partner type: "skt" for
	 * teachers and "pt" for parents.
	 */
	public void startChatActivity(String partnerid, String partnername, String htkn, String partnerType, String photo)
	{
		Intent messageIntent = new Intent(getApplicationContext(), PostMessageActivity.class);
		messageIntent.putExtra("partnerid", partnerid);
		messageIntent.putExtra("partnername", partnername);
		messageIntent.putExtra("photo", photo);
		messageIntent.putExtra("msgtype", "pm");
		messageIntent.putExtra("htkn", htkn);
		messageIntent.putExtra("partnerType", partnerType);

		startActivity(messageIntent);

	}

	@Override
	public void parentRecipientItemClicked(View v, int position) {
		Intent intent = new Intent(this, ParentsListActivity.class);
		// The student's parents JSON is passed on unparsed; ParentsListActivity turns it into the
		// list the user picks from.
		intent.putExtra(ParentsListActivity.DATA_KEY, parentsRecipientList.get(position).getParents());
		intent.putExtra(ParentsListActivity.KEY_STUDENT_NAME, parentsRecipientList.get(position).getName());
		startActivityForResult(intent, ParentsListActivity.REQUEST_CODE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A back press in the parent list returns RESULT_CANCELED, so in that case no chat is
		// opened.
		if (requestCode == ParentsListActivity.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String parentName = data.getStringExtra(ParentsListActivity.RESULT_PARENT_NAME);
				startChatActivity(data.getStringExtra(ParentsListActivity.RESULT_PARENT_ID), parentName, data.getStringExtra(ParentsListActivity.RESULT_HTKN), "pt", data.getStringExtra(ParentsListActivity.RESULT_PARENT_PHOTO));
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		GoogleAnalyticsApplication application = GoogleAnalyticsApplication.getInstance();
		// This screen is reported to analytics as "GroupMembersScreen".
		application.trackScreenView(this, "GroupMembersScreen");

	}
}
