/*
 * Stores a post response for the user id carried in paramId by handing the raw response text to
 * PostUtility.insertPost, with no parsing here.
 */
package com.quabetix.parents.rest;

import android.content.Context;

import com.quabetix.parents.Util.PostUtility;

public class PostInfoProcessor implements Processor {

    private static final String TAG = PostInfoProcessor.class.getName();
    private Context mContext;

    public PostInfoProcessor(Context context) {
        mContext = context;
    }
    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        // paramId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on anything else, including the empty string the job service sends
        // when no user id extra is present.
        processPostInfo(response, Integer.parseInt(paramId));
    }

    private boolean processPostInfo(String response, int userId) {
        PostUtility.insertPost(mContext, response, userId, 1);
        return true;
    }
}
