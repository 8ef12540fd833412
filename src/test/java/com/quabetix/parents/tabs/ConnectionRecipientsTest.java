/*
 * Robolectric tests of the recipients screen, which lists chat partners from a JSON extra. open()
 * stores a signed-in user of a chosen type in the content provider and preferences, then builds
 * the activity on the recipients JSON and page title. row() and text() read the laid-out
 * RecyclerView rows, and assertChat() checks the PostMessageActivity intent a tap starts. A parent
 * (pt) taps a teacher and goes straight to chat. A teacher (skt) taps a student, picks one of that
 * student's parents in ParentsListActivity, and only an OK result from that picker leads to a
 * chat.
 */
package com.quabetix.parents.tabs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabetix.parents.PostMessageActivity;
import com.quabetix.parents.R;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.models.CurrentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionRecipientsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Signs in a user of the given type and opens the recipients screen on the JSON. */
	private ConnectionRecipients open(String type, String recipients) {
		// The user row and the USER_ID preference both use "u1", so the stored user is found by
		// that id.
		ContentValues v = new ContentValues();
		v.put("userid", "u1");
		v.put("type", type);
		app.getContentResolver().insert(DataProvider.CONTENT_URI_USERS, v);
		app.getSharedPreferences("quabetix_pref", 0).edit().putString("USER_ID", "u1").commit();
		// Clears any user cached by an earlier test.
		CurrentUser.setInstance(null);
		Intent intent = new Intent(app, ConnectionRecipients.class).putExtra("recipients", recipients).putExtra("pagetitle", "Teachers");
		ConnectionRecipients activity = Robolectric.buildActivity(ConnectionRecipients.class, intent).setup().get();
		// Runs work posted to the main looper, so rows are bound before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View row(Activity a, int position) {
		// getChildAt counts laid-out children, which matches the list position only while every
		// row is on screen, as with these two-row lists.
		return ((RecyclerView) a.findViewById(R.id.connection_recipient_recyclerview)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Every chat is a private message ("pm"), and partnerType is the type of the person being
	 * messaged.
	 */
	private static void assertChat(Intent chat, String id, String name, String photo, String htkn, String partnerType) {
		assertEquals(PostMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id, chat.getStringExtra("partnerid"));
		assertEquals(name, chat.getStringExtra("partnername"));
		assertEquals(photo, chat.getStringExtra("photo"));
		assertEquals("pm", chat.getStringExtra("msgtype"));
		assertEquals(htkn, chat.getStringExtra("htkn"));
		assertEquals(partnerType, chat.getStringExtra("partnerType"));
	}

	@Test
	public void parentSeesTeachersInOrderAndTapOpensChat() {
		ConnectionRecipients a = open("pt", "[{id:'t1',name:'Zed',photo:'',htkn:'h1',subjects:'Maths'},"
				+ "{id:'t2',name:'Amy',photo:'http://127.0.0.1/a.jpg',htkn:'h2'}]");
		assertEquals("Teachers", a.getSupportActionBar().getTitle());
		assertEquals("Zed", text(row(a, 0), R.id.recipient_title));
		assertEquals("Maths", text(row(a, 0), R.id.recipient_subtitle));
		// no "subjects": an empty subtitle
		assertEquals("", text(row(a, 1), R.id.recipient_subtitle));
		row(a, 1).performClick();
		// A parent's chat partner is typed "skt".
		assertChat(shadowOf(a).getNextStartedActivity(), "t2", "Amy", "", "h2", "skt");
	}

	@Test
	public void teacherPicksStudentThenParentAndChatOpens() {
		// "parents" is itself a JSON array held as a string, so its quotes are escaped inside the
		// outer JSON.
		ConnectionRecipients a = open("skt", "[{id:'s1',name:'Zoe',parents:'[]'},{id:'s2',name:'Adam',parents:"
				+ "'[{id:\"p1\",photo:\"\",name:\"Pat\",ptype:\"f\",htkn:\"h1\"},{id:\"p2\",photo:\"http://127.0.0.1/q.jpg\",name:\"Quin\",ptype:\"m\",htkn:\"h2\"}]'}]");
		// sorted by name
		assertEquals("Adam", text(row(a, 0), R.id.recipient_title));
		assertEquals("Zoe", text(row(a, 1), R.id.recipient_title));
		row(a, 0).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// A student row opens the picker for a result rather than a chat.
		assertEquals(ParentsListActivity.REQUEST_CODE, shadowOf(a).getNextStartedActivityForResult().requestCode);

		ParentsListActivity picker = Robolectric.buildActivity(ParentsListActivity.class, pick).setup().get();
		assertEquals("Parents of Adam", picker.getTitle().toString());
		ListView list = picker.getListView();
		// Creates the ListView's child views, which it would otherwise leave empty with no layout
		// pass.
		shadowOf(list).populateItems();
		assertEquals("Quin", text(list.getChildAt(1), R.id.recipient_title));
		shadowOf(list).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// a cancelled picker opens no chat
		shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The picker's own result intent is passed back, and it carries the parent chosen at
		// position 1 (Quin).
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertChat(shadowOf(a).getNextStartedActivity(), "p2", "Quin", "http://127.0.0.1/q.jpg", "h2", "pt");
	}
}
