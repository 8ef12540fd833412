package com.quabetix.parents.rest;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.models.CurrentUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the responses for action 2. A successful sign-in stores the user's tuser row and makes
 * that user the current one.
 */
public class LoginInfoProcessor implements Processor {

    private static final String TAG = LoginInfoProcessor.class.getName();
    /**
     * The keys of the answer's user object that are stored, each into the tuser column of its name.
     */
    private static final String[] USER_COLUMNS = {"userid", "username", "type", "displayname", "photo", "data",
            "schools", "forums", "featureapplicable", "authtoken", "securitytoken", "dom"};
    private Context mContext;

    public LoginInfoProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        try {
            // Error bodies and the status placeholders carry no "success" status and store nothing.
            JSONObject json = new JSONObject(response);
            if (!json.optString("status").equals("success"))
                return;
            JSONObject user = json.getJSONObject("user");
            String userId = user.getString("userid");
            ContentValues values = getUserValues(user);
            values.put("active", 1);
            // A user signing in again keeps the local row, and with it the local id other tables hold
            if (mContext.getContentResolver().update(DataProvider.CONTENT_URI_USERS, values, "userid=?", new String[]{userId}) == 0)
                mContext.getContentResolver().insert(DataProvider.CONTENT_URI_USERS, values);
            SharedPreferences.Editor editor = mContext.getSharedPreferences(Constants.PREF_QUABETIX, Context.MODE_PRIVATE).edit();
            editor.putString(Constants.PREF_USER_ID, userId);
            editor.putString(Constants.PREF_LOGGED_IN_USER, userId);
            JSONArray schools = user.optJSONArray("schools");
            if (schools != null && schools.length() > 0)
                editor.putString(Constants.PREF_SCHOOL + userId, schools.getJSONObject(0).getString("id"));
            editor.commit();
            // The next getInstance loads the signed-in user
            CurrentUser.setInstance(null);
        } catch (JSONException e) {
            Log.e(TAG, "Sign-in answer not stored: " + e.getMessage());
        }
    }

    /**
     * Only the keys present are put, so a partial user object leaves the other columns as they
     * are. Objects and arrays are kept as their JSON text.
     */
    static ContentValues getUserValues(JSONObject user) throws JSONException {
        ContentValues values = new ContentValues();
        for (String column : USER_COLUMNS) {
            if (user.has(column))
                values.put(column, user.getString(column));
        }
        return values;
    }
}
