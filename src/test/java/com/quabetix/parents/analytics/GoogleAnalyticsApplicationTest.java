package com.quabetix.parents.analytics;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import com.quabetix.parents.tabs.ParentsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What Firebase Analytics does with a screen view or an event cannot be seen here (it only logs,
 * and keeps its state in statics shared by the tests of one sandbox); what can: the application
 * class and screens and events going through it without error.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsApplicationTest {

	@Test
	public void appIsTheAnalyticsApplicationAndScreensAndEventsGoThroughIt() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GoogleAnalyticsApplication);
		assertSame(app, GoogleAnalyticsApplication.getInstance());
		// onResume calls trackScreenView
		Robolectric.buildActivity(ParentsListActivity.class, new Intent(app, ParentsListActivity.class).putExtra(ParentsListActivity.DATA_KEY, "[]")).setup().pause().resume();
		GoogleAnalyticsApplication.getInstance().trackEvent("Chat", "send", "message");
	}
}
