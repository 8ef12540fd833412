/*
 * Runs each response processor through RESTJobService against StubServer, the way the app reaches
 * it. A request intent from the imported request helper carries an action number, a verb and a
 * params map; send runs it, and data gives the body, which the test parses as JSON. Before each
 * test the user signs in with action 2, and call then adds the local user id extra and the
 * signed-in userid and authtoken to every request. After each call the tests check the provider
 * tables, the shared preferences and the CurrentUser instance.
 */
package com.quabetix.parents.rest;

import static com.quabetix.parents.contentprovider.DataProvider.*;
import static com.quabetix.parents.contentprovider.DataProviderTest.*;
import static com.quabetix.parents.rest.RESTJobServiceTest.*;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.quabetix.parents.StubServer;
import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.models.CurrentUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The response processors, each reached as the app reaches it: RESTJobService's call to
 * the server stand-in, signed in as the parent u1.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessorsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final SharedPreferences pref = context.getSharedPreferences(Constants.PREF_QUABETIX, Context.MODE_PRIVATE);
    private RESTJobService service;
    private CurrentUser me;
    private String tuser;

    @Before
    public void signIn() throws Exception {
        // The server starts before the service is built and sent anything.
        StubServer.start();
        // Clearing the cached user makes the sign-in below load a fresh one.
        CurrentUser.setInstance(null);
        service = Robolectric.buildService(RESTJobService.class).create().get();
        send(service, request(2, 2, "username", "asha.menon", "password", "asha123"));
        me = CurrentUser.getInstance(context);
        // tuser is the local users row id as text, which stored posts and lessons carry as
        // tuserid.
        tuser = String.valueOf(me.getId());
    }

    /** Calls the action as the signed-in user (userid, authtoken and the local user id). */
    private JSONObject call(int action, int verb, String... params) throws Exception {
        // The tuser extra goes under the same X prefix as the params extra.
        Intent request = request(action, verb, params).putExtra(X + "EXTRA_TUSER_ID", tuser);
        HashMap<String, String> map = (HashMap<String, String>) request.getSerializableExtra(X + "EXTRA_PARAMS");
        // The credentials are read from the current user at call time, so changing its authtoken,
        // as errorAnswersChangeNothing does, changes what is sent.
        map.put("userid", me.getUserid());
        map.put("authtoken", me.getAuthtoken());
        return new JSONObject(data(send(service, request)));
    }

    /** 2 stores the user and the preferences, 3 refreshes the row, 50 forgets the user but keeps the row. */
    @Test
    public void signInProfileAndSignOut() throws Exception {
        assertEquals("u1", me.getUserid());
        assertEquals("Asha Menon", me.getDisplayname());
        assertEquals("u1", pref.getString(Constants.PREF_LOGGED_IN_USER, null));
        assertEquals("s1", me.getEntityid());
        // Signing in again keeps the one row, and its local id
        send(service, request(2, 2, "username", "asha.menon", "password", "asha123"));
        me = CurrentUser.getInstance(context);
        assertEquals(tuser, String.valueOf(me.getId()));
        assertEquals(1, count(CONTENT_URI_USERS, null));

        // The local displayname is overwritten so that the refresh by action 3 can be seen
        // restoring it.
        resolver.update(Uri.withAppendedPath(CONTENT_URI_USERS, tuser), values("displayname", "x"), null, null);
        call(3, 1);
        assertEquals("Asha Menon", first(CONTENT_URI_USERS, "displayname", null));
        assertTrue(me.isProfileUpdated());

        // Action 50 clears every preference and the current user while the users row stays.
        call(50, 2);
        assertTrue(pref.getAll().isEmpty());
        assertNull(CurrentUser.getInstance(context).getUserid());
        assertEquals(1, count(CONTENT_URI_USERS, null));
    }

    /**
     * 18 (as the chat screen asks) stores the posts, each conversation's latest post and unread
     * count and the paging preferences; 20 turns the pending row sent and moves no mark; 19
     * brings back older posts without counting them unread; 123 sets the new-message flag.
     */
    @Test
    public void postsAreStoredWithTheirPaging() throws Exception {
        // Empty lpostid and lpostdom ask for the first page.
        JSONObject answer = call(18, 1, "lpostid", "", "lpostdom", "");
        JSONArray posts = answer.getJSONArray("posts");
        int n = posts.length();
        int unread = 0;
        JSONObject newest = null;
        // The checks below read the list as oldest first: the last u2 post found is that
        // conversation's newest, and each u2 post not written by u1 counts as unread. For example,
        // three u2 posts with one by u1 give an expected upc of "2".
        for (int i = 0; i < n; i++)
            if (posts.getJSONObject(i).getString("partnerid").equals("u2")) {
                newest = posts.getJSONObject(i);
                unread += newest.getString("authorid").equals("u1") ? 0 : 1;
            }
        String latest = posts.getJSONObject(n - 1).getString("postid");
        // Every stored post shows in view_post as sent, so each author also has a postuser row.
        assertEquals(n, count(CONTENT_URI_VIEW_POST, "tuserid=? and msgstatus='s'", tuser));
        assertEquals(newest.getJSONObject("data").getString("text"), first(CONTENT_URI_LATEST_POST, "text", "partnerid=?", "u2"));
        assertEquals(String.valueOf(unread), first(CONTENT_URI_LATEST_POST, "upc", "partnerid=?", "u2"));
        assertEquals(latest, pref.getString(Constants.LATEST_POST_ID_PREF, null));
        assertEquals(posts.getJSONObject(0).getString("doc"), pref.getString(Constants.OLD_POST_DOC_PREF, null));
        // The default is the opposite of the expected value, so a missing preference fails the
        // check.
        assertEquals(answer.getBoolean("fetchedall"), pref.getBoolean(Constants.FETCHED_ALL_POSTS, !answer.getBoolean("fetchedall")));

        String postId = UUID.randomUUID().toString();
        // A local post waiting as 'p' stands for one the user has just written; action 20 sends it
        // under the same postid.
        resolver.insert(CONTENT_URI_POSTS, values("tuserid", tuser, "partnerid", "u2", "authorid", "u1", "postid", postId,
                "msgstatus", "p", "dop", "2026-12-17 10:00:00", "active", "1"));
        call(20, 2, "partnerid", "u2", "msgtype", "pm", "postid", postId, "text", "See you at 5", "htkn", "h-u2");
        // The sent post is updated in place rather than stored a second time, and the newest-post
        // mark keeps its value.
        assertEquals(n + 1, count(CONTENT_URI_POSTS, null));
        assertEquals("s", first(CONTENT_URI_POSTS, "msgstatus", "postid=?", postId));
        assertEquals("See you at 5", first(CONTENT_URI_LATEST_POST, "text", "partnerid=?", "u2"));
        assertEquals(latest, pref.getString(Constants.LATEST_POST_ID_PREF, null));

        // With p1 and p2 deleted, action 19, asked for posts before p3, brings them back; p1
        // becomes the oldest-post mark and the fetched-all flag is set.
        resolver.delete(CONTENT_URI_POSTS, "postid in ('p1','p2')", null);
        call(19, 1, "opostid", "p3", "opostdom", "2026-12-11 16:00:00.000");
        assertEquals(2, count(CONTENT_URI_POSTS, "postid in ('p1','p2')"));
        assertEquals("p1", pref.getString(Constants.OLD_POST_ID_PREF, null));
        assertTrue(pref.getBoolean(Constants.FETCHED_ALL_POSTS, false));
        assertEquals(latest, pref.getString(Constants.LATEST_POST_ID_PREF, null));
        // Older posts leave the unread count where the first fetch set it.
        assertEquals(String.valueOf(unread), first(CONTENT_URI_LATEST_POST, "upc", "partnerid=?", "u2"));

        // An empty lpostdom sets the new-message flag, and a lpostdom of 9999 clears it.
        call(123, 1, "lpostdom", "");
        assertTrue(me.isNewMessageAvailable());
        call(123, 1, "lpostdom", "9999");
        assertFalse(me.isNewMessageAvailable());
    }

    /** 30 replaces the stored events; 40 keeps one lessons row per user and the fetch date. */
    @Test
    public void eventsAndLessons() throws Exception {
        // An empty events row is in place before action 30 stores the server's events.
        resolver.insert(CONTENT_URI_EVENTS, values());
        call(30, 1);
        assertEquals(2, count(CONTENT_URI_EVENTS, "active=1 and city='Pune'"));
        String data = first(CONTENT_URI_EVENTS, "data", "startdate=? and startage=4 and endage=9", "2026-12-20 15:00:00");
        assertEquals("Library", new JSONObject(data).getString("venue"));

        // Fetching lessons twice still leaves one tcommon row for this user, key and empty
        // entityid, holding the lesson array and the server's dom.
        call(40, 1);
        call(40, 1);
        assertEquals(1, count(CONTENT_URI_TCOMMON, "tuserid=? and entityid='' and key='lessons'", tuser));
        JSONArray lessons = new JSONArray(first(CONTENT_URI_TCOMMON, "data", null));
        assertEquals("l1 l2", lessons.getJSONObject(0).getString("id") + " " + lessons.getJSONObject(1).getString("id"));
        assertEquals("2026-12-15 08:00:00", first(CONTENT_URI_TCOMMON, "dom", null));
        // The fetch-date preference holds today's date, formatted yyyy-MM-dd in the US locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                pref.getString(Constants.PREF_LAST_LESSON_FETCH_DATE, null));
    }

    /** Each processor's error answer (an unknown token, a wrong password) stores and changes nothing. */
    @Test
    public void errorAnswersChangeNothing() throws Exception {
        // The flag is set so the check below can show that no error answer clears it, and the bad
        // token is what call now sends.
        me.setNewMessageAvailable(true);
        me.setAuthtoken("bad");
        // A copy of the preferences taken before the failing calls.
        Map<String, ?> prefs = new HashMap<String, Object>(pref.getAll());
        for (int action : new int[]{3, 18, 19, 20, 30, 40, 50, 123})
            assertEquals("error", call(action, action == 20 || action == 50 ? 2 : 1, "opostdom", "").getString("status"));
        // A wrong password makes sign-in fail in the same way.
        send(service, request(2, 2, "username", "asha.menon", "password", "bad"));
        assertEquals(prefs, pref.getAll());
        // The cached user is neither replaced nor cleared.
        assertSame(me, CurrentUser.getInstance(context));
        assertTrue(me.isNewMessageAvailable());
        for (Uri uri : new Uri[]{CONTENT_URI_POSTS, CONTENT_URI_POST_USER, CONTENT_URI_LATEST_POST, CONTENT_URI_EVENTS,
                CONTENT_URI_TCOMMON})
            assertEquals(0, count(uri, null));
        // The users row from sign-in keeps its displayname.
        assertEquals("Asha Menon", first(CONTENT_URI_USERS, "displayname", null));
    }
}
