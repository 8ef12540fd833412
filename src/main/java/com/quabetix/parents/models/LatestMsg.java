/*
 * Builds a read-only summary of one conversation from the current row of a cursor. Every field is
 * set only inside fromCursor and is then read back through the getters, since the class has no
 * setters.
 */
package com.quabetix.parents.models;

import android.database.Cursor;

import com.quabetix.parents.dbmanager.ViewLatestPost;

/**
 * The latest message of one conversation, read from a view_latest_post row.
 */
public class LatestMsg {

    private String partnerid;
    private String name;
    private String photo;
    private String partnertype;
    private String text;
    private String reference;
    private String msgstatus;
    private String upc;
    private String dop;

    /**
     * The partner type is a word: "School" for a school message ("em"), "Group" for a group
     * message ("um"), otherwise the partner's user type: "Teacher" (skt), "Parent" (pt) or
     * "Student".
     */
    public static LatestMsg fromCursor(Cursor cursor) {
        // The cursor must already be on a row and must offer every column read below. A column
        // that is absent from the row gives an index of -1 rather than a value.
        LatestMsg msg = new LatestMsg();
        msg.partnerid = cursor.getString(cursor.getColumnIndex("partnerid"));
        msg.name = cursor.getString(cursor.getColumnIndex(ViewLatestPost.COLUMN_AUTHOR_NAME));
        msg.photo = cursor.getString(cursor.getColumnIndex(ViewLatestPost.COLUMN_AUTHOR_PHOTO));
        msg.text = cursor.getString(cursor.getColumnIndex("text"));
        msg.reference = cursor.getString(cursor.getColumnIndex("reference"));
        msg.msgstatus = cursor.getString(cursor.getColumnIndex("msgstatus"));
        // upc is read with getString, so a count stored as an integer comes back as its text, e.g.
        // 3 becomes "3".
        msg.upc = cursor.getString(cursor.getColumnIndex("upc"));
        msg.dop = cursor.getString(cursor.getColumnIndex("dop"));
        String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
        String authortype = cursor.getString(cursor.getColumnIndex(ViewLatestPost.COLUMN_AUTHOR_TYPE));
        // msgtype is checked before the author type, so a group message written by a teacher shows
        // as "Group". Calling equals on the literal lets a null value fall through to the next
        // check, and null in both columns ends at "Student".
        if ("em".equals(msgtype)) {
            msg.partnertype = "School";
        } else if ("um".equals(msgtype)) {
            msg.partnertype = "Group";
        } else if ("skt".equals(authortype)) {
            msg.partnertype = "Teacher";
        } else if ("pt".equals(authortype)) {
            msg.partnertype = "Parent";
        } else {
            msg.partnertype = "Student";
        }
        return msg;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPartnertype() {
        return partnertype;
    }

    public String getText() {
        return text;
    }

    public String getReference() {
        return reference;
    }

    public String getMsgstatus() {
        return msgstatus;
    }

    public String getUpc() {
        return upc;
    }

    public String getDop() {
        return dop;
    }
}
