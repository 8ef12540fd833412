/*
 * Robolectric tests of PostMessageActivity, the chat screen, and of the REST calls it queues. The
 * Jobs shadow records every intent enqueued to the JobScheduler; job picks the last one for an
 * action, and run hands it to RESTJobService.onHandleWork through reflection, synchronously.
 * DownloadFileService is driven the same way. Before each test signIn stores user u1 and clears
 * recorded work, and afterwards reset clears api.url; tests that need real answers first start
 * StubServer and sign in there. Authors and posts are inserted through DataProvider, and shown
 * rows are found by adapter position or by the text they hold.
 */
package com.quabetix.parents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.OtherUserProfile.OtherUserProfileActivity;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.models.CurrentUser;
import com.quabetix.parents.rest.DownloadFileService;
import com.quabetix.parents.rest.RESTJobService;

import com.quabetix.parents.Util.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostMessageActivityTest.Jobs.class)
public class PostMessageActivityTest {

	/** Keeps the intents that RESTJobService.enqueueWork hands to the JobScheduler. */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
		/**
		 * The list is static because Robolectric creates the shadow instances, so every test reads
		 * the same list and signIn empties it.
		 */
		static final List<Intent> work = new ArrayList<>();

		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem item) {
			// The work intent is recorded first, then the call is passed on so the scheduler
			// shadow still keeps the job.
			work.add(item.getIntent());
			return super.enqueue(job, item);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// Without this, job() could return an intent queued by an earlier test.
		Jobs.work.clear();
		// The userid and authtoken stored here are what a sent post's parameters are expected to
		// carry.
		ContentValues u = new ContentValues();
		u.put("userid", "u1");
		u.put("type", "pt");
		u.put("displayname", "Pat");
		u.put("authtoken", "tok");
		app.getContentResolver().insert(DataProvider.CONTENT_URI_USERS, u);
		// USER_ID points the app at the u1 row just inserted.
		app.getSharedPreferences("quabetix_pref", 0).edit().putString("USER_ID", "u1").commit();
		// Clears the CurrentUser instance so a user held from an earlier test is not carried over.
		CurrentUser.setInstance(null);
	}

	@After
	public void reset() {
		// api.url is set by StubServer.start or by a test directly, and would otherwise reach
		// later tests.
		System.clearProperty("api.url");
	}

	private void author(String uid, String type, String name) {
		ContentValues v = new ContentValues();
		v.put("uid", uid);
		v.put("type", type);
		v.put("name", name);
		v.put("photo", "");
		v.put("active", 1);
		app.getContentResolver().insert(DataProvider.CONTENT_URI_POST_USER, v);
	}

	private void post(String partner, String author, String postid, String status, String dop, String data) {
		ContentValues v = new ContentValues();
		// tuserid 1 matches the EXTRA_TUSER_ID of "1" that the opening fetch is expected to carry.
		v.put("tuserid", 1);
		v.put("partnerid", partner);
		v.put("authorid", author);
		v.put("postid", postid);
		v.put("msgstatus", status);
		v.put("dop", dop);
		v.put("data", data);
		v.put("active", 1);
		app.getContentResolver().insert(DataProvider.CONTENT_URI_POSTS, v);
	}

	/** Opens the chat as tabs.ConnectionRecipients does. */
	private PostMessageActivity open(String partner, String msgtype) {
		// partnername becomes the action bar title, htkn is sent with every new post, and msgtype
		// decides which row layout partner posts use.
		Intent intent = new Intent(app, PostMessageActivity.class).putExtra("partnerid", partner).putExtra("partnername", "Tess")
				.putExtra("photo", "").putExtra("msgtype", msgtype).putExtra("htkn", "h1").putExtra("partnerType", "skt");
		PostMessageActivity a = Robolectric.buildActivity(PostMessageActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		// Idling for 100 ms also runs delayed tasks that fall due within that window, not only
		// those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View row(PostMessageActivity a, int position) {
		RecyclerView list = a.findViewById(R.id.post_message_recyclerview);
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, so
		// asking for an off-screen row throws.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The shown row that holds the text. */
	private static View row(PostMessageActivity a, String text) {
		RecyclerView list = a.findViewById(R.id.post_message_recyclerview);
		ArrayList<View> found = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// findViewsWithText matches case-insensitively on text that contains the search
			// string, and stops at the first row that has a match.
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return list.getChildAt(i);
		}
		return null;
	}

	private static int count(PostMessageActivity a) {
		return ((RecyclerView) a.findViewById(R.id.post_message_recyclerview)).getAdapter().getItemCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first row of a post's nested list (links or attachments). */
	private static View inner(View row, int id) {
		return ((RecyclerView) row.findViewById(id)).getChildAt(0);
	}

	private static int statusIcon(View row) {
		ImageView icon = row.findViewById(R.id.msg_status_imageview);
		// A hidden icon is returned as 0, which the tests read as a post with no pending or failed
		// mark.
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	/** The last call queued for the action. */
	private static Intent job(int action) {
		Intent found = null;
		// Every match replaces the previous one, so the most recently queued call for the action
		// wins.
		for (Intent w : Jobs.work)
			if (w.getIntExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", -1) == action)
				found = w;
		return found;
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> params(Intent job) {
		return (HashMap<String, String>) job.getSerializableExtra("com.pasonet.quabetix.rest.EXTRA_PARAMS");
	}

	/** Runs a queued call as the JobScheduler would. */
	private static void run(Intent job) throws Exception {
		// The call runs on the test thread, so the answer is handled and stored before run
		// returns.
		handle(RESTJobService.class, "onHandleWork", job);
	}

	private static void handle(Class<? extends Service> cls, String method, Intent intent) throws Exception {
		// The service is created first so it has a context; getDeclaredMethod finds the handler
		// only when cls itself declares it, and setAccessible allows calling it when it is not
		// public.
		Service service = Robolectric.buildService(cls, intent).create().get();
		Method handle = cls.getDeclaredMethod(method, Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
		// Idling lets any UI updates the handler posted reach the screen before the test reads it.
		idle();
	}

	/** Signs in as u1 at the server stand-in through the app's action 2. */
	private static void signInAtServer() throws Exception {
		// start launches the local server once per run and sets api.url to its address.
		StubServer.start();
		HashMap<String, String> login = new HashMap<>();
		login.put("username", "asha.menon");
		login.put("password", "asha123");
		// Action 2 is sent with verb value 2 and the login map as its parameters.
		run(new Intent().putExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", 2).putExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 2)
				.putExtra("com.pasonet.quabetix.rest.EXTRA_PARAMS", login));
	}

	/** An app that views the scheme (and type). */
	private void viewer(String scheme, String type) throws Exception {
		ComponentName viewer = new ComponentName("org.viewer", "org.viewer." + scheme);
		// A made-up package gets an activity that answers ACTION_VIEW, so view intents the app
		// starts resolve to something.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		// Without a type, the filter matches on the scheme alone.
		if (type != null)
			filter.addDataType(type);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	/** The status of the post postId, or of any post when null. */
	private String status(String postId) {
		Cursor c = app.getContentResolver().query(DataProvider.CONTENT_URI_POSTS, new String[]{"msgstatus"},
				postId == null ? null : "postid=?", postId == null ? null : new String[]{postId}, null);
		// Returns null when there is no matching row.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	@Test
	public void showsConversationAsksForNewPostsAndOpensLinks() throws Exception {
		author("u1", "pt", "Pat");
		author("u2", "skt", "Tess");
		// u1's own post has status "p" and a links list; the partner's earlier post carries an
		// attachment.
		post("u2", "u1", "p2", "p", "2024-01-02 10:00:00", "{\"text\":\"Mine\",\"links\":[{\"title\":\"Site\",\"link\":\"http://school.example/\"}]}");
		post("u2", "u2", "p1", "s", "2024-01-01 09:00:00", "{\"text\":\"Theirs\",\"attachments\":[{\"displayname\":\"Homework\",\"saveasfilename\":\"docs/hw.pdf\"}]}");
		// another conversation: not shown, and not the newest post of this one
		post("t9", "u2", "p3", "s", "2024-02-01 09:00:00", "{\"text\":\"Elsewhere\"}");
		viewer("http", null);
		// The stored lpostdom is later than every post, and the opening fetch is expected to send
		// it unchanged.
		app.getSharedPreferences("quabetix_pref", 0).edit().putString("lpostdom", "2024-01-05 09:00:00.000").commit();

		PostMessageActivity a = open("u2", "pm");
		assertEquals("Tess", a.getSupportActionBar().getTitle());
		// Only the two posts with partner u2 are shown, newest first, so u1's post is at position
		// 0.
		assertEquals(2, count(a));
		View mine = row(a, 0), theirs = row(a, 1);
		assertEquals("Mine", text(mine, R.id.mymessageTextView));
		assertEquals(R.drawable.ic_msg_status_pending, statusIcon(mine));
		assertEquals("Site", text(inner(mine, R.id.post_links_recyclerview), R.id.link_title));
		assertEquals("Theirs", text(theirs, R.id.messageTextView));
		assertEquals("Homework", text(inner(theirs, R.id.post_attachment_recyclerview), R.id.attachment_name));

		// opening asks for the posts of every conversation after the stored mark
		Intent fetch = job(18);
		// The fetch uses verb value 1 and has no partnerid, so it is not limited to this
		// conversation.
		assertEquals(1, fetch.getIntExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 0));
		assertEquals("2024-01-05 09:00:00.000", params(fetch).get("lpostdom"));
		assertNull(params(fetch).get("partnerid"));
		assertEquals("1", fetch.getStringExtra("com.pasonet.quabetix.rest.EXTRA_TUSER_ID"));

		// Tapping the link row starts a view intent for the link, which the http viewer registered
		// above can handle.
		inner(mine, R.id.post_links_recyclerview).performClick();
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://school.example/", link.getDataString());
	}

	@Test
	public void partnerRowsFollowMsgtypeAndOwnRowsTheirStatus() throws Exception {
		author("u1", "pt", "Pat");
		author("t2", "skt", "Gail");
		post("u2", "u1", "p1", "s", "2024-01-01 09:00:00", "{\"text\":\"Sent\"}");
		post("u2", "u1", "p2", "f", "2024-01-02 09:00:00", "{\"text\":\"Failed\"}");
		post("u2", "t2", "p3", "s", "2024-01-03 09:00:00", "{\"text\":\"To the group\"}");
		// With msgtype "um", partner posts use the group layout, which shows the author's name and
		// the type from the author's row: t2 is "skt", shown as Teacher.
		PostMessageActivity group = open("u2", "um");
		View g = row(group, 0);
		assertEquals("To the group", text(g, R.id.grpmessageTextView));
		assertEquals("Gail", text(g, R.id.grpusername));
		assertEquals("Teacher", text(g, R.id.grpusertype));
		// Rows run newest first: the group post, then u1's failed post with the failed icon, then
		// u1's sent post with no icon.
		assertEquals(R.drawable.ic_msg_status_failed, statusIcon(row(group, 1)));
		assertEquals(0, statusIcon(row(group, 2)));
		// The group screen is closed before a second screen is opened on the same partner.
		group.finish();

		// With msgtype "em", the subject view shows only when a subject is given. post_target
		// shows "Ref: " followed by the reference when there is one, or else the targets joined by
		// ", ".
		post("u2", "t2", "p4", "s", "2024-01-04 09:00:00", "{\"text\":\"Trip\",\"subject\":\"Outing\",\"target\":[\"Class A\",\"Class B\"]}");
		post("u2", "t2", "p5", "s", "2024-01-05 09:00:00", "{\"text\":\"Fees\",\"reference\":\"R-7\",\"target\":[\"Class A\"]}");
		PostMessageActivity school = open("u2", "em");
		View fees = row(school, 0), trip = row(school, 1);
		assertEquals("Fees", text(fees, R.id.schoolmessageTextView));
		assertEquals("Ref: R-7", text(fees, R.id.post_target));
		assertEquals(View.GONE, fees.findViewById(R.id.post_subject).getVisibility());
		assertEquals("Outing", text(trip, R.id.post_subject));
		assertEquals("Ref: Class A, Class B", text(trip, R.id.post_target));
	}

	@Test
	public void emptyTextSendsNothingAndFailedSendIsMarkedFailed() throws Exception {
		author("u2", "skt", "Tess");
		PostMessageActivity a = open("u2", "pm");
		EditText input = a.findViewById(R.id.post_message_edittext);
		// Text of spaces only queues no send and stores no post.
		input.setText("   ");
		a.findViewById(R.id.post_message_send).performClick();
		assertNull(job(20));
		assertNull(status(null));

		input.setText("Hello");
		a.findViewById(R.id.post_message_send).performClick();
		idle();
		// After a send the input is cleared, a call is queued with verb value 2, and a local post
		// with status "p" is stored under the postid sent as a parameter.
		assertEquals("", input.getText().toString());
		Intent send = job(20);
		assertEquals(2, send.getIntExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 0));
		HashMap<String, String> p = params(send);
		assertEquals("Hello", p.get("text"));
		assertEquals("h1", p.get("htkn"));
		assertEquals("u1", p.get("userid"));
		assertEquals("tok", p.get("authtoken"));
		String where = p.get("postid");
		assertEquals("p", status(where));
		// the user's own postuser row was added, so the pending post shows
		assertEquals("Hello", text(row(a, 0), R.id.mymessageTextView));
		assertEquals(R.drawable.ic_msg_status_pending, statusIcon(row(a, 0)));

		// api.url now points at a loopback address where the call fails, so running it marks the
		// post "f" and the row shows the failed icon.
		System.setProperty("api.url", "http://127.0.0.1:9/");
		run(send);
		assertEquals("f", status(where));
		assertEquals(R.drawable.ic_msg_status_failed, statusIcon(row(a, 0)));
	}

	@Test
	public void sentMessageTurnsFromPendingToSent() throws Exception {
		signInAtServer();
		PostMessageActivity a = open("u2", "pm");
		// the fetch on opening brings the conversation with u2, u1's own p2 too
		run(job(18));
		assertEquals("s", status("p2"));
		assertEquals(0, statusIcon(row(a, "Is this the syllabus")));

		// Counted before sending, so the count after the answer shows whether the sent post
		// appears once.
		int shown = count(a);
		((EditText) a.findViewById(R.id.post_message_edittext)).setText("See you on Saturday");
		a.findViewById(R.id.post_message_send).performClick();
		idle();
		Intent send = job(20);
		String where = params(send).get("postid");
		assertEquals("p", status(where));
		// The answer turns the post's status from "p" to "s" and removes its icon.
		run(send);
		assertEquals("s", status(where));
		assertEquals(shown + 1, count(a));
		assertEquals(0, statusIcon(row(a, "See you on Saturday")));

		// the chat's answers skipped no post: the next fetches of newer and older posts bring all
		// of the stand-in's posts for u1 (p1-p6)
		SharedPreferences pref = app.getSharedPreferences("quabetix_pref", 0);
		// The last fetch intent is reused with lpostdom taken from preferences, then run again as
		// action 19 with opostdom added. Because putExtra changes the same intent and marks is one
		// map, the second run carries both marks.
		Intent fetch = job(18);
		HashMap<String, String> marks = params(fetch);
		marks.put("lpostdom", pref.getString("lpostdom", ""));
		run(fetch.putExtra("com.pasonet.quabetix.rest.EXTRA_PARAMS", marks));
		marks.put("opostdom", pref.getString("opostdom", ""));
		run(fetch.putExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", 19).putExtra("com.pasonet.quabetix.rest.EXTRA_PARAMS", marks));
		assertEquals(6, app.getContentResolver().query(DataProvider.CONTENT_URI_POSTS, null, "postid in (?,?,?,?,?,?)",
				new String[]{"p1", "p2", "p3", "p4", "p5", "p6"}, null).getCount());
	}

	@Test
	public void groupAttachmentDownloadsAndOpensAndAuthorProfileOpens() throws Exception {
		signInAtServer();
		// Content URIs of type text/plain get a viewer, so the downloaded file can be opened.
		viewer("content", "text/plain");
		PostMessageActivity a = open("g1", "um");
		run(job(18));
		// u2's post with timetable.txt
		View p3 = row(a, "Parent-teacher meeting");
		// Tapping the attachment starts DownloadFileService; handling it here saves the file to
		// the cache path and starts a text/plain view intent.
		inner(p3, R.id.post_attachment_recyclerview).performClick();
		handle(DownloadFileService.class, "onHandleIntent", shadowOf(a).getNextStartedService());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertTrue(new File(Util.getPathForCacheFiles("timetable.txt")).length() > 0);

		// Tapping the author area queues action 47; running it opens OtherUserProfileActivity with
		// the author's profile in its data extra.
		p3.findViewById(R.id.post_user_wrapper).performClick();
		run(job(47));
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherUserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("u2", new JSONObject(profile.getStringExtra("data")).getJSONObject("profile").getString("id"));
	}

	@Test
	public void keyboardBroadcastsFire() {
		// The receiver records every keyboard broadcast the activity sends through
		// LocalBroadcastManager.
		final List<Intent> heard = new ArrayList<>();
		IntentFilter filter = new IntentFilter("KeyboardWillShow");
		filter.addAction("KeyboardWillHide");
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
		PostMessageActivity a = open("u2", "pm");
		// laid out at full height: no keyboard
		assertEquals("KeyboardWillHide", heard.get(heard.size() - 1).getAction());
		heard.clear();
		// the keyboard takes 300 px of the window: one layout, then the screen stays still
		View root = a.findViewById(R.id.rootLayout);
		// The root view is shrunk by 300 px, as a keyboard would shrink the window.
		root.getLayoutParams().height = root.getHeight() - 300;
		root.requestLayout();
		// Tasks run one at a time, up to 200, so a layout that keeps posting work fails the idle
		// check instead of hanging.
		for (int task = 0; task < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); task++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// The first broadcast after the shrink reports a KeyboardHeight of 300, and at most three
		// broadcasts are allowed in all.
		assertEquals("KeyboardWillShow", heard.get(0).getAction());
		assertEquals(300, heard.get(0).getIntExtra("KeyboardHeight", 0));
		assertTrue(heard.size() + " broadcasts", heard.size() <= 3);
	}
}
