package com.quabetix.parents.rest;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads the intent's data URL into the file named by EXTRA_DEST_FILE, then broadcasts the
 * result locally under the filter of the intent's action, as RESTJobService does. The result data
 * is the file's path, or {status:timeout} / {status:exception} when the file was not fetched.
 */
public class DownloadFileService extends IntentService {

    private static final String TAG = DownloadFileService.class.getName();

    public DownloadFileService() {
        super("DownloadFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String destFile = intent.getStringExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE");
        // Written beside the destination first, so a failed download leaves an earlier file whole
        File partFile = new File(destFile + ".part");
        String returnData;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            partFile.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            out.close();
            in.close();
            if (!partFile.renameTo(new File(destFile)))
                throw new IOException("Cannot write " + destFile);
            returnData = destFile;
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + e);
            partFile.delete();
            returnData = e instanceof SocketTimeoutException ? "{status:timeout}" : "{status:exception}";
        }
        Intent localIntent = new Intent(ProcessorFactory.getActionFilter(intent.getIntExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", -1)));
        localIntent.putExtra("com.pasonet.quabetix.rest.EXTRA_RESULT_CODE", 0);
        localIntent.putExtra("com.pasonet.quabetix.rest.EXTRA_RESULT_DATA", returnData);
        localIntent.putExtra("com.pasonet.callback.data", intent.getStringExtra("com.pasonet.callback.data"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
