package com.quabetix.parents.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.quabetix.parents.dbmanager.CommonTable;
import com.quabetix.parents.dbmanager.DatabaseHelper;
import com.quabetix.parents.dbmanager.EventsTable;
import com.quabetix.parents.dbmanager.LatestPostTable;
import com.quabetix.parents.dbmanager.PostTable;
import com.quabetix.parents.dbmanager.PostUserTable;
import com.quabetix.parents.dbmanager.TuserTable;
import com.quabetix.parents.dbmanager.ViewLatestPost;
import com.quabetix.parents.dbmanager.ViewPost;

public class DataProvider extends ContentProvider {

	/**
	 * Base of every content URI built below and of every pattern added to the matcher.
	 */
	public static final String AUTHORITY = "com.quabetix.parents.contentprovider";
	public static final String SCHEME = "content";

	// Used for the UriMatcher
	private static final int POST_URI = 10;
	/**
	 * Each table gets a group of ten: the round number matches the bare path, and the next one
	 * matches that path followed by a numeric row id, e.g. 10 for post and 11 for post/7.
	 */
	private static final int POST_ID_URI = 11;

	private static final int LATEST_POST_URI = 20;
	private static final int LATEST_POST_ID_URI = 21;

	private static final int POST_USER_URI = 30;
	private static final int POST_USER_ID_URI = 31;

	private static final int EVENT_URI = 40;
	private static final int EVENT_ID_URI = 41;

	private static final int USER_URI = 50;
	private static final int USER_ID_URI = 51;

	private static final int VIEW_POST_URI = 60;
	private static final int VIEW_POST_ID_URI = 61;
	private static final int VIEW_LATEST_POST_URI = 70;
	private static final int VIEW_LATEST_POST_ID_URI = 71;

	private static final int COMMON_TABLE_URI = 80;
	private static final int COMMON_TABLE_ID_URI = 81;

	/**
	 * These segments double as SQLite table or view names: every operation passes them straight to
	 * setTables, insert, delete or update.
	 */
	private static final String PATH_POSTS = "post";
	private static final String PATH_VIEW_POST = "view_post";
	private static final String PATH_VIEW_LATEST_POST = "view_latest_post";
	private static final String PATH_LATEST_POST = "lstpost";
	private static final String PATH_POST_USER = "postuser";
	private static final String PATH_EVENTS = "tevent";
	private static final String PATH_USER = "tuser";
	private static final String PATH_COMMON_TABLE = "tcommon";

	public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);
	public static final Uri CONTENT_URI_POSTS = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_POSTS);
	public static final Uri CONTENT_URI_POST_USER = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_POST_USER);
	public static final Uri CONTENT_URI_LATEST_POST = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_LATEST_POST);
	public static final Uri CONTENT_URI_VIEW_POST = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_VIEW_POST);
	public static final Uri CONTENT_URI_VIEW_LATEST_POST = Uri.parse(SCHEME
			+ "://" + AUTHORITY + "/" + PATH_VIEW_LATEST_POST);
	public static final Uri CONTENT_URI_EVENTS = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_EVENTS);
	public static final Uri CONTENT_URI_USERS = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_USER);
	public static final Uri CONTENT_URI_TCOMMON = Uri.parse(SCHEME + "://"
			+ AUTHORITY + "/" + PATH_COMMON_TABLE);


	/**
	 * NO_MATCH is returned for any URI not registered below, and every switch sends that to its
	 * default branch, which throws IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// The # wildcard matches only a segment of digits, so post/abc matches nothing and is
		// rejected, and the id appended to SQL later is always numeric.
		sURIMatcher.addURI(AUTHORITY, PATH_VIEW_POST, VIEW_POST_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_VIEW_POST + "/#",
				VIEW_POST_ID_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_VIEW_LATEST_POST, VIEW_LATEST_POST_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_VIEW_LATEST_POST + "/#",
				VIEW_LATEST_POST_ID_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_POSTS, POST_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_POSTS + "/#", POST_ID_URI);

		sURIMatcher.addURI(AUTHORITY, PATH_LATEST_POST, LATEST_POST_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_LATEST_POST + "/#", LATEST_POST_ID_URI);

		sURIMatcher.addURI(AUTHORITY, PATH_POST_USER, POST_USER_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_POST_USER + "/#", POST_USER_ID_URI);

		sURIMatcher.addURI(AUTHORITY, PATH_EVENTS, EVENT_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_EVENTS + "/#", EVENT_ID_URI);

		sURIMatcher.addURI(AUTHORITY, PATH_USER, USER_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_USER + "/#", USER_ID_URI);


		sURIMatcher.addURI(AUTHORITY, PATH_COMMON_TABLE, COMMON_TABLE_URI);
		sURIMatcher.addURI(AUTHORITY, PATH_COMMON_TABLE + "/#", COMMON_TABLE_ID_URI);
	}

	// database
	private DatabaseHelper databaseHelper;

	@Override
	public boolean onCreate() {
		// Creates the helper every other method asks for its database; returning true reports the
		// provider as loaded.
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// The code picks the table or view, and for id forms also a fixed id condition; the
		// projection is first handed to that table's checkColumns.
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case VIEW_POST_URI:
			ViewPost.checkColumns(projection);
			queryBuilder.setTables(PATH_VIEW_POST);
			break;
		case VIEW_POST_ID_URI:
			ViewPost.checkColumns(projection);
			queryBuilder.setTables(PATH_VIEW_POST);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;
		case VIEW_LATEST_POST_URI:
			ViewLatestPost.checkColumns(projection);
			queryBuilder.setTables(PATH_VIEW_LATEST_POST);
			break;
		case VIEW_LATEST_POST_ID_URI:
			ViewLatestPost.checkColumns(projection);
			queryBuilder.setTables(PATH_VIEW_LATEST_POST);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;
		case POST_URI:
			PostTable.checkColumns(projection);
			queryBuilder.setTables(PATH_POSTS);
			break;
		case POST_ID_URI:
			PostTable.checkColumns(projection);
			queryBuilder.setTables(PATH_POSTS);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;
		case LATEST_POST_URI:
			LatestPostTable.checkColumns(projection);
			queryBuilder.setTables(PATH_LATEST_POST);
			break;
		case LATEST_POST_ID_URI:
			LatestPostTable.checkColumns(projection);
			queryBuilder.setTables(PATH_LATEST_POST);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;

		case POST_USER_URI:
			PostUserTable.checkColumns(projection);
			queryBuilder.setTables(PATH_POST_USER);
			break;
		case POST_USER_ID_URI:
			PostUserTable.checkColumns(projection);
			queryBuilder.setTables(PATH_POST_USER);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;
		case EVENT_URI:
			EventsTable.checkColumns(projection);
			queryBuilder.setTables(PATH_EVENTS);
			break;
		case EVENT_ID_URI:
			EventsTable.checkColumns(projection);
			queryBuilder.setTables(PATH_EVENTS);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;

		case USER_URI:
			TuserTable.checkColumns(projection);
			queryBuilder.setTables(PATH_USER);
			break;
		case USER_ID_URI:
			TuserTable.checkColumns(projection);
			queryBuilder.setTables(PATH_USER);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;

		case COMMON_TABLE_URI:
			CommonTable.checkColumns(projection);
			queryBuilder.setTables(PATH_COMMON_TABLE);
			break;
		case COMMON_TABLE_ID_URI:
			CommonTable.checkColumns(projection);
			queryBuilder.setTables(PATH_COMMON_TABLE);
			// Adding the ID to the original query
			queryBuilder.appendWhere("id="
					+ uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Queries also use the writable handle, the same one every write uses.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// The two nulls leave out GROUP BY and HAVING, and no LIMIT is passed, so sortOrder is the
		// only shaping the caller controls.
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so resolvers get no MIME type from this provider.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Only bare table paths are accepted; id URIs and both view paths fall to the default
		// branch and throw.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// id ends as the new row id from SQLiteDatabase.insert, or -1 when that insert fails;
		// where records the table path used to build the returned URI.
		long id = 0;
		String where = null;
		switch (uriType) {
		case POST_URI:
			id = db.insert(PATH_POSTS, null, values);
			where = PATH_POSTS;
			break;

		case LATEST_POST_URI:
			id = db.insert(PATH_LATEST_POST, null, values);
			where = PATH_LATEST_POST;
			break;

		case POST_USER_URI:
			id = db.insert(PATH_POST_USER, null, values);
			where = PATH_POST_USER;
			break;

		case EVENT_URI:
			id = db.insert(PATH_EVENTS, null, values);
			where = PATH_EVENTS;
			break;

		case USER_URI:
			id = db.insert(PATH_USER, null, values);
			where = PATH_USER;
			break;

		case COMMON_TABLE_URI:
			id = db.insert(PATH_COMMON_TABLE, null, values);
			where = PATH_COMMON_TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// A failed insert (-1) announces nothing and returns no row uri.
		if (id == -1)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(CONTENT_URI, where + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Bare paths delete by the caller's selection alone, and a null selection makes
		// SQLiteDatabase.delete remove every row of the table.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int rowsDeleted = 0;
		String id;
		switch (uriType) {
		case POST_URI:
			rowsDeleted = db.delete(PATH_POSTS, selection, selectionArgs);
			break;
		case POST_ID_URI:
			// For id URIs the id is always in the where clause: alone when selection is empty,
			// otherwise joined with "and". So post/7 with selection read=1 deletes where id=7 and
			// read=1, and selectionArgs fill only the caller's part.
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(PATH_POSTS,
						"id=" + id, null);
			} else {
				rowsDeleted = db.delete(PATH_POSTS, "id="
						+ id + " and " + selection, selectionArgs);
			}
			break;

		case LATEST_POST_URI:
			rowsDeleted = db.delete(PATH_LATEST_POST, selection, selectionArgs);
			break;
		case LATEST_POST_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(PATH_LATEST_POST,
						"id=" + id, null);
			} else {
				rowsDeleted = db.delete(PATH_LATEST_POST,
						"id=" + id + " and "
								+ selection, selectionArgs);
			}
			break;

		case POST_USER_URI:
			rowsDeleted = db.delete(PATH_POST_USER, selection, selectionArgs);
			break;
		case POST_USER_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(PATH_POST_USER,
						"id=" + id, null);
			} else {
				rowsDeleted = db.delete(PATH_POST_USER,
						"id=" + id + " and "
								+ selection, selectionArgs);
			}
			break;

		case EVENT_URI:
			rowsDeleted = db.delete(PATH_EVENTS, selection, selectionArgs);
			break;
		case EVENT_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(PATH_EVENTS,
						"id=" + id, null);
			} else {
				rowsDeleted = db.delete(PATH_EVENTS, "id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;

		case USER_URI:
			rowsDeleted = db.delete(PATH_USER, selection, selectionArgs);
			break;
		case USER_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(PATH_USER,
						"id=" + id, null);
			} else {
				rowsDeleted = db.delete(PATH_USER, "id="
						+ id + " and " + selection, selectionArgs);
			}
			break;

		case COMMON_TABLE_URI:
			rowsDeleted = db.delete(PATH_COMMON_TABLE, selection, selectionArgs);
			break;
		case COMMON_TABLE_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(PATH_COMMON_TABLE,
						"id=" + id, null);
			} else {
				rowsDeleted = db.delete(PATH_COMMON_TABLE, "id="
						+ id + " and " + selection, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// The change is announced for every matched URI, even when zero rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		// The count comes straight from SQLiteDatabase.delete for whichever branch ran.
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Update follows delete case for case: the same table choice and the same
		// id-plus-selection rule, returning SQLiteDatabase.update's count of changed rows.
		int uriType = sURIMatcher.match(uri);
		int rowsUpdate = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String id;
		switch (uriType) {
		case POST_URI:
			rowsUpdate = db.update(PATH_POSTS, values, selection, selectionArgs);
			break;
		case POST_ID_URI:
			// The id is taken from the last segment, which the # pattern guarantees is digits,
			// e.g. 12 for tevent/12.
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdate = db.update(PATH_POSTS, values,
						"id=" + id, null);
			} else {
				rowsUpdate = db.update(PATH_POSTS, values,
						"id=" + id + " and " + selection,
						selectionArgs);
			}
			break;

		case LATEST_POST_URI:
			rowsUpdate = db.update(PATH_LATEST_POST, values, selection, selectionArgs);
			break;
		case LATEST_POST_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdate = db.update(PATH_LATEST_POST, values,
						"id=" + id, null);
			} else {
				rowsUpdate = db.update(PATH_LATEST_POST, values,
						"id=" + id + " and " + selection,
						selectionArgs);
			}
			break;

		case POST_USER_URI:
			rowsUpdate = db.update(PATH_POST_USER, values, selection, selectionArgs);
			break;
		case POST_USER_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdate = db.update(PATH_POST_USER, values,
						"id=" + id, null);
			} else {
				rowsUpdate = db.update(PATH_POST_USER, values,
						"id=" + id + " and "
								+ selection, selectionArgs);
			}
			break;

		case EVENT_URI:
			rowsUpdate = db.update(PATH_EVENTS, values, selection, selectionArgs);
			break;
		case EVENT_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdate = db.update(PATH_EVENTS, values,
						"id=" + id, null);
			} else {
				rowsUpdate = db.update(PATH_EVENTS, values,
						"id=" + id + " and " + selection,
						selectionArgs);
			}
			break;

		case USER_URI:
			rowsUpdate = db.update(PATH_USER, values, selection, selectionArgs);
			break;
		case USER_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdate = db.update(PATH_USER, values,
						"id=" + id, null);
			} else {
				rowsUpdate = db.update(PATH_USER, values,
						"id=" + id + " and " + selection,
						selectionArgs);
			}
			break;

		case COMMON_TABLE_URI:
			rowsUpdate = db.update(PATH_COMMON_TABLE, values, selection, selectionArgs);
			break;
		case COMMON_TABLE_ID_URI:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdate = db.update(PATH_COMMON_TABLE, values,
						"id=" + id, null);
			} else {
				rowsUpdate = db.update(PATH_COMMON_TABLE, values,
						"id=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Notified after every matched update, whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsUpdate;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Accepts the same bare table paths as insert; here the switch only picks the table name,
		// and no row is written until the transaction below.
		long id = 0;
		String where = null;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case POST_URI:
			where = PATH_POSTS;
			break;

		case LATEST_POST_URI:
			where = PATH_LATEST_POST;
			break;
		case POST_USER_URI:
			where = PATH_POST_USER;
			break;

		case EVENT_URI:
			where = PATH_EVENTS;
			break;

		case USER_URI:
			where = PATH_USER;
			break;

		case COMMON_TABLE_URI:
			where = PATH_COMMON_TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase sqldb = databaseHelper.getWritableDatabase();
		// TransactionStart
		sqldb.beginTransaction();
		try {
			for (ContentValues cv : values) {
				// insertOrThrow raises SQLException itself when an insert fails; the check below
				// also throws for a non-positive row id.
				id = sqldb.insertOrThrow(where, null, cv);
				if (id <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
			}
			// TransactionSuccessful
			sqldb.setTransactionSuccessful();
			// Notifyresolver.
			getContext().getContentResolver().notifyChange(uri, null);
		} finally {
			// Runs on success and failure alike, committing only if setTransactionSuccessful was
			// reached.
			sqldb.endTransaction();
		}
		// Reaching here means every row was inserted, so the input length is the inserted count;
		// an empty array commits nothing, still notifies and returns 0.
		return values.length;
	}
}
