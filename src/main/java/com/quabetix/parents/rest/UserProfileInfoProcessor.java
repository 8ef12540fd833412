/*
 * Applies a successful profile answer to the tuser row addressed by appending paramId to the users
 * URI. Only the columns present in the user object are written, through
 * LoginInfoProcessor.getUserValues. The current user is then flagged as updated when its id is
 * that row. Other answers change nothing, and bad JSON is logged.
 */
package com.quabetix.parents.rest;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.models.CurrentUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the responses for action 3. The user's profile updates the tuser row whose local id is
 * paramId.
 */
public class UserProfileInfoProcessor implements Processor {

    private static final String TAG = UserProfileInfoProcessor.class.getName();
    private Context mContext;

    public UserProfileInfoProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.optString("status").equals("success"))
                return;
            // With no selection the row is chosen by the id in the path alone; if no such row
            // exists, nothing is updated and nothing is inserted.
            mContext.getContentResolver().update(Uri.withAppendedPath(DataProvider.CONTENT_URI_USERS, paramId),
                    LoginInfoProcessor.getUserValues(json.getJSONObject("user")), null, null);
            // A loaded current user no longer matches its row
            if (String.valueOf(CurrentUser.getInstance(mContext).getId()).equals(paramId))
                CurrentUser.getInstance(mContext).setProfileUpdated(true);
        } catch (JSONException e) {
            Log.e(TAG, "Profile answer not stored: " + e.getMessage());
        }
    }
}
