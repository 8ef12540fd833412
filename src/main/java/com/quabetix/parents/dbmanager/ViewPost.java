/*
 * Defines view_post, which pairs each active post row with the postuser row whose uid equals the
 * post's authorid, and renames the postuser columns with an author prefix. Because the uid index
 * is unique, a post row appears at most once, and a post whose author is not in postuser does not
 * appear at all. onCreate and onUpgrade run the same CREATE VIEW statement, and checkColumns
 * accepts the selected names.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class ViewPost {
	// Database view
	public static final String VIEW_POST = "view_post";
	public static final String COLUMN_AUTHOR_RECORD_ID = "authorrecordid";
	public static final String COLUMN_AUTHOR_ID = "authorid";
	public static final String COLUMN_AUTHOR_TYPE = "authortype";
	public static final String COLUMN_AUTHOR_HTKN = "authorhtkn";
	public static final String COLUMN_AUTHOR_NAME = "authorname";
	public static final String COLUMN_AUTHOR_PHOTO = "authorphoto";
	public static final String COLUMN_AUTHOR_LOCAL_PHOTO = "authorlocalphoto";
	public static final String COLUMN_AUTHOR_DOM = "authordom";
	
	// Database creation SQL statement
	public static final String CREATE_VIEW_POST = "CREATE VIEW "+ VIEW_POST + " AS SELECT " +
			PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_ID + " as " +COLUMN_AUTHOR_RECORD_ID + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_UID + " as " +COLUMN_AUTHOR_ID + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_TYPE + " as " +COLUMN_AUTHOR_TYPE + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_HTKN + " as " +COLUMN_AUTHOR_HTKN + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_NAME+ " as " +COLUMN_AUTHOR_NAME +
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_PHOTO+ " as " +COLUMN_AUTHOR_PHOTO +
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_LOCAL_PHOTO + " as " +COLUMN_AUTHOR_LOCAL_PHOTO + 
			"," + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_DOM + " as " +COLUMN_AUTHOR_DOM + ","
			+ "post.id"
			+ ", post.tuserid"
			+ ", post.partnerid"
			+ ", post.authorid"
			+ ", post.postid"
			+ ", post.parentpostid"
			+ ", post.data"
			+ ", post.threadcount"
			+ ",post.msgstatus"
			+ ", post.dop"
			+ ", post.doc"
			+ " from "+PostUserTable.TABLE_POSTUSER +", "
			+ "post where post.authorid = " + PostUserTable.TABLE_POSTUSER + "." +PostUserTable.COLUMN_UID
			+ " and post.active = 1;";
	
	/**
	 * Has no IF NOT EXISTS, so it throws an SQLException when view_post already exists.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_VIEW_POST);
	}
	/**
	 * Rebuilds the view only when upgrading from version 1, dropping it first so the CREATE does
	 * not fail. Other versions keep the existing view.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if(oldVersion == 1) {
			database.execSQL("DROP VIEW IF EXISTS " + VIEW_POST);
			database.execSQL(CREATE_VIEW_POST);
		}
	}
	/**
	 * The view yields two columns named authorid: the alias of postuser.uid and post.authorid
	 * itself. The join condition makes their values equal. The name appears once in the set, so
	 * requesting it passes. As with the other view, "name" throws while "authorname" passes.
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
				"tuserid",
				"partnerid",
				"authorid",
				"postid",
				"parentpostid",
				"data",
				"threadcount",
				"dop",
				"doc",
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
