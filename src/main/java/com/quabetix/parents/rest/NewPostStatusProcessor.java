package com.quabetix.parents.rest;

import android.content.Context;
import android.util.Log;

import com.quabetix.parents.models.CurrentUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the responses for action 123: whether new posts wait on the server, kept as the current
 * user's new-message flag.
 */
public class NewPostStatusProcessor implements Processor {

    private static final String TAG = NewPostStatusProcessor.class.getName();
    private Context mContext;

    public NewPostStatusProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("success"))
                CurrentUser.getInstance(mContext).setNewMessageAvailable(json.getBoolean("newpost"));
        } catch (JSONException e) {
            Log.e(TAG, "New post status not read: " + e.getMessage());
        }
    }
}
