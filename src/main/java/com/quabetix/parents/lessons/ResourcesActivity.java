/*
 * Lists one chapter's resources and opens either a resource's topics or its attribution link.
 * onCreate reads the resource array, the topics JSON, a title, a color and a grade from the
 * intent, tints the app bar, and parses each array element into a Resource shown by
 * ResourcesAdapter. A tap on a row opens TopicsActivity with the topics stored under that
 * resource's id. A tap on the attribution link opens it in a Custom Tab, or in WebViewActivity on
 * older API levels. The CustomTabActivityHelper is bound in onStart and unbound in onStop, so its
 * connection spans the visible period.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quabetix.parents.ParentForums.DividerItemDecoration;
import com.quabetix.parents.R;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;
import com.quabetix.parents.customtabs.CustomTabActivityHelper;
import com.quabetix.parents.customtabs.WebViewActivity;
import com.quabetix.parents.customtabs.WebviewFallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesActivity extends AppCompatActivity implements ResourcesAdapter.ResourceClickListener{

    private final static String TAG = ResourcesActivity.class.getName();
    public static final String EXTRA_TOPICS_DATA = "topicsData";
    public static final String EXTRA_RESOURCE_DATA = "resourceData";
    public static final String EXTRA_TITLE = "resourceTitle";
    public static final String EXTRA_COLOR = "ResourcesActivity.COLOR";
    public static final String EXTRA_GRADE = "ResourcesActivity.Grade";

    private List<Resource> mResourcesList;
    private RecyclerView mRecyclerView;
    private ResourcesAdapter mAdapter;
    /**
     * Raw JSON object text that maps resource ids to topic data; it is parsed on each row tap, not
     * once here.
     */
    private String topics;
    private String title;
    private String color;
    private String grade;
    /**
     * Created in onCreate, which runs before onStart binds it.
     */
    private CustomTabActivityHelper mCustomTabActivityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);

        final String resourceData=getIntent().getStringExtra(EXTRA_RESOURCE_DATA);
         topics=getIntent().getStringExtra(EXTRA_TOPICS_DATA);
         title=getIntent().getStringExtra(EXTRA_TITLE);
         color=getIntent().getStringExtra(EXTRA_COLOR);
         grade=getIntent().getStringExtra(EXTRA_GRADE);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        TextView gradeTip=(TextView)findViewById(R.id.grade_tip);
        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.appbarlayout);
        CollapsingToolbarLayout collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setContentScrimColor(Color.parseColor(color));
        appBarLayout.setBackgroundColor(Color.parseColor(color));
        gradeTip.setText(grade);
        mRecyclerView=(RecyclerView)findViewById(R.id.resourcesRecyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mCustomTabActivityHelper=new CustomTabActivityHelper();
        // The callback is set before onStart calls bindCustomTabsService.
        mCustomTabActivityHelper.setConnectionCallback(mConnectionCallback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mResourcesList=new ArrayList<>();
        try {
            // Each element needs all six string keys. One missing key throws, the adapter is then
            // never set, the list stays empty and a toast says the lesson has no content.
            JSONArray dataArray=new JSONArray(resourceData);
            for(int i=0;i<dataArray.length();i++){
                Resource resource=new Resource();
                resource.setId(dataArray.getJSONObject(i).getString("id"));
                resource.setName(dataArray.getJSONObject(i).getString("name"));
                resource.setAttribution(dataArray.getJSONObject(i).getString("attribution"));
                resource.setAttributionLink(dataArray.getJSONObject(i).getString("attribution_link"));
                resource.setType(dataArray.getJSONObject(i).getString("type"));
                resource.setWhoIs(dataArray.getJSONObject(i).getString("whois"));
                mResourcesList.add(resource);
            }
            // The adapter gets this same list and this activity as its listener, so the positions
            // passed to resourceItemClicked index mResourcesList.
            mAdapter=new ResourcesAdapter(this,mResourcesList,color,this);
            mRecyclerView.setAdapter(mAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ResourcesActivity.this, getString(R.string.error_lesson_content_empty), Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including when the user returns from a Custom Tab or
        // TopicsActivity.
        GoogleAnalyticsApplication.getInstance().trackScreenView(ResourcesActivity.this,"LessonResourceScreen");
    }

    public void launchChromeTab(String urlString){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){// custom tabs above API 15, WebView fallback otherwise
            // Passes the URL to the helper before the tab opens, with no extras and no list of
            // other likely URLs.
            mCustomTabActivityHelper.mayLaunchUrl(Uri.parse(urlString),null,null);
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setShowTitle(true);
            intentBuilder.setToolbarColor(Color.parseColor(color));
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_white_24dp));
            // The copy button fires a broadcast carrying this URL to ChromeTabBroadCastReceiver,
            // which puts it on the clipboard.
            intentBuilder.setActionButton(BitmapFactory.decodeResource(getResources(), R.drawable.ic_content_copy_white_24dp), getString(R.string.action_copy), createPendingCopyIntent(urlString));
            CustomTabActivityHelper.openCustomTab(this, intentBuilder.build(), Uri.parse(urlString), new WebviewFallback());
        }else{
            Intent chromeCustomTabsNotSupportedIntent = new Intent(this, WebViewActivity.class);
            chromeCustomTabsNotSupportedIntent.putExtra("com.quabetix.parents.customtabs.WebViewActivity.EXTRA_URL", urlString);
            startActivity(chromeCustomTabsNotSupportedIntent);
        }

    }

    private PendingIntent createPendingCopyIntent(String text) {
        Intent copyIntent = new Intent(this, ChromeTabBroadCastReceiver.class);
        copyIntent.putExtra(ChromeTabBroadCastReceiver.EXTRA_COPY_URL, text);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call returns the same PendingIntent
        // with its extra replaced, so the copy action holds the URL from the latest call: open
        // link A, then link B, and copying gives B.
        return PendingIntent.getBroadcast(this, 0, copyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void resourceItemClicked(View v, int pos) {
        // Both clickable views of a row report here, so the view id chooses between opening topics
        // and opening the link; any other id does nothing.
        int viewId=v.getId();
        switch(viewId){
            case R.id.resource_layout_wrapper:
                     String resourceId=mResourcesList.get(pos).getId();
                Intent topicsIntent=null;
                try {
                    // topics is parsed on every tap. A resource id with no entry makes getString
                    // throw, and the empty-content toast is shown instead of TopicsActivity.
                    JSONObject data=new JSONObject(topics);
                     topicsIntent=new Intent(this,TopicsActivity.class);
                    // getString returns the entry under this resource's id as text, so an array or
                    // object is forwarded as its JSON text.
                    topicsIntent.putExtra("topicsData",data.getString(resourceId));
                    // The chapter title this screen received becomes the next screen's title, not
                    // the resource's name.
                    topicsIntent.putExtra("title",title);
                    topicsIntent.putExtra("TopicsActivity.COLOR",color);
                    topicsIntent.putExtra("TopicsActivity.Grade",grade);
                    startActivity(topicsIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResourcesActivity.this, getString(R.string.error_lesson_content_empty), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.attribution_link:
                String link=mResourcesList.get(pos).getAttributionLink();
                // The link is passed on exactly as stored in the resource data.
                launchChromeTab(link);
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart binds the service and onStop unbinds it, so each bind is paired with an unbind.
        mCustomTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCustomTabActivityHelper.unbindCustomTabsService(this);
    }

   /**
    * Both callbacks are empty, so connecting and disconnecting trigger no action here.
    */
   private CustomTabActivityHelper.ConnectionCallback mConnectionCallback=new CustomTabActivityHelper.ConnectionCallback() {
       @Override
       public void onCustomTabsConnected() {}

       @Override
       public void onCustomTabsDisconnected() {}
   };
}
