package com.quabetix.parents.Util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.models.CurrentUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the posts answers of actions 18, 19 and 20.
 */
public class PostUtility {

    private static final String TAG = PostUtility.class.getName();

    /**
     * Stores the answer's users into postuser (one row per uid), its posts into post (one row per
     * postid for tuserId; a post already stored, such as a pending one, is updated) and the latest
     * post per partner into lstpost. flag 1 means newer posts: those new here from others count as
     * unread, and the latest-post preferences follow those of others. flag 2 means older posts,
     * and the old-post preferences follow. Error bodies and the status placeholders store nothing.
     */
    public static void insertPost(Context context, String response, int tuserId, int flag) {
        ContentResolver resolver = context.getContentResolver();
        String tuser = String.valueOf(tuserId);
        try {
            JSONObject json = new JSONObject(response);
            if (!json.optString("status").equals("success"))
                return;
            JSONArray users = json.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                ContentValues values = new ContentValues();
                for (String column : new String[]{"uid", "type", "htkn", "name", "photo", "dom"})
                    values.put(column, users.getJSONObject(i).optString(column));
                values.put("active", 1);
                if (resolver.update(DataProvider.CONTENT_URI_POST_USER, values, "uid=?", new String[]{values.getAsString("uid")}) == 0)
                    resolver.insert(DataProvider.CONTENT_URI_POST_USER, values);
            }
            String myUserId = CurrentUser.getInstance(context).getUserid();
            JSONArray posts = json.getJSONArray("posts");
            JSONObject newest = null, oldest = null;
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                JSONObject data = post.getJSONObject("data");
                // Posts come oldest first. Older posts (2) page every conversation; of newer ones,
                // only posts of others move the marks, so a sent post's own answer moves none.
                if (flag == 2 || !post.getString("authorid").equals(myUserId)) {
                    if (oldest == null)
                        oldest = post;
                    newest = post;
                }
                ContentValues values = new ContentValues();
                values.put("tuserid", tuserId);
                for (String column : new String[]{"partnerid", "authorid", "postid", "parentpostid", "dop", "doc"})
                    values.put(column, post.optString(column));
                values.put("data", data.toString());
                values.put("threadcount", post.optInt("threadcount"));
                values.put("msgstatus", "s");
                values.put("active", 1);
                boolean isNew = resolver.update(DataProvider.CONTENT_URI_POSTS, values, "tuserid=? and postid=?", new String[]{tuser, post.getString("postid")}) == 0;
                if (isNew)
                    resolver.insert(DataProvider.CONTENT_URI_POSTS, values);

                // The partner's latest post moves on only for a post not older than the stored one
                String[] partner = {tuser, post.getString("partnerid"), post.optString("entityid")};
                Cursor latest = resolver.query(DataProvider.CONTENT_URI_LATEST_POST, new String[]{"dop", "upc"}, "tuserid=? and partnerid=? and entityid=?", partner, null);
                String latestDop = "";
                int upc = 0;
                if (latest.moveToFirst()) {
                    latestDop = latest.isNull(0) ? "" : latest.getString(0);
                    upc = latest.getInt(1);
                }
                latest.close();
                ContentValues last = new ContentValues();
                last.put("upc", isNew && flag == 1 && !post.getString("authorid").equals(myUserId) ? upc + 1 : upc);
                if (post.getString("dop").compareTo(latestDop) >= 0) {
                    last.put("tuserid", tuserId);
                    last.put("partnerid", partner[1]);
                    last.put("entityid", partner[2]);
                    last.put("text", data.optString("text"));
                    last.put("attachments", data.optJSONArray("attachments") == null ? 0 : data.getJSONArray("attachments").length());
                    last.put("reference", data.optString("reference"));
                    last.put("msgtype", post.optString("msgtype"));
                    last.put("msgstatus", "s");
                    last.put("dop", post.getString("dop"));
                    last.put("active", 1);
                }
                if (resolver.update(DataProvider.CONTENT_URI_LATEST_POST, last, "tuserid=? and partnerid=? and entityid=?", partner) == 0)
                    resolver.insert(DataProvider.CONTENT_URI_LATEST_POST, last);
            }

            SharedPreferences pref = context.getSharedPreferences(Constants.PREF_QUABETIX, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            if (newest != null) {
                if (flag == 1) {
                    editor.putString(Constants.LATEST_POST_ID_PREF, newest.getString("postid"));
                    editor.putString(Constants.LATEST_POST_DOC_PREF, newest.getString("doc"));
                }
                // The first newer posts fetched also start the paging towards older ones
                if (flag == 2 || !pref.contains(Constants.OLD_POST_DOC_PREF)) {
                    editor.putString(Constants.OLD_POST_ID_PREF, oldest.getString("postid"));
                    editor.putString(Constants.OLD_POST_DOC_PREF, oldest.getString("doc"));
                }
            }
            if (json.has("fetchedall"))
                editor.putBoolean(Constants.FETCHED_ALL_POSTS, json.getBoolean("fetchedall"));
            editor.commit();
        } catch (JSONException e) {
            Log.e(TAG, "Posts answer not stored: " + e.getMessage());
        }
    }
}
