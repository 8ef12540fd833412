/*
 * Handles the copy button of the Custom Tab toolbar by taking the URL from the broadcast extra,
 * putting it on the clipboard as plain text labelled "Copied" and confirming with a toast.
 */
package com.quabetix.parents.lessons;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ChromeTabBroadCastReceiver extends BroadcastReceiver {
    /**
     * Key under which ResourcesActivity.createPendingCopyIntent stores the URL.
     */
    public static final String EXTRA_COPY_URL = "ChromeTabBroadCastReceiver.TEXT";
    @Override
    public void onReceive(Context context, Intent intent) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String url = intent.getStringExtra(EXTRA_COPY_URL);
        ClipData clip = ClipData.newPlainText("Copied", url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "URL copied", Toast.LENGTH_LONG).show();
    }
}
