package com.quabetix.parents.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsSession;

import java.util.List;

/**
 * Binds the Custom Tabs service of an installed browser while an activity is started, so URLs can
 * be pre-fetched with mayLaunchUrl, and opens URLs in a custom tab or through a fallback.
 */
public class CustomTabActivityHelper implements ServiceConnectionCallback {

    private CustomTabsClient mClient;
    private CustomTabsSession mCustomTabsSession;
    private ServiceConnection mConnection;
    private ConnectionCallback mConnectionCallback;

    /**
     * Opens the URI in a custom tab of a browser that supports them; with none installed the
     * fallback, if given, opens it.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        String packageName = getPackageNameToUse(activity);
        if (packageName == null) {
            if (fallback != null) fallback.openUri(activity, uri);
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * The first browser (ACTION_VIEW handler of a web URL) that also offers the Custom Tabs
     * service, or null.
     */
    private static String getPackageNameToUse(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) return info.activityInfo.packageName;
        }
        return null;
    }

    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.mConnectionCallback = connectionCallback;
    }

    /**
     * Binds to the Custom Tabs service, if a browser offers one and it is not bound yet.
     */
    public void bindCustomTabsService(Activity activity) {
        if (mClient != null) return;
        String packageName = getPackageNameToUse(activity);
        if (packageName == null) return;
        mConnection = new ServiceConnection(this);
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection)) mConnection = null;
    }

    public void unbindCustomTabsService(Activity activity) {
        if (mConnection == null) return;
        activity.unbindService(mConnection);
        mClient = null;
        mCustomTabsSession = null;
        mConnection = null;
    }

    /**
     * Tells the browser the URI is likely to be opened; does nothing until the service is
     * connected.
     */
    public void mayLaunchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (mClient == null) return;
        if (mCustomTabsSession == null) mCustomTabsSession = mClient.newSession(null);
        if (mCustomTabsSession != null) mCustomTabsSession.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        mClient = client;
        if (mConnectionCallback != null) mConnectionCallback.onCustomTabsConnected();
    }

    @Override
    public void onServiceDisconnected() {
        mClient = null;
        mCustomTabsSession = null;
        if (mConnectionCallback != null) mConnectionCallback.onCustomTabsDisconnected();
    }

    /**
     * Told when the Custom Tabs service connects or disconnects.
     */
    public interface ConnectionCallback {
        void onCustomTabsConnected();

        void onCustomTabsDisconnected();
    }

    /**
     * Opens the URI when no browser supports custom tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
