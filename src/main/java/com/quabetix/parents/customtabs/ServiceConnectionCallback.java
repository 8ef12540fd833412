/*
 * Receives the Custom Tabs client on connect, and a notice on disconnect.
 */
package com.quabetix.parents.customtabs;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {

    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();

}
