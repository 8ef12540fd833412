/*
 * Robolectric tests of OtherUserProfileActivity, opened with a JSON "data" extra that describes a
 * teacher, parent or student, and of UserProfileAdapter.add. open builds the activity and drains
 * the main looper, so work posted during startup is done before views or provider rows are read.
 * cacheAuthor seeds the author row in DataProvider's post-user table, and cachedAuthor reads it
 * back to show whether the activity rewrote it. A photo download shows up as the next service
 * started. rows flattens the list into one string, so section and item order is checked in a
 * single assert.
 */
package com.quabetix.parents.OtherUserProfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quabetix.parents.R;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.rest.DownloadFileService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherUserProfileActivityTest {
	/**
	 * All provider inserts and queries, and the granted permissions, go through this application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each school becomes a section titled "schoolname, area", and each fdata entry becomes a row
	 * whose title is its name and whose summary is its subject, for example "Maths club|Maths".
	 */
	private static final String FORUMS = "[{schoolname:'Oak',area:'North',fdata:[{subject:'Maths',name:'Maths club'},{subject:'Art',name:'Art room'}]},"
			+ "{schoolname:'Elm',area:'South',fdata:[{subject:'PE',name:'Games'}]}]";

	/**
	 * The answer has type skt. Its dom is compared with the cached author's dom, photo is empty or
	 * an address, and forums is pasted in as raw JSON array text.
	 */
	private static String teacher(String dom, String photo, String forums) {
		return "{type:'skt',dom:'" + dom + "',profile:{id:'t9',fname:'Tia',lname:'Lee',htkn:'h9',photo:'" + photo + "',forums:" + forums + "}}";
	}

	/** Opens the profile as PostMessageActivity does with the server's answer. */
	private Activity open(String data) {
		Intent intent = new Intent(app, OtherUserProfileActivity.class).putExtra("data", data);
		// setup takes the activity through create, start and resume, so the data extra has been
		// read and the list filled.
		Activity a = Robolectric.buildActivity(OtherUserProfileActivity.class, intent).setup().get();
		// Draining the main looper runs tasks the activity posted during startup.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private void cacheAuthor(String dom) {
		ContentValues v = new ContentValues();
		// The name "Old" marks the seeded row, so an overwrite by the activity can be seen.
		v.put("uid", "t9");
		v.put("name", "Old");
		v.put("dom", dom);
		app.getContentResolver().insert(DataProvider.CONTENT_URI_POST_USER, v);
	}

	private String cachedAuthor() {
		// The four columns are joined with commas, and a null column becomes the text "null",
		// giving for example "Old,d1,null,null".
		Cursor c = app.getContentResolver().query(DataProvider.CONTENT_URI_POST_USER, new String[]{"name", "dom", "htkn", "type"}, "uid=?", new String[]{"t9"}, null);
		// Fails the test when no row for t9 exists.
		assertTrue(c.moveToFirst());
		String row = c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3);
		c.close();
		return row;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Section titles, and "title|summary" of the other rows, each ended by "/". */
	private static String rows(Activity a) {
		// Only attached children are read, so rows outside the laid-out area would not appear.
		RecyclerView list = (RecyclerView) a.findViewById(R.id.other_user_list);
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Section titles are bare TextView rows; item rows are containers holding separate
			// title and summary views.
			rows += (v instanceof TextView ? ((TextView) v).getText()
					: ((TextView) v.findViewById(R.id.other_user_item_title)).getText() + "|" + ((TextView) v.findViewById(R.id.other_user_item_summary)).getText()) + "/";
		}
		return rows;
	}

	@Test
	public void teacherProfileRefreshesCachedAuthorAndDownloadsPhoto() {
		// Storage write permission is granted before opening, for the photo download this test
		// expects.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The cached dom is older than the answer's, so the row is rewritten with "fname lname",
		// the new dom, htkn and type.
		cacheAuthor("2019-01-01");
		Activity a = open(teacher("2020-02-02", "http://127.0.0.1/t9.jpg", FORUMS));
		assertEquals("Tia Lee", text(a, R.id.user_fullname));
		assertEquals("Teacher", text(a, R.id.user_type));
		assertEquals("Oak, North/Maths club|Maths/Art room|Art/Elm, South/Games|PE/", rows(a));
		assertEquals("Tia Lee,2020-02-02,h9,skt", cachedAuthor());
		// The download request carries the photo address as its data and, as an extra, the same
		// destination path Util gives for author t9.
		Intent download = shadowOf(a).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://127.0.0.1/t9.jpg", download.getDataString());
		assertEquals(Util.getPostAuthorProfilePath("t9"), download.getStringExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE"));
	}

	@Test
	public void parentStudentAndForumlessTeacherForms() {
		// homemaker '1' is shown as "YES", and the parent form hides the industry section. Each
		// school entry becomes a section, each child a "fname lname" row, and an empty forums list
		// leaves the summary empty, as in "Bo Ng|".
		Activity a = open("{type:'pt',dom:'d',profile:{id:'p1',fname:'Pat',lname:'Ng',photo:'',homemaker:'1',education:'BSc'},children:["
				+ "{school:'Oak',area:'North',children:[{profile:{fname:'ada',lname:'Ng',gender:'G'},forums:[{name:'Maths'},{name:'Art'}]}]},"
				+ "{school:'Elm',area:'South',children:[{profile:{fname:'Bo',lname:'Ng',gender:'B'},forums:[]}]}]}");
		assertEquals("Parent", text(a, R.id.user_type));
		assertEquals("YES", text(a, R.id.user_homemaker));
		assertEquals(View.GONE, a.findViewById(R.id.other_user_industrywrapper).getVisibility());
		assertEquals("Oak, North/ada Ng|Maths\nArt\n/Elm, South/Bo Ng|/", rows(a));

		// A student's schoolchildren entries use child_profile and child_forums, but they produce
		// the same section and row layout as a parent's.
		a = open("{type:'st',dom:'d',profile:{id:'s1',fname:'Sam',lname:'Ng',photo:'',schoolchildren:[{school:'Oak',area:'North',"
				+ "child_profile:{fname:'Sam',lname:'Ng',gender:'B'},child_forums:[{name:'Maths'},{name:'Art'}]}]}}");
		assertEquals("Student", text(a, R.id.user_type));
		assertEquals("Oak, North/Sam Ng|Maths\nArt\n/", rows(a));

		// A teacher with an empty forums array gets the empty-forums message and no list rows.
		a = open(teacher("d", "", "[]"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.Other_user_error_forums_empty).getVisibility());
		assertEquals("", rows(a));
	}

	@Test
	public void addedRowGoesWhereItIsReported() {
		// add is given the list the adapter was built on, so the placement can be read from it
		// directly.
		List<UserProfileData> rows = new ArrayList<>(Arrays.asList(new UserProfileData(), new UserProfileData()));
		UserProfileData first = new UserProfileData();
		new UserProfileAdapter(app, rows, UserProfileAdapter.USER_TYPE_TEACHER, "").add(first, 0);
		// add with index 0 puts the new row ahead of the two already there.
		assertSame(first, rows.get(0));
	}

	@Test
	public void cachedAuthorIsLeftWhenUnchangedAndLosesItsPhotoWithoutUrl() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The cached dom equals the answer's, so the row keeps its old values and nothing is
		// downloaded, even though a photo address is given.
		cacheAuthor("d1");
		Activity a = open(teacher("d1", "http://127.0.0.1/t9.jpg", "[]"));
		assertEquals("Old,d1,null,null", cachedAuthor());
		assertNull(shadowOf(a).getNextStartedService());

		// A cached photo exists and the next answer has a new dom and an empty photo, so the row
		// is rewritten and the file is deleted without starting a download.
		File photo = new File(Util.getPostAuthorProfilePath("t9"));
		assertTrue(photo.createNewFile());
		a = open(teacher("d2", "", "[]"));
		assertEquals("Tia Lee,d2,h9,skt", cachedAuthor());
		assertFalse(photo.exists());
		assertNull(shadowOf(a).getNextStartedService());
	}
}
