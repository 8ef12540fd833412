package com.quabetix.parents.models;

import android.database.Cursor;

import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.dbmanager.PostTable;
import com.quabetix.parents.dbmanager.ViewPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of view_post. The message, links, attachments, subject, reference and target come from
 * the post's "data" JSON ({"text", "links", "attachments", "subject", "reference", "target"});
 * a missing key gives "" ("[]" for the two arrays).
 */
public class PostItem {

    private String postColumnid;
    private String postAuthorid;
    private String postAuthorName;
    private String postAuthorType;
    private String postAuthorPhoto;
    private String postTime;
    private String msgstatus;
    private JSONObject data;

    public static PostItem fromCursor(Cursor cursor) {
        PostItem postItem = new PostItem();
        postItem.postColumnid = cursor.getString(cursor.getColumnIndex(PostTable.COLUMN_POST_ID));
        postItem.postAuthorid = cursor.getString(cursor.getColumnIndex(ViewPost.COLUMN_AUTHOR_ID));
        postItem.postAuthorName = cursor.getString(cursor.getColumnIndex(ViewPost.COLUMN_AUTHOR_NAME));
        postItem.postAuthorType = cursor.getString(cursor.getColumnIndex(ViewPost.COLUMN_AUTHOR_TYPE));
        postItem.postAuthorPhoto = cursor.getString(cursor.getColumnIndex(ViewPost.COLUMN_AUTHOR_PHOTO));
        postItem.postTime = cursor.getString(cursor.getColumnIndex(PostTable.COLUMN_DOP));
        postItem.msgstatus = cursor.getString(cursor.getColumnIndex(PostTable.COLUMN_MSG_STATUS));
        try {
            postItem.data = new JSONObject(cursor.getString(cursor.getColumnIndex(PostTable.COLUMN_DATA)));
        } catch (JSONException | NullPointerException e) {
            postItem.data = new JSONObject();
        }
        return postItem;
    }

    /**
     * The post id ("postid" column), the same for the pending row and the server's answer.
     */
    public String getPostColumnid() {
        return postColumnid;
    }

    public String getPostAuthorid() {
        return postAuthorid;
    }

    public String getPostAuthorName() {
        return postAuthorName;
    }

    /**
     * The author's type code as a word: "Parent", "Teacher" or "Student"; an unknown code as is.
     */
    public String getPostAuthorType() {
        if (Constants.USER_TYPE_PARENT.equals(postAuthorType)) {
            return "Parent";
        } else if (Constants.USER_TYPE_TEACHER.equals(postAuthorType)) {
            return "Teacher";
        } else if (Constants.USER_TYPE_STUDENT.equals(postAuthorType)) {
            return "Student";
        }
        return postAuthorType;
    }

    public String getPostAuthorPhoto() {
        return postAuthorPhoto;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getMsgstatus() {
        return msgstatus;
    }

    public String getPostMsg() {
        return data.optString("text");
    }

    public String getPostLinks() {
        return data.optString("links", "[]");
    }

    public String getPostAttachments() {
        return data.optString("attachments", "[]");
    }

    public String getPostSubject() {
        return data.optString("subject");
    }

    public String getReference() {
        return data.optString("reference");
    }

    public String getPostTarget() {
        return data.optString("target");
    }
}
