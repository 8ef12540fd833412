/*
 * Opens the app's SQLite database at schema version 3 and hands schema work to per-table classes.
 * onCreate and onUpgrade call each table's or view's static method in a fixed order. Two accessors
 * return writable and readable handles cached in static fields shared by every instance, reopening
 * a handle only when it is missing or closed. close releases the helper and clears the writable
 * cache.
 */
package com.quabetix.parents.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper  extends SQLiteOpenHelper{

    private static String DBNAME = "yokibumobile";
    private final Context mContext;


    /**
     * When this exceeds the version stored in the file, SQLiteOpenHelper calls onUpgrade with the
     * stored value as oldVersion, and each table's switch keys on that value.
     */
    private static int DATABASE_VERSION = 3;

    /**
     * These are static, so every DatabaseHelper instance shares one cached handle of each kind.
     */
    private static SQLiteDatabase myWritableDb;
    private static SQLiteDatabase myReadableDb;
    private static DatabaseHelper mInstance;

    private static final String KEY_ID                 = "id";
    private static final String KEY_TBLPREFIX          = "tblprefix";
    private static final String KEY_USERNAME           = "username";
    private static final String KEY_DISPLAYNAME        = "displayname";
    private static final String KEY_USERTYPE           = "type";
    private static final String KEY_DATA               = "data";
    private static final String KEY_DOM                = "dom";
    private static final String KEY_PIN                = "pin";
    private static final String KEY_FORUMS             = "forums";
    private static final String KEY_AUTHTOKEN          = "authtoken";
    private static final String KEY_PHOTO              = "photo";
    private static final String KEY_ACTIVE             = "active";
    private static final String TABLE_TUSER = "tuser";


    public DatabaseHelper(Context context) {
        super(context, DBNAME, null, DATABASE_VERSION);
        this.mContext  =   context;
    }


    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // SQLiteOpenHelper calls this only when the database has no schema yet, so every table and
        // view must be built here as well as on the upgrade paths.
        TuserTable.onCreate(database);
        EventsTable.onCreate(database);
        NotificationTable.onCreate(database);
        PostTable.onCreate(database);
        PostUserTable.onCreate(database);
        LatestPostTable.onCreate(database);
        CommonTable.onCreate(database);
        ViewPost.onCreate(database);
        ViewLatestPost.onCreate(database);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every table gets the same versions and decides on its own what to run; for example, with
        // oldVersion 2, CommonTable creates its table, while LatestPostTable and PostTable do
        // nothing.
        TuserTable.onUpgrade(db, oldVersion, newVersion);
        EventsTable.onUpgrade(db, oldVersion, newVersion);
        NotificationTable.onUpgrade(db, oldVersion, newVersion);
        PostTable.onUpgrade(db, oldVersion, newVersion);
        PostUserTable.onUpgrade(db, oldVersion, newVersion);
        LatestPostTable.onUpgrade(db, oldVersion, newVersion);
        CommonTable.onUpgrade(db, oldVersion, newVersion);
        ViewPost.onUpgrade(db, oldVersion, newVersion);
        ViewLatestPost.onUpgrade(db, oldVersion, newVersion);
    }

    public SQLiteDatabase getMyWritableDatabase() {
        // A handle that has been closed elsewhere is replaced rather than returned, so callers
        // never receive a closed database from this method.
        if ((myWritableDb == null) || (!myWritableDb.isOpen())) {

            // The first open may trigger onCreate or onUpgrade before this returns.
            myWritableDb = this.getWritableDatabase();
        }
        return myWritableDb;
    }

    public SQLiteDatabase getMyReadableDatabase() {
        if ((myReadableDb == null) || (!myReadableDb.isOpen())) {
            myReadableDb = this.getReadableDatabase();
        }
        return myReadableDb;
    }

    /**
     * Only the writable cache is cleared here; getMyReadableDatabase relies on its isOpen check to
     * notice that its cached handle has been closed.
     */
    @Override
    public void close() {
        super.close();
        if (myWritableDb != null){
            myWritableDb.close();
            myWritableDb = null;
        }
    }


}
