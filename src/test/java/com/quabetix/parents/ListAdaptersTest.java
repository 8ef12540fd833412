/*
 * Robolectric tests that give three list adapters the data their callers would and check the rows
 * they build. LatestChatCursorAdapter gets a cursor on the latest-post view after rows are
 * inserted through DataProvider, inside a RecyclerView that is measured and laid out so its child
 * rows exist. StudentSchoolAdapter is driven by calling onCreateViewHolder and onBindViewHolder
 * directly. UserListAdapter.getView is called with and without a row to reuse. The text and image
 * helpers read a row's shown text and the drawable resource id Robolectric recorded for an image.
 */
package com.quabetix.parents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.Util.Util;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.dbmanager.Tuser;
import com.quabetix.parents.profile.StudentProfileRecord;
import com.quabetix.parents.profile.StudentSchoolAdapter;
import com.quabetix.parents.tabs.fragments.LatestChatCursorAdapter;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The adapters whose screens are not in this project, given data as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
	/**
	 * Its content resolver reaches DataProvider for every insert and query below.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		// The shadow keeps the resource id the drawable was created from, so a row's icon can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A partner (named by its uid) and the latest post with them. */
	private void latest(String uid, String type, String reference, int upc, String msgtype, String status, String dop) {
		// The name is set to the uid, so the row's group name shows the uid, for example "Tia".
		ContentValues user = new ContentValues();
		user.put("uid", uid);
		user.put("name", uid);
		user.put("type", type);
		app.getContentResolver().insert(DataProvider.CONTENT_URI_POST_USER, user);
		ContentValues post = new ContentValues();
		// tuserid 1 is the value the adapter's query filters on, and partnerid ties this post to
		// the user row inserted above.
		post.put("tuserid", 1);
		post.put("partnerid", uid);
		post.put("reference", reference);
		post.put("upc", upc);
		post.put("msgtype", msgtype);
		post.put("msgstatus", status);
		post.put("dop", dop);
		post.put("active", 1);
		app.getContentResolver().insert(DataProvider.CONTENT_URI_LATEST_POST, post);
	}

	@Test
	public void latestChatRowsShowTheViewsLatestPostsAndReportTaps() {
		// This partner's post has the later dop, so with the "dop DESC" order it becomes child 0
		// and the other partner's post becomes child 1.
		latest("Tia", "skt", "", 2, "pm", "p", "2020-01-02");
		latest("Chess", "pt", "Re: match", 0, "um", "f", "2020-01-01");
		// A one-element array lets the anonymous listener record the position it is given.
		final int[] tapped = {-1};
		RecyclerView list = new RecyclerView(app);
		list.setLayoutManager(new LinearLayoutManager(app));
		list.setAdapter(new LatestChatCursorAdapter(app, app.getContentResolver().query(DataProvider.CONTENT_URI_VIEW_LATEST_POST,
				null, "tuserid=?", new String[]{"1"}, "dop DESC"), new LatestChatCursorAdapter.LatestChatRecyclerViewClickListener() {
			@Override
			public void recyclerViewListClicked(View v, int position) {
				tapped[0] = position;
			}
		}));
		// A RecyclerView creates and binds its children only during layout, so without these two
		// calls getChildAt returns null; 480 by 800 leaves room for both rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);

		View teacher = list.getChildAt(0), group = list.getChildAt(1);
		assertEquals("Tia", text(teacher, R.id.latest_msg_groupname));
		assertEquals("Teacher", text(teacher, R.id.msg_partner_type));
		// An upc of 2 is shown as text, while the second row's upc of 0 hides the count view.
		assertEquals("2", text(teacher, R.id.latest_msg_unreadcount));
		// An empty reference hides the reference view, and the second row's non-empty reference
		// shows it.
		assertEquals(View.GONE, teacher.findViewById(R.id.latest_msg_reference).getVisibility());
		// msgstatus "p" gives the pending icon, and "f" in the second row gives the failed icon.
		assertEquals(R.drawable.ic_msg_status_pending, image(teacher, R.id.msg_status_image));

		assertEquals("Group", text(group, R.id.msg_partner_type));
		assertEquals(View.GONE, group.findViewById(R.id.latest_msg_unreadcount).getVisibility());
		assertEquals(View.VISIBLE, group.findViewById(R.id.latest_msg_reference).getVisibility());
		assertEquals(R.drawable.ic_msg_status_failed, image(group, R.id.msg_status_image));
		assertEquals(R.drawable.ic_group_image, image(group, R.id.latest_msg_photo));
		// Clicking the row's root view reaches the listener with adapter position 1.
		group.performClick();
		assertEquals(1, tapped[0]);
	}

	@Test
	public void studentSchoolRowsShowChildGenderBirthdayAndForums() throws Exception {
		// Each record takes a school, an area, the child as JSON and the forums as a JSON array;
		// org.json's lenient parser accepts the single quotes and unquoted keys.
		StudentSchoolAdapter adapter = new StudentSchoolAdapter(app, Arrays.asList(
				new StudentProfileRecord("Oak", "North", new JSONObject("{fname:'ada',lname:'Ng',gender:'G',dob:'2015-03-07'}"), new JSONArray("[{name:'Maths'},{name:'Art'}]")),
				new StudentProfileRecord("Elm", "South", new JSONObject("{fname:'Bo',lname:'Ng',gender:'B',dob:'2014-11-30'}"), new JSONArray("[{name:'PE'}]"))));
		FrameLayout parent = new FrameLayout(app);
		// Two holders are inflated against a parent that never shows them, then bound to positions
		// 0 and 1.
		StudentSchoolAdapter.ViewHolder girl = adapter.onCreateViewHolder(parent, 0), boy = adapter.onCreateViewHolder(parent, 0);
		adapter.onBindViewHolder(girl, 0);
		adapter.onBindViewHolder(boy, 1);
		// Gender "G" is shown as Girl and "B" as Boy.
		assertEquals("Gender: Girl", text(girl.itemView, R.id.student_gender));
		// The dob value is rewritten as month abbreviation, two-digit day and year.
		assertEquals("Date of Birth: Mar 07, 2015", text(girl.itemView, R.id.student_birthday));
		// Every forum name is followed by a newline, the last one included, and the label is
		// "Forums" for two names but "Forum" for one.
		assertEquals("Forums: Maths\nArt\n", text(girl.itemView, R.id.student_forums));
		assertEquals("Gender: Boy", text(boy.itemView, R.id.student_gender));
		assertEquals("Forum: PE\n", text(boy.itemView, R.id.student_forums));
	}

	@Test
	public void accountListLeadsWithAddAccountAndShowsACachedPhoto() throws Exception {
		// The first list entry is a blank Tuser, which the adapter shows as "Add Account"; ann
		// fills the second row.
		Tuser ann = new Tuser();
		ann.setUserName("ann");
		ann.setUserType("pt");
		ann.setUserId("42");
		// The adapter is given a started Activity rather than the application.
		UserListAdapter adapter = new UserListAdapter(Robolectric.setupActivity(Activity.class), Arrays.asList(new Tuser(), ann));
		assertEquals("Add Account", text(adapter.getView(0, null, null), R.id.user_name));
		View row = adapter.getView(1, null, null);
		assertEquals("ann", text(row, R.id.user_name));
		// With no photo file cached for id 42, the row falls back to ic_profile.
		assertEquals(R.drawable.ic_profile, image(row, R.id.user_photo));
		// createNewFile returns false when the file already exists, so this also checks that no
		// photo was cached before; the file sits at the path Util gives for author 42.
		assertTrue(new File(Util.getPostAuthorProfilePath("42")).createNewFile());
		// The earlier row is passed back as the view to reuse, so the rebind path has to replace
		// the default icon once the file exists.
		row = adapter.getView(1, row, null);
		assertNotEquals(R.drawable.ic_profile, image(row, R.id.user_photo));
	}
}
