package com.quabetix.parents.rest;

import android.content.Context;

import com.quabetix.parents.Util.PostUtility;

/**
 * Handles the responses for action 19, the older posts.
 */
public class OldPostsInfoProcessor implements Processor {

    private static final String TAG = OldPostsInfoProcessor.class.getName();
    private Context mContext;

    public OldPostsInfoProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void parse(int currentWeekView, String response, String paramId) {
        // As for PostInfoProcessor, paramId must be the decimal tuser id.
        PostUtility.insertPost(mContext, response, Integer.parseInt(paramId), 2);
    }
}
