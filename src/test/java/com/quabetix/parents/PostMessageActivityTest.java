package com.quabetix.parents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.models.CurrentUser;
import com.quabetix.parents.rest.DownloadFileService;
import com.quabetix.parents.rest.RESTJobService;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
		static final List<Intent> work = new ArrayList<>();

		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem item) {
			work.add(item.getIntent());
			return super.enqueue(job, item);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		Jobs.work.clear();
		ContentValues u = new ContentValues();
		u.put("userid", "u1");
		u.put("type", "pt");
		u.put("displayname", "Pat");
		u.put("authtoken", "tok");
		app.getContentResolver().insert(DataProvider.CONTENT_URI_USERS, u);
		app.getSharedPreferences("quabetix_pref", 0).edit().putString("USER_ID", "u1").commit();
		CurrentUser.setInstance(null);
	}

	@After
	public void reset() {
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

	/** Opens the chat with t1 as tabs.ConnectionRecipients does, with the given msgtype. */
	private PostMessageActivity open(String msgtype) {
		Intent intent = new Intent(app, PostMessageActivity.class).putExtra("partnerid", "t1").putExtra("partnername", "Tess")
				.putExtra("photo", "").putExtra("msgtype", msgtype).putExtra("htkn", "h1").putExtra("partnerType", "skt");
		PostMessageActivity a = Robolectric.buildActivity(PostMessageActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View row(PostMessageActivity a, int position) {
		RecyclerView list = a.findViewById(R.id.post_message_recyclerview);
		return list.findViewHolderForAdapterPosition(position).itemView;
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
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	/** The last call queued for the action. */
	private static Intent job(int action) {
		Intent found = null;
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
		RESTJobService service = Robolectric.buildService(RESTJobService.class).create().get();
		Method handle = RESTJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, job);
		idle();
	}

	private String status(String where) {
		Cursor c = app.getContentResolver().query(DataProvider.CONTENT_URI_POSTS, new String[]{"msgstatus"}, where, null, null);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	@Test
	public void showsConversationFetchesNewPostsOpensLinksAndDownloadsAttachments() throws Exception {
		author("u1", "pt", "Pat");
		author("t1", "skt", "Tess");
		post("t1", "u1", "p2", "p", "2024-01-02 10:00:00", "{\"text\":\"Mine\",\"links\":[{\"title\":\"Site\",\"link\":\"http://school.example/\"}]}");
		post("t1", "t1", "p1", "s", "2024-01-01 09:00:00", "{\"text\":\"Theirs\",\"attachments\":[{\"displayname\":\"Homework\",\"saveasfilename\":\"docs/hw.pdf\"}]}");
		// another conversation: not shown, and not the newest post of this one
		post("t9", "t1", "p3", "s", "2024-02-01 09:00:00", "{\"text\":\"Elsewhere\"}");
		ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

		PostMessageActivity a = open("pm");
		assertEquals("Tess", a.getSupportActionBar().getTitle());
		assertEquals(2, ((RecyclerView) a.findViewById(R.id.post_message_recyclerview)).getAdapter().getItemCount());
		View mine = row(a, 0), theirs = row(a, 1);
		assertEquals("Mine", text(mine, R.id.mymessageTextView));
		assertEquals(R.drawable.ic_msg_status_pending, statusIcon(mine));
		assertEquals("Site", text(inner(mine, R.id.post_links_recyclerview), R.id.link_title));
		assertEquals("Theirs", text(theirs, R.id.messageTextView));
		assertEquals("2024-01-01 09:00:00", text(theirs, R.id.timeTextView));
		assertEquals("Homework", text(inner(theirs, R.id.post_attachment_recyclerview), R.id.attachment_name));

		// opening asks for the posts after the newest sent one of this conversation
		Intent fetch = job(18);
		assertEquals(1, fetch.getIntExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 0));
		assertEquals("2024-01-01 09:00:00", params(fetch).get("lastdop"));
		assertEquals("t1", params(fetch).get("partnerid"));
		assertEquals("1", fetch.getStringExtra("com.pasonet.quabetix.rest.EXTRA_TUSER_ID"));

		inner(mine, R.id.post_links_recyclerview).performClick();
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://school.example/", link.getDataString());

		inner(theirs, R.id.post_attachment_recyclerview).performClick();
		Intent download = shadowOf(a).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getDataString().endsWith("/app/v1/postfiles/docs/hw.pdf"));
		assertEquals(105, download.getIntExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", 0));
		assertTrue(download.getStringExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE").endsWith("/Cache/hw.pdf"));
	}

	@Test
	public void partnerRowsFollowMsgtypeAndOwnRowsTheirStatus() throws Exception {
		author("u1", "pt", "Pat");
		author("t2", "skt", "Gail");
		post("t1", "u1", "p1", "s", "2024-01-01 09:00:00", "{\"text\":\"Sent\"}");
		post("t1", "u1", "p2", "f", "2024-01-02 09:00:00", "{\"text\":\"Failed\"}");
		post("t1", "t2", "p3", "s", "2024-01-03 09:00:00", "{\"text\":\"To the group\"}");
		PostMessageActivity group = open("um");
		View g = row(group, 0);
		assertEquals("To the group", text(g, R.id.grpmessageTextView));
		assertEquals("Gail", text(g, R.id.grpusername));
		assertEquals("Teacher", text(g, R.id.grpusertype));
		assertEquals(R.drawable.ic_msg_status_failed, statusIcon(row(group, 1)));
		assertEquals(0, statusIcon(row(group, 2)));
		// the author's name asks for the profile
		g.findViewById(R.id.post_user_wrapper).performClick();
		Intent profile = job(47);
		assertEquals("t2", profile.getStringExtra("com.pasonet.quabetix.rest.EXTRA_URL_APPEND_PARAM"));
		assertEquals(1, profile.getIntExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 0));
		group.finish();

		post("t1", "t2", "p4", "s", "2024-01-04 09:00:00", "{\"text\":\"Trip\",\"subject\":\"Outing\",\"target\":[\"Class A\",\"Class B\"]}");
		post("t1", "t2", "p5", "s", "2024-01-05 09:00:00", "{\"text\":\"Fees\",\"reference\":\"R-7\",\"target\":[\"Class A\"]}");
		PostMessageActivity school = open("em");
		View fees = row(school, 0), trip = row(school, 1);
		assertEquals("Fees", text(fees, R.id.schoolmessageTextView));
		assertEquals("Ref: R-7", text(fees, R.id.post_target));
		assertEquals(View.GONE, fees.findViewById(R.id.post_subject).getVisibility());
		assertEquals("Outing", text(trip, R.id.post_subject));
		assertEquals("Ref: Class A, Class B", text(trip, R.id.post_target));
	}

	@Test
	public void emptyTextSendsNothingAndFailedSendIsMarkedFailed() throws Exception {
		author("t1", "skt", "Tess");
		PostMessageActivity a = open("pm");
		EditText input = a.findViewById(R.id.post_message_edittext);
		input.setText("   ");
		a.findViewById(R.id.post_message_send).performClick();
		assertNull(job(20));
		assertNull(status("1=1"));

		input.setText("Hello");
		a.findViewById(R.id.post_message_send).performClick();
		idle();
		assertEquals("", input.getText().toString());
		Intent send = job(20);
		assertEquals(2, send.getIntExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 0));
		HashMap<String, String> p = params(send);
		assertEquals("Hello", p.get("text"));
		assertEquals("h1", p.get("htkn"));
		assertEquals("u1", p.get("userid"));
		assertEquals("tok", p.get("authtoken"));
		String where = "postid='" + p.get("postid") + "' and authorid='u1' and partnerid='t1'";
		assertEquals("p", status(where));
		// the user's own postuser row was added, so the pending post shows
		assertEquals("Hello", text(row(a, 0), R.id.mymessageTextView));
		assertEquals(R.drawable.ic_msg_status_pending, statusIcon(row(a, 0)));

		System.setProperty("api.url", "http://127.0.0.1:9/");
		run(send);
		assertEquals("f", status(where));
		assertEquals(R.drawable.ic_msg_status_failed, statusIcon(row(a, 0)));
	}

	@Test
	public void keyboardBroadcastsFire() {
		final List<Intent> heard = new ArrayList<>();
		IntentFilter filter = new IntentFilter("KeyboardWillShow");
		filter.addAction("KeyboardWillHide");
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
		PostMessageActivity a = open("pm");
		// laid out at full height: no keyboard
		assertEquals("KeyboardWillHide", heard.get(heard.size() - 1).getAction());
		heard.clear();
		// the keyboard takes 300 px of the window
		View root = a.findViewById(R.id.rootLayout);
		root.layout(0, 0, root.getWidth(), root.getHeight() - 300);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		idle();
		assertEquals("KeyboardWillShow", heard.get(0).getAction());
		assertEquals(300, heard.get(0).getIntExtra("KeyboardHeight", 0));
	}
}
