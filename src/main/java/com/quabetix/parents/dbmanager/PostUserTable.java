/*
 * Holds the SQLite schema for the postuser table, where each row describes one post author keyed
 * by uid, and a check for query projections. onCreate builds the table and then its unique uid
 * index. The index statement must come second because it names the table. checkColumns uses no
 * database and only compares requested column names against the nine declared here.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class PostUserTable {
	// Database table
	public static final String TABLE_POSTUSER = "postuser";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_HTKN = "htkn";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PHOTO = "photo";
	public static final String COLUMN_LOCAL_PHOTO = "localphoto";
	public static final String COLUMN_DOM = "dom";
	public static final String COLUMN_ACTIVE = "active";

	// Database creation SQL statement
	public static final String CREATE_TABLE_POSTUSER = "CREATE TABLE IF NOT EXISTS " + TABLE_POSTUSER + "(" 
			+ COLUMN_ID + " Integer PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_UID + " VARCHAR(30)," 
			+ COLUMN_TYPE + " VARCHAR(10)," 
			+ COLUMN_HTKN + " TEXT," 
			+ COLUMN_NAME + " VARCHAR(200)," 
			+ COLUMN_PHOTO + " TEXT," 
			+ COLUMN_LOCAL_PHOTO + " VARCHAR(100)," 
			+ COLUMN_DOM + " Datetime,"
			+ COLUMN_ACTIVE + " integer);";
	/**
	 * The index is unique on uid alone, so inserting a second row with an existing uid fails with
	 * a constraint error. Because both views join on this column, each post row in them matches at
	 * most one author.
	 */
	public static final String CREATE_POST_USER_INDEX = "CREATE UNIQUE INDEX postuseridx on " + TABLE_POSTUSER + "(" + COLUMN_UID + ");";
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_POSTUSER);
		database.execSQL(CREATE_POST_USER_INDEX);
	}
	/**
	 * Does nothing, so a version change leaves this table and its index as they are.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
	public static void checkColumns(String[] projection) {
		String[] available = { COLUMN_ID, 
								COLUMN_UID, 
								COLUMN_TYPE, 
								COLUMN_HTKN, 
								COLUMN_NAME, 
								COLUMN_PHOTO, 
								COLUMN_LOCAL_PHOTO,
								COLUMN_DOM,
								COLUMN_ACTIVE };
		// A null projection is accepted without checks. Duplicate names collapse in the set, so
		// {"uid","uid","name"} passes, while {"uid","email"} throws.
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
