package com.quabetix.parents.youtubeplayer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.quabetix.parents.R;
import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;

import java.util.Collections;

/**
 * Plays the YouTube video VIDEO_ID in the embedded player page in a WebView, titled TITLE. The
 * copy menu item puts the COPY URL on the clipboard.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    public static final String VIDEO_ID = "YoutubePlayerActivity.VIDEO_ID";
    public static final String TITLE = "YoutubePlayerActivity.TITLE";
    public static final String COPY = "YoutubePlayerActivity.COPY";

    private WebView webView;
    private String copyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        copyUrl = getIntent().getStringExtra(COPY);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        webView = (WebView) findViewById(R.id.youtube_web_view);
        // The player page needs JavaScript, and a WebChromeClient for its HTML5 video.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // YouTube's embedded player asks for a Referer naming the embedding app.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(VIDEO_ID),
                Collections.singletonMap("Referer", "https://" + getPackageName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Copied", copyUrl));
                Toast.makeText(this, "URL copied", Toast.LENGTH_LONG).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        GoogleAnalyticsApplication.getInstance().trackScreenView(YoutubePlayerActivity.this, Constants.GA_LESSON_YOUTUBE_SCREEN);
    }

    /**
     * Pauses the player while the screen is not shown, so the video does not play on behind it.
     */
    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }
}
