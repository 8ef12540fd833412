package com.quabetix.parents;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quabetix.parents.OtherUserProfile.OtherUserProfileActivity;
import com.quabetix.parents.Util.BaseAppCompatActivity;
import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.Util.FileUtility;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.dbmanager.PostTable;
import com.quabetix.parents.dbmanager.PostUserTable;
import com.quabetix.parents.models.CurrentUser;
import com.quabetix.parents.models.PostItem;
import com.quabetix.parents.rest.DownloadFileService;
import com.quabetix.parents.rest.ProcessorFactory;
import com.quabetix.parents.rest.RESTJobService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation of the signed-in user with one partner (extras partnerid, partnername, photo,
 * msgtype, htkn, partnerType), from view_post, newest at the bottom. A sent message is stored at
 * once as pending ('p'); it becomes 's' when the processor stores the server's answer, or 'f'
 * when the call fails.
 */
public class PostMessageActivity extends BaseAppCompatActivity implements CursorRecyclerAdapterPostMessage.PostMessageClickListener {

    /**
     * DownloadFileService broadcasts the result of an attachment download as REST_API_105.
     */
    private static final int ACTION_DOWNLOAD_ATTACHMENT = 105;

    private CurrentUser mCurrentUser;
    private String tuserId, partnerId, msgType, htkn;
    private EditText mMessageEditText;
    private CursorRecyclerAdapterPostMessage mAdapter;
    // The attachment being downloaded; it is opened when its download ends.
    private String downloadPath;

    /**
     * The provider announces changes on the table uris (post, postuser), not on view_post, so
     * the list watches the whole authority and reads the view again.
     */
    private ContentObserver postObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mAdapter.changeCursor(queryPosts());
        }
    };

    private BroadcastReceiver restReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ProcessorFactory.getActionFilter(20))) {
                // The processor has run before this broadcast and set a stored answer's post to
                // 's'. A post still pending got no answer: a timeout, an exception or an error body.
                ContentValues values = new ContentValues();
                values.put(PostTable.COLUMN_MSG_STATUS, "f");
                getContentResolver().update(DataProvider.CONTENT_URI_POSTS, values, "tuserid=? and postid=? and msgstatus='p'",
                        new String[]{tuserId, intent.getStringExtra("com.pasonet.callback.data")});
            } else if (intent.getAction().equals(ProcessorFactory.getActionFilter(47))) {
                String result = intent.getStringExtra("com.pasonet.quabetix.rest.EXTRA_RESULT_DATA");
                try {
                    new JSONObject(result).getJSONObject("profile");
                    Intent profileIntent = new Intent(PostMessageActivity.this, OtherUserProfileActivity.class);
                    profileIntent.putExtra("data", result);
                    startActivity(profileIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (downloadPath != null && Util.isFileExsist(downloadPath)) {
                openFile(new File(downloadPath));
                downloadPath = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message);
        attachKeyboardListeners();
        partnerId = getIntent().getStringExtra("partnerid");
        msgType = getIntent().getStringExtra("msgtype");
        htkn = getIntent().getStringExtra("htkn");
        mCurrentUser = CurrentUser.getInstance(this);
        tuserId = String.valueOf(mCurrentUser.getId());

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_home));
        getSupportActionBar().setTitle(getIntent().getStringExtra("partnername"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.post_message_recyclerview);
        // The rows come newest first (SORT_POST_MSG), so a reversed layout puts the newest at the
        // bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mAdapter = new CursorRecyclerAdapterPostMessage(this, queryPosts(), msgType, this);
        recyclerView.setAdapter(mAdapter);
        getContentResolver().registerContentObserver(DataProvider.CONTENT_URI, true, postObserver);

        mMessageEditText = (EditText) findViewById(R.id.post_message_edittext);
        findViewById(R.id.post_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        IntentFilter filter = new IntentFilter(ProcessorFactory.getActionFilter(20));
        filter.addAction(ProcessorFactory.getActionFilter(47));
        filter.addAction(ProcessorFactory.getActionFilter(ACTION_DOWNLOAD_ATTACHMENT));
        LocalBroadcastManager.getInstance(this).registerReceiver(restReceiver, filter);

        // New posts of every conversation since the stored marks: an answer of this conversation
        // alone would move the marks past the other conversations' posts.
        SharedPreferences pref = getSharedPreferences(Constants.PREF_QUABETIX, MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lpostid", pref.getString(Constants.LATEST_POST_ID_PREF, ""));
        params.put("lpostdom", pref.getString(Constants.LATEST_POST_DOC_PREF, ""));
        callServer(18, 1, params, null);
    }

    private Cursor queryPosts() {
        return getContentResolver().query(DataProvider.CONTENT_URI_VIEW_POST, null, "tuserid=? and partnerid=?",
                new String[]{tuserId, partnerId}, Constants.SORT_POST_MSG);
    }

    /**
     * Adds the signed-in user's id and token to the params and queues the call. The
     * pending post's id ("postid", action 20 only) comes back with the broadcast.
     */
    private void callServer(int action, int verb, HashMap<String, String> params, String urlAppend) {
        params.put("userid", mCurrentUser.getUserid());
        params.put("authtoken", mCurrentUser.getAuthtoken());
        Intent intent = new Intent(this, RESTJobService.class);
        intent.putExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", action);
        intent.putExtra("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", verb);
        intent.putExtra("com.pasonet.quabetix.rest.EXTRA_PARAMS", params);
        intent.putExtra("com.pasonet.quabetix.rest.EXTRA_TUSER_ID", tuserId);
        intent.putExtra("com.pasonet.callback.data", params.get("postid"));
        if (urlAppend != null) {
            intent.putExtra("com.pasonet.quabetix.rest.EXTRA_URL_APPEND_PARAM", urlAppend);
        }
        RESTJobService.enqueueWork(this, intent);
    }

    /**
     * Stores the typed text as a pending post of the signed-in user and sends it (POST). The
     * user's postuser row is added when missing, since view_post shows only posts whose author
     * has one.
     */
    private void sendMessage() {
        String text = mMessageEditText.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        mMessageEditText.setText("");
        Cursor author = getContentResolver().query(DataProvider.CONTENT_URI_POST_USER, new String[]{PostUserTable.COLUMN_ID},
                "uid=?", new String[]{mCurrentUser.getUserid()}, null);
        if (!author.moveToFirst()) {
            ContentValues user = new ContentValues();
            user.put(PostUserTable.COLUMN_UID, mCurrentUser.getUserid());
            user.put(PostUserTable.COLUMN_TYPE, mCurrentUser.getType());
            user.put(PostUserTable.COLUMN_NAME, mCurrentUser.getDisplayname());
            user.put(PostUserTable.COLUMN_PHOTO, mCurrentUser.getPhoto());
            user.put(PostUserTable.COLUMN_ACTIVE, 1);
            getContentResolver().insert(DataProvider.CONTENT_URI_POST_USER, user);
        }
        author.close();

        String postId = UUID.randomUUID().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        ContentValues values = new ContentValues();
        values.put(PostTable.COLUMN_TUSER_ID, mCurrentUser.getId());
        values.put(PostTable.COLUMN_PARTNER_ID, partnerId);
        values.put(PostTable.COLUMN_AUTHOR_ID, mCurrentUser.getUserid());
        values.put(PostTable.COLUMN_POST_ID, postId);
        values.put(PostTable.COLUMN_DATA, "{\"text\":" + JSONObject.quote(text) + "}");
        values.put(PostTable.COLUMN_MSG_STATUS, "p");
        values.put(PostTable.COLUMN_DOP, now);
        values.put(PostTable.COLUMN_DOC, now);
        values.put(PostTable.COLUMN_ACTIVE, 1);
        getContentResolver().insert(DataProvider.CONTENT_URI_POSTS, values);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postid", postId);
        params.put("text", text);
        params.put("htkn", htkn);
        params.put("partnerid", partnerId);
        params.put("msgtype", msgType);
        callServer(20, 2, params, null);
        GoogleAnalyticsApplication.getInstance().trackEvent(Constants.GA_EVENT_CATEGORY_CHAT, Constants.GA_EVENT_ACTION_ADD_MSG, msgType);
    }

    private PostItem getPost(int position) {
        mAdapter.mCursor.moveToPosition(position);
        return PostItem.fromCursor(mAdapter.mCursor);
    }

    /**
     * Taps on a post's text or lists need nothing: link rows open their link themselves
     * (PostLinkAdapter) and attachment rows report attachmentDownloadClicked.
     */
    @Override
    public void itemClicked(View v, int position) {
    }

    /**
     * Opens the attachment from the cache, or downloads it first (file URL: the postfiles
     * endpoint plus its "saveasfilename") and opens it when the download is broadcast.
     */
    @Override
    public void attachmentDownloadClicked(int position, View v, int attachmentPosition) {
        try {
            String fileName = new JSONArray(getPost(position).getPostAttachments()).getJSONObject(attachmentPosition)
                    .getString(CursorRecyclerAdapterPostMessage.KEY_SAVE_AS_FILENAME);
            String path = Util.getPathForCacheFiles(new File(fileName).getName());
            if (Util.isFileExsist(path)) {
                openFile(new File(path));
            } else if (Util.isNetworkAvailable(this)) {
                downloadPath = path;
                Intent downloadIntent = new Intent(this, DownloadFileService.class);
                downloadIntent.setData(Uri.parse(ProcessorFactory.getActionURL(102) + fileName));
                downloadIntent.putExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", ACTION_DOWNLOAD_ATTACHMENT);
                downloadIntent.putExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE", path);
                startService(downloadIntent);
            } else {
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the author's profile (action 47, users/<authorid>); the answer opens
     * OtherUserProfileActivity.
     */
    @Override
    public void postAuthorClicked(View v, int position) {
        callServer(47, 1, new HashMap<String, String>(), getPost(position).getPostAuthorid());
    }

    private void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), FileUtility.getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.error_no_available_supported_apps), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsApplication.getInstance().trackScreenView(this, Constants.GA_LATEST_CHAT_SCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(postObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restReceiver);
        mAdapter.changeCursor(null);
    }
}
