/*
 * Stores a successful lessons answer for one user. The lessons array becomes the data of a single
 * tcommon row, keyed by the user id, an empty entity id and "lessons". That row is updated in
 * place, or inserted when none exists, and then the day of the fetch goes to the preferences. An
 * answer without status "success" changes nothing, and malformed JSON or a missing lessons array
 * is logged with nothing written.
 */
package com.quabetix.parents.rest;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.contentprovider.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the responses for action 40. The lessons are kept as JSON text in the user's tcommon row
 * under the key "lessons", and the fetch date in PREF_LAST_LESSON_FETCH_DATE.
 */
public class LessonsInfoProcessor implements Processor {

    private static final String TAG = LessonsInfoProcessor.class.getName();
    private static final String KEY_LESSONS = "lessons";
    private Context mContext;

    public LessonsInfoProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.optString("status").equals("success"))
                return;
            // Selection arguments for the update below, in the order tuserid, entityid, key, with
            // the id passed as text.
            String[] key = {paramId, "", KEY_LESSONS};
            ContentValues values = new ContentValues();
            // paramId must be the decimal user id; any other text throws NumberFormatException,
            // which this catch does not handle.
            values.put("tuserid", Integer.parseInt(paramId));
            values.put("entityid", "");
            values.put("key", KEY_LESSONS);
            // getJSONArray throws when lessons is absent or not an array, so no row or date is
            // written then.
            values.put("data", json.getJSONArray("lessons").toString());
            values.put("dom", json.optString("dom"));
            values.put("doc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            values.put("active", 1);
            // One row per user and key, as the unique index of tcommon asks
            if (mContext.getContentResolver().update(DataProvider.CONTENT_URI_TCOMMON, values, "tuserid=? and entityid=? and key=?", key) == 0)
                mContext.getContentResolver().insert(DataProvider.CONTENT_URI_TCOMMON, values);
            // Written only after the row is stored, so a failed answer keeps the previous fetch
            // day; commit writes before returning.
            mContext.getSharedPreferences(Constants.PREF_QUABETIX, Context.MODE_PRIVATE).edit()
                    .putString(Constants.PREF_LAST_LESSON_FETCH_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).commit();
        } catch (JSONException e) {
            Log.e(TAG, "Lessons answer not stored: " + e.getMessage());
        }
    }
}
