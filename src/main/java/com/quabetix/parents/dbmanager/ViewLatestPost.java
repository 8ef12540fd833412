/*
 * Defines view_latest_post, which pairs each active lstpost row with the postuser row whose uid
 * equals its partnerid. The postuser columns get an author prefix so they do not collide with
 * lstpost's own id and other columns. checkColumns accepts exactly those aliases plus the eleven
 * lstpost columns selected. onCreate and onUpgrade both run the same CREATE VIEW statement, and
 * the view reads both tables whenever it is queried.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class ViewLatestPost {
	// Database view
	public static final String VIEW_LATEST_POST = "view_latest_post";
	public static final String COLUMN_AUTHOR_RECORD_ID = "authorrecordid";
	public static final String COLUMN_AUTHOR_ID = "authorid";
	public static final String COLUMN_AUTHOR_TYPE = "authortype";
	public static final String COLUMN_AUTHOR_HTKN = "authorhtkn";
	public static final String COLUMN_AUTHOR_NAME = "authorname";
	public static final String COLUMN_AUTHOR_PHOTO = "authorphoto";
	public static final String COLUMN_AUTHOR_LOCAL_PHOTO = "authorlocalphoto";
	public static final String COLUMN_AUTHOR_DOM = "authordom";
	
	// Database creation SQL statement
	public static final String CREATE_LATEST_VIEW_POST = "CREATE VIEW "+ VIEW_LATEST_POST + " AS SELECT " +
			PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_ID + " as " +COLUMN_AUTHOR_RECORD_ID + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_UID + " as " +COLUMN_AUTHOR_ID + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_TYPE + " as " +COLUMN_AUTHOR_TYPE + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_HTKN + " as " +COLUMN_AUTHOR_HTKN + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_NAME+ " as " +COLUMN_AUTHOR_NAME +
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_PHOTO+ " as " +COLUMN_AUTHOR_PHOTO +
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_LOCAL_PHOTO + " as " +COLUMN_AUTHOR_LOCAL_PHOTO + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_DOM + " as " +COLUMN_AUTHOR_DOM + ","
			+ "lstpost.id"
			+ ",lstpost.tuserid"
			+ ",lstpost.entityid"
			+ ", lstpost.partnerid"
			+ ",lstpost.text"
			+ ",lstpost.reference"
			+ ",lstpost.msgstatus"
			+ ", lstpost.attachments"
			+ ",lstpost.upc"
			+ ",lstpost.msgtype"
			+ ",lstpost.dop"
			+ " from "+PostUserTable.TABLE_POSTUSER +", "
			+ "lstpost where lstpost.partnerid = " + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_UID
			+ " and lstpost.active = 1;";
	/**
	 * Unlike the table statements, the view statement has no IF NOT EXISTS, so calling this when
	 * the view already exists raises an SQLException.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_LATEST_VIEW_POST);
	}
	/**
	 * Only an upgrade from version 1 rebuilds the view. Dropping it first is required because the
	 * CREATE statement would fail on an existing view. From any other old version nothing happens.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if(oldVersion == 1) {
			database.execSQL("DROP VIEW IF EXISTS " + VIEW_LATEST_POST);
			database.execSQL(CREATE_LATEST_VIEW_POST);
		}
	}
	/**
	 * Callers must use the alias names: "authorname" passes but "name" throws. An lstpost row with
	 * no matching uid, or with active other than 1, is absent from the view. Because uid is
	 * unique, each lstpost row appears at most once.
	 */
	public static void checkColumns(String[] projection) {
		String[] available = { COLUMN_AUTHOR_RECORD_ID,
				COLUMN_AUTHOR_ID,
				COLUMN_AUTHOR_TYPE,
				COLUMN_AUTHOR_HTKN,
				COLUMN_AUTHOR_NAME,
				COLUMN_AUTHOR_PHOTO,
				COLUMN_AUTHOR_LOCAL_PHOTO,
				COLUMN_AUTHOR_DOM,
				"id",
				"entityid",
				"attachments",
				"msgtype",
				"dop",
				"partnerid",
				"reference",
				"text",
				"tuserid",
				"upc",
				"msgstatus"};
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
