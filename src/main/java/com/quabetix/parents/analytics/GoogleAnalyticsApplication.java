/*
 * Keeps one process-wide Firebase Analytics handle, created when the application starts. A static
 * instance lets screens and events be reported from anywhere.
 */
package com.quabetix.parents.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleAnalyticsApplication extends Application {


    public static final String TAG = GoogleAnalyticsApplication.class
            .getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set in onCreate; getInstance returns null until the application object has been created.
     */
    private static GoogleAnalyticsApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static synchronized GoogleAnalyticsApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(Activity activity, String screenName) {
        // Set screen name.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);


    }

    /**
     * The category becomes the Firebase event name, and the action is the only bundle parameter.
     */
    public void trackEvent(String category, String action, String label) {

        Bundle bundle = new Bundle();
        bundle.putString("action", action);

        mFirebaseAnalytics.logEvent(category, bundle);
    }

}
