/*
 * Signs out on a successful answer: every value in the app's preference file is cleared and the
 * cached current user is dropped. Other answers and unreadable JSON leave both as they were.
 */
package com.quabetix.parents.rest;

import android.content.Context;
import android.util.Log;

import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.models.CurrentUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the responses for action 50. A successful sign-out clears the preferences and the
 * current user; the stored rows stay.
 */
public class LogoutInfoProcessor implements Processor {

    private static final String TAG = LogoutInfoProcessor.class.getName();
    private Context mContext;

    public LogoutInfoProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        try {
            if (!new JSONObject(response).optString("status").equals("success"))
                return;
            // clear removes every key in the file, the signed-in user id included, and commit
            // finishes before the current user is reset.
            mContext.getSharedPreferences(Constants.PREF_QUABETIX, Context.MODE_PRIVATE).edit().clear().commit();
            CurrentUser.setInstance(null);
        } catch (JSONException e) {
            Log.e(TAG, "Sign-out answer not read: " + e.getMessage());
        }
    }
}
