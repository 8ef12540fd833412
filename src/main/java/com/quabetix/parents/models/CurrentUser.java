/*
 * Holds the signed-in user's profile as one shared instance. The first getInstance call stores its
 * Context and builds the object by reading USER_ID from the "quabetix_pref" preferences and
 * copying the matching row from the users content provider. Later calls return the same object and
 * ignore their Context. Other code reads and updates session flags, counters and document ids
 * through setters, and getEntityid fills the school id from preferences on first use, using the
 * stored Context. setInstance swaps the shared object; passing null makes the next getInstance
 * reload it.
 */
package com.quabetix.parents.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.quabetix.parents.contentprovider.DataProvider;

import java.io.Serializable;

public class CurrentUser implements Serializable{
    /**
     * Static fields belong to the class, so they are not written when an instance is serialized.
     */
    private static CurrentUser mInstance = null;
    /**
     * Set only when getInstance creates an instance, and read by the constructor and getEntityid.
     */
    private static Context mContext;
    private static final String TAG = CurrentUser.class.getName();

    private int id;

    private String displayname;

    private String type;

    private String photo;

    private String data;

    private String active;

    private String username;

    /**
     * These counters are not loaded by the constructor and stay 0 until set.
     */
    private int pt_notifications;
    private int inc_pt_conversation;
    private int inc_skt_conversation;

    private int fetchpost;

    private String featureapplicable;

    private String authtoken;

    private String dom;

    private String userid;

    private String securitytoken;

    private String schools;

    private String forums;

    private String entityid;

    private boolean isProfileUpdated;

    /**
     * The old and new document fields are never filled from the database here. They hold only what
     * other code sets during the session.
     */
    private String oldDocumentDOC;
    private String oldDocumentID;

    private String newDocumentDOC;
    private String newDocumentID;

    private boolean isnewpostAdded;

    /**
     * Set and read by callers only, and not loaded from the database.
     */
    private String activeMsgScreenpartner;

    public boolean isNewMessageAvailable() {
        return isNewMessageAvailable;
    }

    public void setNewMessageAvailable(boolean newMessageAvailable) {
        isNewMessageAvailable = newMessageAvailable;
    }

    private boolean isNewMessageAvailable;

    public boolean isnewpostAdded() {
        return isnewpostAdded;
    }

    public void setIsnewpostAdded(boolean isnewpostAdded) {
        this.isnewpostAdded = isnewpostAdded;
    }



    public String getActiveMsgScreenpartner() {
        return activeMsgScreenpartner;
    }

    public void setActiveMsgScreenpartner(String activeMsgScreenpartner) {
        this.activeMsgScreenpartner = activeMsgScreenpartner;
    }

    /**
     * The instance is built on the first call, and the context passed then is kept for the life of
     * the singleton. If no user was stored at that moment, the empty profile is returned until
     * setInstance(null) forces a rebuild.
     */
    public static CurrentUser getInstance(Context context){
        if(mInstance == null){
            mContext = context;
            mInstance = new CurrentUser();
        }
        return mInstance;
    }

    /**
     * Replaces the shared object without touching mContext. Passing null makes the next
     * getInstance build a fresh one from the database and store that call's context.
     */
    public static void setInstance(CurrentUser user){
        mInstance = user;
    }

    /**
     * Relies on getInstance having set mContext just before. With no stored USER_ID, or no row for
     * it, every field keeps its default and isProfileUpdated stays false.
     */
    private CurrentUser(){

        SharedPreferences pref = mContext.getSharedPreferences("quabetix_pref", Context.MODE_PRIVATE);
        String userId = pref.getString("USER_ID",null);
        Log.d(TAG, "user Id from CurrentUser" + userId);

        if(userId != null) {

            // Selects users whose userid column equals the stored id, and only the first row is
            // copied.
            Cursor profileCursor = mContext.getContentResolver().query(DataProvider.CONTENT_URI_USERS,null,"userid=?",new String[]{userId},null);
            if(profileCursor != null && profileCursor.moveToFirst()){
                this.setId(profileCursor.getInt(profileCursor.getColumnIndex("id")));
                this.setDisplayname(profileCursor.getString(profileCursor.getColumnIndex("displayname")));
                this.setType(profileCursor.getString(profileCursor.getColumnIndex("type")));
                this.setPhoto(profileCursor.getString(profileCursor.getColumnIndex("photo")));
                this.setData(profileCursor.getString(profileCursor.getColumnIndex("data")));
                this.setUsername(profileCursor.getString(profileCursor.getColumnIndex("username")));
                this.setFeatureapplicable(profileCursor.getString(profileCursor.getColumnIndex("featureapplicable")));
                this.setAuthtoken(profileCursor.getString(profileCursor.getColumnIndex("authtoken")));
                this.setDom(profileCursor.getString(profileCursor.getColumnIndex("dom")));
                this.setUserid(profileCursor.getString(profileCursor.getColumnIndex("userid")));
                this.setSchools(profileCursor.getString(profileCursor.getColumnIndex("schools")));
                this.setForums(profileCursor.getString(profileCursor.getColumnIndex("forums")));
                this.setSecuritytoken(profileCursor.getString(profileCursor.getColumnIndex("securitytoken")));
                // The freshly loaded profile starts as not updated. The active column and the
                // counters are not read.
                this.setProfileUpdated(false);
            }
            // Closed whether or not a row was found.
            if(profileCursor != null)
                profileCursor.close();

        }

    }

    public boolean isProfileUpdated() {
        return isProfileUpdated;
    }

    public void setProfileUpdated(boolean profileUpdated) {
        isProfileUpdated = profileUpdated;
    }

    public String getOldDocumentDOC() {
        return oldDocumentDOC;
    }

    public void setOldDocumentDOC(String oldDocumentDOC) {
        this.oldDocumentDOC = oldDocumentDOC;
    }

    public String getOldDocumentID() {
        return oldDocumentID;
    }

    public void setOldDocumentID(String oldDocumentID) {
        this.oldDocumentID = oldDocumentID;
    }

    public String getNewDocumentDOC() {
        return newDocumentDOC;
    }

    public void setNewDocumentDOC(String newDocumentDOC) {
        this.newDocumentDOC = newDocumentDOC;
    }

    public String getNewDocumentID() {
        return newDocumentID;
    }

    public void setNewDocumentID(String newDocumentID) {
        this.newDocumentID = newDocumentID;
    }

    public int getPt_notifications() {
        return pt_notifications;
    }

    public void setPt_notifications(int pt_notifications) {
        this.pt_notifications = pt_notifications;
    }

    public int getInc_pt_conversation() {
        return inc_pt_conversation;
    }

    public void setInc_pt_conversation(int inc_pt_conversation) {
        this.inc_pt_conversation = inc_pt_conversation;
    }

    public int getInc_skt_conversation() {
        return inc_skt_conversation;
    }

    public void setInc_skt_conversation(int inc_skt_conversation) {
        this.inc_skt_conversation = inc_skt_conversation;
    }

    public int getFetchpost() {
        return fetchpost;
    }

    public void setFetchpost(int fetchpost) {
        this.fetchpost = fetchpost;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getForums() {
        return forums;
    }

    public void setForums(String forums) {
        this.forums = forums;
    }

    public String getSchools() {
        return schools;
    }

    public void setSchools(String schools) {
        this.schools = schools;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public void setSecuritytoken(String securitytoken) {
        this.securitytoken = securitytoken;
    }

    public String getFeatureapplicable() {
        return featureapplicable;
    }

    public void setFeatureapplicable(String featureapplicable) {
        this.featureapplicable = featureapplicable;
    }

    public String getDom() {
        return dom;
    }

    public void setDom(String dom) {
        this.dom = dom;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEntityid() {
        // Loads on first use by reading "SCHOOL_PREF" followed by the user id from the
        // preferences, so user "42" reads the key "SCHOOL_PREF42". If no value is stored, the
        // field stays null and the lookup repeats on the next call.
        if(entityid == null) {
            SharedPreferences pref = mContext.getSharedPreferences("quabetix_pref", Context.MODE_PRIVATE);
            String schoolID = pref.getString("SCHOOL_PREF" + this.getUserid(), null);
            setEntityid(schoolID);
        }
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }
}
