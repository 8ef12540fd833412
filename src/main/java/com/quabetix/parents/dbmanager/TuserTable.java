/*
 * Describes the local tuser table: its column names, its CREATE statement, a unique index and a
 * projection check. onCreate runs the table statement and then the index statement, which must
 * follow because the index refers to the table. Column types are SQLite declarations, so VARCHAR
 * lengths are not enforced and a longer string is stored whole. checkColumns never touches the
 * database and only compares names against the 21 columns declared here.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class TuserTable {
	public static final String TABLE_TUSER = "tuser";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_PHOTO = "photo";
	public static final String COLUMN_LOCAL_PHOTO = "localphoto";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_DISPLAYNAME = "displayname";
	public static final String COLUMN_USERID = "userid";
	public static final String COLUMN_FORUMS = "forums";
	public static final String COLUMN_SCHOOLS = "schools";
	public static final String COLUMN_NOTIFICATION_TONE = "notificationtone";
	public static final String COLUMN_ST_FORUM_CONVERSATION = "st_forum_conversation";
	public static final String COLUMN_PT_FORUM_CONVERSATION = "pt_forum_conversation";
	public static final String COLUMN_SKT_FORUM_CONVERSATION = "skt_forum_conversation";
	public static final String COLUMN_AUTHTOKEN = "authtoken";
	public static final String COLUMN_SECURITY_TOKEN = "securitytoken";
	/**
	 * Declared VARCHAR(10), which gives the column text affinity, so a numeric pin written here is
	 * stored as text.
	 */
	public static final String COLUMN_PIN = "pin";
	/**
	 * SQLite has no boolean type, so the BOOLEAN declaration gets numeric affinity and the column
	 * holds whatever integer is written.
	 */
	public static final String COLUMN_FETCH_POST = "fetchpost";
	public static final String COLUMN_FEATURE_APPLICABLE = "featureapplicable";
	public static final String COLUMN_DOM = "dom";
	public static final String COLUMN_ACTIVE = "active";

	// Database creation SQL statement
	public static final String CREATE_TABLE_TUSER = "CREATE TABLE IF NOT EXISTS " + TABLE_TUSER + "(" 
			+ COLUMN_ID + " integer PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_USERNAME + " VARCHAR(100)," 
			+ COLUMN_TYPE + " VARCHAR(10)," 
			+ COLUMN_DISPLAYNAME + " VARCHAR(200)," 
			+ COLUMN_USERID + " VARCHAR(30)," 
			+ COLUMN_PHOTO + " VARCHAR(100)," 
			+ COLUMN_LOCAL_PHOTO + " VARCHAR(100)," 			
			+ COLUMN_DATA + " TEXT," 
			+ COLUMN_FORUMS + " TEXT," 
			+ COLUMN_SCHOOLS + " TEXT,"
			+ COLUMN_NOTIFICATION_TONE + " Integer,"
			+ COLUMN_PT_FORUM_CONVERSATION + " Integer,"
			+ COLUMN_SKT_FORUM_CONVERSATION + " Integer,"
			+ COLUMN_ST_FORUM_CONVERSATION + " Integer,"
			+ COLUMN_AUTHTOKEN + " VARCHAR(100),"
			+ COLUMN_PIN + " VARCHAR(10),"
			+ COLUMN_SECURITY_TOKEN + " VARCHAR(100),"			
			+ COLUMN_FEATURE_APPLICABLE + " TEXT,"		
			+ COLUMN_FETCH_POST + " BOOLEAN,"
			+ COLUMN_DOM + " Datetime," 
			+ COLUMN_ACTIVE + " Integer);";
	/**
	 * Uniqueness is on the pair, so the same username may exist once per type. Rows (u1, A) and
	 * (u1, B) can coexist, but a second (u1, A) insert fails with a constraint error.
	 */
	public static final String CREATE_USER_INDEX = "CREATE UNIQUE INDEX userindex on " + TABLE_TUSER + " (" + COLUMN_USERNAME + "," + COLUMN_TYPE + ");";
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_TUSER);
		database.execSQL(CREATE_USER_INDEX);
	}
	/**
	 * Empty, so a version change leaves an existing table and index as they are.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
	public static void checkColumns(String[] projection) {
		String[] available = { COLUMN_ID, 
								COLUMN_USERNAME, 
								COLUMN_TYPE, 
								COLUMN_DISPLAYNAME, 
								COLUMN_PHOTO, 
								COLUMN_LOCAL_PHOTO, 
								COLUMN_DATA,
								COLUMN_USERID,
								COLUMN_FORUMS,
								COLUMN_SCHOOLS,
								COLUMN_NOTIFICATION_TONE,
								COLUMN_PT_FORUM_CONVERSATION,
								COLUMN_SKT_FORUM_CONVERSATION,
								COLUMN_ST_FORUM_CONVERSATION,
								COLUMN_AUTHTOKEN,
								COLUMN_SECURITY_TOKEN,
								COLUMN_PIN,
								COLUMN_FETCH_POST,
								COLUMN_FEATURE_APPLICABLE,
								COLUMN_DOM,
								COLUMN_ACTIVE };
		// A null projection skips the check. Otherwise any name outside the list, for example a
		// misspelt "user_name", makes this throw IllegalArgumentException.
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
			// Check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
	}
}
