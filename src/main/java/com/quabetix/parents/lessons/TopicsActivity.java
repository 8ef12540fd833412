/*
 * Shows a lesson's topics as a tinted list and opens the one that is tapped. onCreate reads the
 * topic JSON, colour, grade and title from the launching intent. It parses each array element into
 * a Topic and hands the list to a TopicsAdapter, which calls back into topicsItemClicked with the
 * tapped row's position. That method checks the network and then, by the topic's target container,
 * opens a custom tab (or a WebView on old devices), an external browser or the YouTube player
 * activity. The custom tabs service is bound in onStart and unbound in onStop, so
 * launchChromeTab's pre-warm call runs while a connection may be open.
 */
package com.quabetix.parents.lessons;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quabetix.parents.ParentForums.DividerItemDecoration;
import com.quabetix.parents.R;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;
import com.quabetix.parents.customtabs.CustomTabActivityHelper;
import com.quabetix.parents.customtabs.WebViewActivity;
import com.quabetix.parents.customtabs.WebviewFallback;
import com.quabetix.parents.youtubeplayer.YoutubePlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicsActivity extends AppCompatActivity implements TopicsAdapter.TopicsClickListener {

    /**
     * Intent extra keys read in onCreate. Callers put the topic JSON array, the toolbar title, a
     * colour string that Color.parseColor accepts and the grade label under these names.
     */
    public static final String EXTRA_TOPICS_DATA = "topicsData";
    public static final String EXTRA_TITLE="title";
    public static final String EXTRA_COLOR = "TopicsActivity.COLOR";
    public static final String EXTRA_GRADE = "TopicsActivity.Grade";


    private List<Topic> mTopicsList;
    private TopicsAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private static final String TAG = TopicsActivity.class.getName();

    /**
     * Used for the toolbar, the scrim and the tab colour. onCreate replaces the default with the
     * EXTRA_COLOR value, and the same string goes to the adapter for tinting.
     */
    private String color = "#226DB9", grade;

    private CustomTabActivityHelper mCustomTabActivityHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        String topicsData = getIntent().getStringExtra(EXTRA_TOPICS_DATA);
        String extra_title = getIntent().getStringExtra(EXTRA_TITLE);
        color = getIntent().getStringExtra(EXTRA_COLOR);
        grade = getIntent().getStringExtra(EXTRA_GRADE);

        TextView gradeText = (TextView) findViewById(R.id.grade_tip);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The colour string is parsed here, in the adapter and again in launchChromeTab, so it
        // must be a form such as "#RRGGBB" or a named colour.
        collapsingToolbarLayout.setContentScrimColor(Color.parseColor(color));
        appBarLayout.setBackgroundColor(Color.parseColor(color));
        gradeText.setText(grade);
        mRecyclerView = (RecyclerView) findViewById(R.id.topicsRecyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mCustomTabActivityHelper = new CustomTabActivityHelper();
        // mConnectionCallback is a field initializer, so it already exists when onCreate runs.
        mCustomTabActivityHelper.setConnectionCallback(mConnectionCallback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(extra_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The adapter gets this same list object, so positions reported by clicks index straight
        // into it.
        mTopicsList = new ArrayList<>();


        Log.d(TAG,"Topics Data"+topicsData);
        try{
            // Each element needs title, topic_type, access_type, target_container and a content
            // object with url and id. A missing key or a string that is not an array throws, the
            // loop stops and the adapter is never attached, so the list shows no rows.
            JSONArray topicsArray = new JSONArray(topicsData);
            for(int i =0;i<topicsArray.length();i++){
                Topic mTopic = new Topic();
                mTopic.setTitle(topicsArray.getJSONObject(i).getString("title"));
                mTopic.setTopic_type(topicsArray.getJSONObject(i).getString("topic_type"));
                mTopic.setAccess_type(topicsArray.getJSONObject(i).getString("access_type"));
                mTopic.setTarget_container(topicsArray.getJSONObject(i).getString("target_container"));
                mTopic.setUrl(topicsArray.getJSONObject(i).getJSONObject("content").getString("url"));
                mTopic.setId(topicsArray.getJSONObject(i).getJSONObject("content").getString("id"));
                mTopicsList.add(mTopic);
            }
            mAdapter = new TopicsAdapter(TopicsActivity.this, mTopicsList, color, this);
            mRecyclerView.setAdapter(mAdapter);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    private CustomTabActivityHelper.ConnectionCallback mConnectionCallback = new CustomTabActivityHelper.ConnectionCallback() {
        @Override
        public void onCustomTabsConnected() {

        }

        @Override
        public void onCustomTabsDisconnected() {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home because setDisplayHomeAsUpEnabled
        // was called, and it behaves like the back key.
        int backId = android.R.id.home;
        if(item.getItemId() == backId) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void topicsItemClicked(View view, int pos) {
        // pos is the adapter's layout position, and the adapter renders this same list in the same
        // order.
        final Topic mTopic = mTopicsList.get(pos);
        if (Util.isNetworkAvailable(TopicsActivity.this)) {
            // Containers other than these three cases match no branch, and nothing opens.
            switch (mTopic.getTarget_container()){
                case "inappbrowser":
                    launchChromeTab(mTopic.getUrl());
                    break;
                case "newbrowser":
                    // The page opens in a separate task. resolveActivity returns null when no
                    // installed app handles the URL, and in that case startActivity would throw.
                    Intent webpageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTopic.getUrl()));
                    webpageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(webpageIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webpageIntent);
                    }else
                        Toast.makeText(TopicsActivity.this, getString(R.string.error_no_available_supported_apps), Toast.LENGTH_LONG).show();
                    break;
                case "youtubeplayer":
                    try {
                        // Only ids longer than one character start the player, and shorter ones do
                        // nothing. Any exception while starting the player falls back to a custom
                        // tab with the topic URL.
                        if(mTopic.getId() != null && mTopic.getId().length() > 1) {
                            Intent intent = new Intent(TopicsActivity.this, YoutubePlayerActivity.class);
                            intent.putExtra("YoutubePlayerActivity.VIDEO_ID", mTopic.getId());
                            intent.putExtra("YoutubePlayerActivity.TITLE", mTopic.getTitle());
                            intent.putExtra("YoutubePlayerActivity.COPY", mTopic.getUrl());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        launchChromeTab(mTopic.getUrl());
                    }
                    break;
            }
        } else {
            Toast.makeText(TopicsActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    public void launchChromeTab(String url) {
        // ICE_CREAM_SANDWICH_MR1 is API 15, so custom tabs are used from API 16 and
        // WebViewActivity below that.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            /*++Configuring and launch custom Tab Intent ++*/

            mCustomTabActivityHelper.mayLaunchUrl(Uri.parse(url), null, null);

            // build custom tab intent
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);// set toolbar title to title of the document
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_white_24dp));
            builder.setToolbarColor(Color.parseColor(color));
            // mayLaunchUrl above hints the bound service to pre-fetch the page. The tab shows the
            // document title, a back-arrow close icon and the topic colour, and its copy button
            // fires a broadcast carrying the URL.
            builder.setActionButton(BitmapFactory.decodeResource(getResources(), R.drawable.ic_content_copy_white_24dp), getString(R.string.action_copy), createPendingCopyIntent(url));

            // launch custom tab intent
            CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(url), new WebviewFallback());
        } else {
            // Webview will be launched
            Intent intent = new Intent(TopicsActivity.this, WebViewActivity.class);
            // The URL is passed to WebViewActivity under this fully qualified key.
            intent.putExtra("com.quabetix.parents.customtabs.WebViewActivity.EXTRA_URL", url);
            startActivity(intent);
        }
    }


    /**
     * Builds the broadcast that the tab's copy button sends to ChromeTabBroadCastReceiver, with
     * the URL under ChromeTabBroadCastReceiver.TEXT. Every call uses request code 0 and an intent
     * that differs only in its extra, and extras do not make PendingIntents distinct.
     * FLAG_CANCEL_CURRENT therefore replaces the previous one, so a second topic's button carries
     * its own URL and not the first topic's.
     */
    private PendingIntent createPendingCopyIntent(String url) {
        Intent actionIntent = new Intent(TopicsActivity.this, ChromeTabBroadCastReceiver.class);
        actionIntent.putExtra("ChromeTabBroadCastReceiver.TEXT", url);
        return PendingIntent.getBroadcast(TopicsActivity.this, 0, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound here and unbound in onStop, so the connection lasts only while the activity is
        // visible.
        mCustomTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind custom tab activity helper
        mCustomTabActivityHelper.unbindCustomTabsService(this);

    }

    @Override
    public void onResume(){
        super.onResume();
        // Logged on every resume, including returns from a tab or the player.
        GoogleAnalyticsApplication.getInstance(). trackScreenView(TopicsActivity.this, "LessonTopicScreen");
    }

}
