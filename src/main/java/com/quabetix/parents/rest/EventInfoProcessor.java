/*
 * Turns one events answer into content-provider rows. It first builds every row in memory, then
 * deletes all stored events and bulk-inserts the new ones.
 */
package com.quabetix.parents.rest;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.quabetix.parents.contentprovider.DataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the responses for action 30. The events of the answer replace those stored; each row
 * keeps the whole event as JSON text in data.
 */
public class EventInfoProcessor implements Processor {

    private static final String TAG = EventInfoProcessor.class.getName();
    private Context mContext;

    public EventInfoProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing status reads as "", so a failed or empty answer returns here before
            // anything is deleted, and the stored events stay.
            if (!json.optString("status").equals("success"))
                return;
            JSONArray events = json.getJSONArray("events");
            ContentValues[] rows = new ContentValues[events.length()];
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                rows[i] = new ContentValues();
                // startdate uses getString, so an event without it throws. The catch then drops
                // the whole answer and nothing is deleted. The other keys fall back to "" or 0.
                rows[i].put("startdate", event.getString("startdate"));
                rows[i].put("city", event.optString("city"));
                rows[i].put("startage", event.optInt("startage"));
                rows[i].put("endage", event.optInt("endage"));
                rows[i].put("data", event.toString());
                rows[i].put("active", 1);
            }
            // The delete runs only after every row was built without error. An answer whose events
            // array is empty clears the table and inserts zero rows.
            mContext.getContentResolver().delete(DataProvider.CONTENT_URI_EVENTS, null, null);
            mContext.getContentResolver().bulkInsert(DataProvider.CONTENT_URI_EVENTS, rows);
        } catch (JSONException e) {
            Log.e(TAG, "Events answer not stored: " + e.getMessage());
        }
    }
}
