/*
 * Runs REST requests in the background and reports their results to the rest of the app. Each
 * queued intent names an action code, an HTTP verb, form parameters and optional extras for a URL
 * suffix, a user id and opaque callback data. onHandleWork resolves the URL through
 * ProcessorFactory and runs the matching perform method. A processor, if one exists for the
 * action, parses the response text. The text is then broadcast locally under the action's filter
 * name, together with the callback data. The perform methods share the static statusCode field,
 * and each HTTP call overwrites it with the last response code it received.
 */
package com.quabetix.parents.rest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RESTJobService extends JobIntentService {

	private static final String TAG = RESTJobService.class.getName();
    public static final String KEY_URL = "url";
    public static final String KEY_RESPONSE = "response";
    /**
     * This static field is shared by every request. It holds 200 or the server's code from the
     * most recent completed response. A timeout or an exception leaves the previous value in
     * place. The broadcast never carries it, so readers must consult this field directly.
     */
    public static int statusCode = 0;

    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 1000;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {

        // Every enqueue uses the same JOB_ID, so all requests go through this one service's work
        // queue.
        enqueueWork(context, RESTJobService.class, JOB_ID, work);
    }

    /**
     * Works on the JobIntentService background thread, so the blocking network calls below do not
     * run on the main thread.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        // Extract the URL and data from the incoming Intent
        String returnData ="";
        Bundle extras = intent.getExtras();
        // Without an action extra nothing is sent and no broadcast goes out, so a receiver waiting
        // on a result gets nothing.
        if ((extras == null) || !extras.containsKey("com.pasonet.quabetix.rest.EXTRA_ACTION")) {
            Log.e(TAG, "Missing data with the Intent");
        } else {

            String callBackData = "";
            if(extras.containsKey("com.pasonet.callback.data"))
                callBackData = extras.getString("com.pasonet.callback.data", "");

            // A missing action defaults to -1. That value has no URL mapping, so getActionURL
            // returns null.
            int action = extras.getInt("com.pasonet.quabetix.rest.EXTRA_ACTION", -1);
            // A missing verb defaults to 1, which means GET.
            int type = extras.getInt("com.pasonet.quabetix.rest.EXTRA_HTTP_VERB", 1);
            HashMap<String, String> data = (HashMap<String,String>)extras.getSerializable("com.pasonet.quabetix.rest.EXTRA_PARAMS");
            String url = ProcessorFactory.getActionURL(action);
            // The suffix is appended as raw text with no separator added, for example an id after
            // a path that ends in a slash.
            if(extras.containsKey("com.pasonet.quabetix.rest.EXTRA_URL_APPEND_PARAM"))
                url = url + extras.getString("com.pasonet.quabetix.rest.EXTRA_URL_APPEND_PARAM");
            Log.d(TAG, url);
            // 1 = GET, 2 = POST, 3 = PUT, 4 = DELETE
            switch (type)
            {
                case 1:
                    returnData = performGETCall(url, data);
                    break;
                case 2:
                    returnData = performPOSTCall(url, data);
                    break;
                case 3:
                    returnData = performPUTCall(url, data);
                    break;
                case 4:
                    returnData = performDELETECall(url, data);
                    break;
            }
            Log.d(TAG, "RESPONSE : " + returnData);
            // The perform methods return error bodies and the timeout or exception markers as
            // ordinary strings. Those also reach the processor and the broadcast.
            if(returnData != null) {
                Processor processor = ProcessorFactory.createProcessor(this, action);
                // The user id extra is passed through as paramId, and the empty string is used
                // when it is absent.
                if (processor != null)
                    processor.parse(0, returnData, extras.containsKey("com.pasonet.quabetix.rest.EXTRA_TUSER_ID") ? extras.getString("com.pasonet.quabetix.rest.EXTRA_TUSER_ID") : "");
            }
            // The result code is always 0 whatever the HTTP outcome. Receivers must tell success
            // from failure by the returned text or by statusCode.
            BroadcastResponse(action, 0, returnData, callBackData);
        }
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers inside this app process that
     * registered for getActionFilter(action) receive it.
     */
    public void BroadcastResponse(int action, int resultCode, String returnData, String callbackData) {
        Log.v(TAG, "Sending broadcast for:"+ ProcessorFactory.getActionFilter(action));
        Intent localIntent = new Intent(ProcessorFactory.getActionFilter(action));
        localIntent.putExtra("com.pasonet.quabetix.rest.EXTRA_RESULT_CODE", resultCode);
        localIntent.putExtra("com.pasonet.quabetix.rest.EXTRA_RESULT_DATA", returnData);
        localIntent.putExtra("com.pasonet.callback.data", callbackData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
    /**
     * Parameters travel in the query string. If encoding fails, stringURL stays empty, new URL
     * throws, and the method returns "{status:exception}".
     */
    public String performGETCall(String requestURL,
                                 HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        String stringURL = "";
        try {
            stringURL = requestURL + "?" + getPostDataString(postDataParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            url = new URL(stringURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both the connect and the read wait up to 30 seconds. Going past either one lands in
            // the SocketTimeoutException branch.
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

            // getResponseCode is what actually sends the request and waits for the status line.
            int responseCode = conn.getResponseCode();
            // Only exactly 200 counts as success. Other 2xx codes are read through the
            // error-stream branch.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                statusCode = HttpURLConnection.HTTP_OK;
                String line;
                // Lines are joined with no separator, so line breaks in the body are lost.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
            else {
                statusCode = responseCode;
                String line;
                // getErrorStream returns null when the server sent no error body. The reader then
                // throws, and the generic catch turns it into "{status:exception}".
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
        }
        catch (SocketTimeoutException ste) {
            // This marker is a fixed string returned as the response and is not JSON from the
            // server. statusCode keeps its previous value.
            response = "{status:timeout}";
        }
        catch (Exception e) {
            response = "{status:exception}";
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The form-encoded parameters are written as the request body before the response code is
     * read.
     */
    public String performPOSTCall(String requestURL,
                                  HashMap<String, String> postDataParams) {

        URL url;
        String response = "";
        try {
            url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            // The writer and stream are flushed and closed before getResponseCode so the whole
            // body is sent first.
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            conn.getResponseMessage();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                statusCode = HttpURLConnection.HTTP_OK;
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
            else {
                statusCode = responseCode;
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
        }
        catch (SocketTimeoutException ste) {
            response = "{status:timeout}";
        }
        catch (Exception e) {
            response = "{status:exception}";
            e.printStackTrace();
        }
        return response;
    }

    /**
     * This mirrors the POST path with the PUT verb. doInput is left at its default, which still
     * allows reading the response.
     */
    public String performPUTCall(String FullURL,  HashMap<String, String> params)
    {
        URL url;
        String response = "";
        try {
            url = new URL(FullURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                statusCode = HttpURLConnection.HTTP_OK;
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
            else
            {
                statusCode = responseCode;
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
        }
        catch (SocketTimeoutException ste) {
            response = "{status:timeout}";
        } catch (Exception e) {
            response = "{status:exception}";
            e.printStackTrace();
        }
        return response;
    }

    /**
     * As with GET, the parameters go in the query string. Redirects are not followed, so a 3xx
     * reply falls into the error-stream branch.
     */
    public String performDELETECall(String requestURL,
                                    HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        try {
            url = new URL(requestURL + "?" + getPostDataString(postDataParams));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("DELETE");
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                statusCode = HttpURLConnection.HTTP_OK;
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
            else {
                statusCode = responseCode;
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
        } catch (SocketTimeoutException ste) {
            response = "{status:timeout}";
        } catch (Exception e) {
            response = "{status:exception}";
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Joins the entries as key=value pairs separated by "&" and URL-encodes each key and value in
     * UTF-8. For example, {a="x y"} gives "a=x+y". The pair order follows HashMap iteration and is
     * not fixed. An empty map gives "", so the GET and DELETE URLs then end with a bare "?".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Only delegates to the superclass, and there is no cleanup of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
