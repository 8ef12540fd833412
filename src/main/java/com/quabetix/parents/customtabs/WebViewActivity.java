/*
 * Shows the URL passed in the launching intent in an in-app WebView beneath a toolbar. The toolbar
 * is colored from an intent extra, or from the app's primary color when none is given. onCreate
 * reads both extras, loads the page and sets up the action bar. The options menu's copy action
 * puts that same stored URL on the clipboard, and the home button goes back.
 */
package com.quabetix.parents.customtabs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quabetix.parents.R;

public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "com.quabetix.parents.customtabs.WebViewActivity.EXTRA_URL";
    /**
     * The value must be a string Color.parseColor accepts, such as "#3F51B5"; otherwise onCreate
     * throws when it colors the toolbar.
     */
    public static final String EXTRA_COLOR = "WebViewActivity.EXTRA_COLOR";

    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        this.url = getIntent().getStringExtra(EXTRA_URL);
        String tabColor = getIntent().getStringExtra(EXTRA_COLOR);
        if(tabColor==null){
            int color = ContextCompat.getColor(this,R.color.colorPrimary);
            // toHexString gives the ARGB int in lowercase hex, so an opaque 0xFF3F51B5 becomes
            // "#ff3f51b5", which parseColor reads as #AARRGGBB.
            tabColor = "#"+Integer.toHexString(color);

        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        WebView webView = (WebView)findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(this.url);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(tabColor));
        // The title is the raw URL string as received, not the page title.
        getSupportActionBar().setTitle(url);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.web_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_copy:
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the url field read in onCreate, not the page currently shown, so the text
                // stays the same after in-page navigation.
                ClipData clip = ClipData.newPlainText("Copied", url);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "URL copied",Toast.LENGTH_LONG).show();
                return true;
            default:return super.onOptionsItemSelected(item);
        }

    }
}
