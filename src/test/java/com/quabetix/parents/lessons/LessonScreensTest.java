/*
 * Drives the lesson screens from a JSON lesson, as a list would hand it over. ChaptersActivity
 * starts with the lesson, each tap is captured as the next started intent, and that intent starts
 * the following screen, so resources() and topics() reach ResourcesActivity and TopicsActivity
 * through real taps. Results are read through Robolectric shadows: started intents, toasts, loaded
 * WebView URLs, the clipboard and drawable resource ids. A browser is registered in the package
 * manager only where a test needs one, and the grade adapters are checked on their own.
 */
package com.quabetix.parents.lessons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetix.parents.R;
import com.quabetix.parents.customtabs.WebViewActivity;
import com.quabetix.parents.tabs.fragments.GradeSelectionAdapter;
import com.quabetix.parents.youtubeplayer.YoutubePlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The lesson screens as a lesson list would start them: chapters, resources, topics, then the
 * web view, the YouTube player and the custom tab's copy button; plus the grade adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonScreensTest {

    /**
     * Chapter c2 has no resources entry, and resource r2 has no topics entry and an empty
     * attribution link. r1's three topics each use a different target container (YouTube player,
     * in-app browser, new browser), so every branch the tests take has a row. Keys and most values
     * are unquoted; URLs and empty strings are single-quoted.
     */
    private static final String LESSON = "{data:{chapters:[{id:c1,name:Fractions},{id:c2,name:Decimals}],"
            + "resources:{c1:[{id:r1,name:Basics,attribution:Khan,attribution_link:'https://k.org/a',type:video,whois:k},"
            + "{id:r2,name:Extra,attribution:'',attribution_link:'',type:doc,whois:k}]},"
            + "topics:{r1:[" + topic("Intro", "Video", "youtubeplayer", "https://youtu.be/abc12", "abc12") + ","
            + topic("Notes", "Document", "inappbrowser", "https://k.org/n", "n") + ","
            + topic("Quiz", "Test", "newbrowser", "https://k.org/q", "q") + "]}}}";

    /**
     * Builds one topic object with free access, whose content object holds the quoted url and the
     * id.
     */
    private static String topic(String title, String type, String target, String url, String id) {
        return "{title:" + title + ",topic_type:" + type + ",access_type:free,target_container:" + target
                + ",content:{url:'" + url + "',id:" + id + "}}";
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its list is bound before
        // any row is read.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ChaptersActivity chapters() {
        Intent intent = new Intent(app(), ChaptersActivity.class)
                .putExtra(ChaptersActivity.EXTRA_DATA, LESSON).putExtra(ChaptersActivity.EXTRA_TITLE, "Maths")
                .putExtra(ChaptersActivity.EXTRA_COLOR, "#3F51B5").putExtra(ChaptersActivity.EXTRA_GRADE, "Grade 5");
        return start(ChaptersActivity.class, intent);
    }

    /** Resources of chapter c1, opened by tapping it. */
    private static ResourcesActivity resources() {
        ChaptersActivity chapters = chapters();
        // Tapping chapter c1, which has resources, records the ResourcesActivity intent that the
        // next line starts.
        row(chapters, R.id.chapterRecyclerview, 0).performClick();
        return start(ResourcesActivity.class, next(chapters));
    }

    /** Topics of resource r1, opened by tapping it. */
    private static TopicsActivity topics() {
        ResourcesActivity resources = resources();
        row(resources, R.id.resourcesRecyclerview, 0).performClick();
        return start(TopicsActivity.class, next(resources));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(Activity activity, int listId, int pos) {
        return row((RecyclerView) activity.findViewById(listId), pos);
    }

    private static View row(RecyclerView list, int pos) {
        // Idling runs work posted to the main thread, and the explicit measure and layout at 480
        // by 1600 pixels create the view holders; without them findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String clip() {
        // Reads the text of the first item of the primary clip, which is where the copy actions
        // put the URL.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    /** A browser handling web URLs, with the Custom Tabs service or without. */
    private static void installBrowser(boolean customTabs) {
        // The activity's filter resolves ACTION_VIEW for http and https links; with customTabs
        // set, the same package also offers a service for the Custom Tabs connection action, as
        // customTabCopyButtonPutsTheUrlOnTheClipboard needs.
        ComponentName main = new ComponentName("com.browser", "com.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        if (customTabs) {
            ComponentName tabs = new ComponentName("com.browser", "com.browser.Tabs");
            shadowOf(app().getPackageManager()).addServiceIfNotPresent(tabs);
            shadowOf(app().getPackageManager()).addIntentFilterForService(tabs,
                    new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        }
    }

    @Test
    public void chaptersListTheLessonAndOpenResources() {
        ChaptersActivity activity = chapters();
        // A later adapter's listener does not take this screen's taps
        new ChaptersAdapter(activity, new ArrayList<Chapter>(), "#000000", (v, pos) -> fail());
        assertEquals("Maths", activity.getSupportActionBar().getTitle());
        // Row 1 is c2, and its title comes from the lesson's chapter list; the action bar shows
        // EXTRA_TITLE.
        assertEquals("Decimals", text(row(activity, R.id.chapterRecyclerview, 1), R.id.chapter_title));
        row(activity, R.id.chapterRecyclerview, 0).performClick();
        Intent intent = next(activity);
        assertEquals(ResourcesActivity.class.getName(), intent.getComponent().getClassName());
        // The next screen's title is the tapped chapter's name, and the grade is passed on
        // unchanged.
        assertEquals("Fractions", intent.getStringExtra(ResourcesActivity.EXTRA_TITLE));
        assertEquals("Grade 5", intent.getStringExtra(ResourcesActivity.EXTRA_GRADE));
    }

    @Test
    public void chapterWithoutResourcesToastsAndStaysPut() {
        ChaptersActivity activity = chapters();
        // c2 has no resources, so the tap starts nothing and shows error_lesson_content_empty
        // instead.
        row(activity, R.id.chapterRecyclerview, 1).performClick();
        assertNull(next(activity));
        assertEquals(app().getString(R.string.error_lesson_content_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resourcesOpenTopicsAndTheLinkFallsBackToWebView() {
        ResourcesActivity activity = resources();
        View first = row(activity, R.id.resourcesRecyclerview, 0);
        assertEquals("Basics", text(first, R.id.resource_title));
        assertEquals("Khan", text(first, R.id.attribution));
        // r2's attribution link is the empty string, so its link view is hidden.
        assertEquals(View.GONE, row(activity, R.id.resourcesRecyclerview, 1).findViewById(R.id.attribution_link).getVisibility());
        // No browser is installed here, so the attribution link opens the app's own
        // WebViewActivity with the URL.
        first.findViewById(R.id.attribution_link).performClick();
        Intent web = next(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://k.org/a", web.getStringExtra(WebViewActivity.EXTRA_URL));
        first.performClick();
        Intent topics = next(activity);
        assertEquals(TopicsActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals("Fractions", topics.getStringExtra(TopicsActivity.EXTRA_TITLE));
    }

    @Test
    public void resourceWithMissingTopicsToasts() {
        ResourcesActivity activity = resources();
        // r2 has no topics entry, so the tap shows the same empty-content toast and starts
        // nothing.
        row(activity, R.id.resourcesRecyclerview, 1).performClick();
        assertNull(next(activity));
        assertEquals(app().getString(R.string.error_lesson_content_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicsShowIconsByTypeAndOpenEachContainer() {
        TopicsActivity activity = topics();
        // The expected icons in row order, matching the topic types Video, Document and Test.
        int[] icons = {R.drawable.ic_video_icon, R.drawable.ic_doc_icon, R.drawable.ic_test_icon};
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) row(activity, R.id.topicsRecyclerview, i).findViewById(R.id.topic_type_image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The youtubeplayer topic opens YoutubePlayerActivity, with the topic's full URL in the
        // COPY extra.
        row(activity, R.id.topicsRecyclerview, 0).performClick();
        Intent player = next(activity);
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://youtu.be/abc12", player.getStringExtra(YoutubePlayerActivity.COPY));
        // The inappbrowser topic opens WebViewActivity.
        row(activity, R.id.topicsRecyclerview, 1).performClick();
        assertEquals("https://k.org/n", next(activity).getStringExtra(WebViewActivity.EXTRA_URL));
        // The newbrowser topic hands the link to an outside app, so one must exist before the tap;
        // the result is a plain ACTION_VIEW intent with the URL as its data.
        installBrowser(false);
        row(activity, R.id.topicsRecyclerview, 2).performClick();
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://k.org/q", view.getDataString());
    }

    @Test
    public void topicsToastWhenOfflineOrNoAppOpensTheLink() {
        TopicsActivity activity = topics();
        // With no browser installed, the newbrowser topic starts nothing and shows
        // error_no_available_supported_apps.
        row(activity, R.id.topicsRecyclerview, 2).performClick();
        assertNull(next(activity));
        assertEquals(app().getString(R.string.error_no_available_supported_apps), ShadowToast.getTextOfLatestToast());
        // A null active network makes the device look offline; the YouTube topic then shows
        // error_no_internet instead of starting the player.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(activity, R.id.topicsRecyclerview, 0).performClick();
        assertNull(next(activity));
        assertEquals(app().getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTabCopyButtonPutsTheUrlOnTheClipboard() throws Exception {
        ResourcesActivity activity = resources();
        // With a Custom Tabs service present, the attribution link becomes a VIEW intent aimed at
        // the browser package instead of WebViewActivity.
        installBrowser(true);
        row(activity, R.id.resourcesRecyclerview, 0).findViewById(R.id.attribution_link).performClick();
        Intent tab = next(activity);
        assertEquals("com.browser", tab.getPackage());
        assertEquals("https://k.org/a", tab.getDataString());
        // The custom tab's action button carries a PendingIntent; sending it and idling the main
        // looper runs the copy handler, which puts the URL on the clipboard and shows the toast.
        PendingIntent copy = tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE)
                .getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        copy.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://k.org/a", clip());
        assertEquals("URL copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewLoadsTheUrlAndCopiesIt() {
        TopicsActivity topics = topics();
        row(topics, R.id.topicsRecyclerview, 1).performClick();
        // The intent captured from the inappbrowser topic starts WebViewActivity, which loads its
        // EXTRA_URL on creation.
        WebViewActivity activity = start(WebViewActivity.class, next(topics));
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("https://k.org/n", shadowOf(web).getLastLoadedUrl());
        // The copy menu item has the same clipboard and toast result as the custom tab's button.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_copy));
        assertEquals("https://k.org/n", clip());
        assertEquals("URL copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubePlayerPlaysTheVideoIdOfItsExtras() {
        TopicsActivity topics = topics();
        row(topics, R.id.topicsRecyclerview, 0).performClick();
        YoutubePlayerActivity activity = start(YoutubePlayerActivity.class, next(topics));
        WebView web = (WebView) activity.findViewById(R.id.youtube_web_view);
        // The player loads the embed address for the video id abc12 and titles the action bar with
        // the topic's title.
        assertEquals("https://www.youtube.com/embed/abc12", shadowOf(web).getLastLoadedUrl());
        assertEquals("Intro", activity.getSupportActionBar().getTitle());
    }

    /** Rows are 10dp high text: 20 px at density 2. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void gradeSpinnerOffersAllButTheLastGrade() {
        // With three grades the adapter reports two, leaving out the last one; an empty list
        // reports zero rather than a negative count.
        List<Grade> grades = Arrays.asList(new Grade("1"), new Grade("2"), new Grade("Select"));
        GradeSpinnerAdapter adapter = new GradeSpinnerAdapter(app(), 0, grades);
        assertEquals(2, adapter.getCount());
        // getView and getDropDownView are each called with no convertView and no parent, and both
        // set the text size.
        assertEquals(20f, ((TextView) adapter.getView(0, null, null)).getTextSize(), 0.01f);
        assertEquals(20f, ((TextView) adapter.getDropDownView(0, null, null)).getTextSize(), 0.01f);
        assertEquals(0, new GradeSpinnerAdapter(app(), 0, new ArrayList<Grade>()).getCount());
    }

    @Test
    public void gradeSelectionBindsTheRowsHandedToIt() {
        final List<Integer> clicked = new ArrayList<>();
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // The list is never attached to the host's window, so row() measures and lays it out by
        // hand.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new GradeSelectionAdapter(host, Arrays.asList(new Grade("Grade 1"), new Grade("Grade 2")),
                new GradeSelectionAdapter.GradeListClickListener() {
                    @Override
                    public void gradeItemClicked(View v, int position) {
                        clicked.add(position);
                    }
                }));
        // The grade rows reuse the chapter_title id for their text.
        assertEquals("Grade 2", text(row(list, 1), R.id.chapter_title));
        // Clicking the second row passes position 1 to the listener, exactly once.
        row(list, 1).performClick();
        assertEquals(Collections.singletonList(1), clicked);
    }
}
