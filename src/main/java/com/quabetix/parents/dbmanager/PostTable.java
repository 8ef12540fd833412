/*
 * Defines the post table, with at most one row per user id and post id, six indexes, and the
 * aggregate expressions over dop and doc that queries may request. onCreate creates the table and
 * then each index. onUpgrade migrates databases from version 1 by dropping an old index, adding
 * msgstatus and indexing it. checkColumns accepts the table's columns and the four aggregate
 * strings as projection entries.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class PostTable {

    public static final String TABLE_POST = "post";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TUSER_ID = "tuserid";
    public static final String COLUMN_PARTNER_ID = "partnerid";
    public static final String COLUMN_AUTHOR_ID = "authorid";
    public static final String COLUMN_POST_ID = "postid";
    public static final String COLUMN_PARENT_POST_ID = "parentpostid";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_DOP = "dop";
    public static final String COLUMN_DOC = "doc";
    public static final String COLUMN_THREAD_COUNT = "threadcount";
    public static final String COLUMN_MSG_STATUS = "msgstatus";
    public static final String COLUMN_ACTIVE = "active";

    /**
     * Projections must match these strings exactly to pass checkColumns, since HashSet comparison
     * is case-sensitive: "MAX(dop)" passes, while "max(dop)" or "MAX( dop )" throws.
     */
    public static final String MAXDOP = "MAX(dop)";
    public static final String MINDOP = "MIN(dop)";
    public static final String MAXDOC = "MAX(doc)";
    public static final String MINDOC = "MIN(doc)";

    /**
     * SQLite does not enforce the VARCHAR lengths, so ids longer than 250 characters are still
     * stored.
     */
    public static final String CREATE_TABLE_POST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_POST +
            "(" +
            COLUMN_ID + " Integer PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TUSER_ID+" Integer," +
            COLUMN_PARTNER_ID+" VARCHAR(30)," +
            COLUMN_AUTHOR_ID+" VARCHAR(30)," +
            COLUMN_POST_ID+" VARCHAR(250)," +
            COLUMN_PARENT_POST_ID+" VARCHAR(250)," +
            COLUMN_DATA+" TEXT," +
            COLUMN_THREAD_COUNT+" Integer," +
            COLUMN_MSG_STATUS+" VARCHAR(1)," +
            COLUMN_DOP+" Datetime," +
            COLUMN_DOC+" Datetime," +
            COLUMN_ACTIVE+" integer" +
            ");";

    /**
     * This index and userpartner share their first two columns and differ only in ending with dop
     * rather than doc, so ranges on either date can use an index.
     */
    public static final String CREATE_PARTNER_INDEX = "CREATE INDEX partneridx on "+
            TABLE_POST+"("+ COLUMN_TUSER_ID +","+
            COLUMN_PARTNER_ID +","+COLUMN_DOP +");";

    public static final String CREATE_MSG_STATUS_INDEX = "CREATE INDEX msgstatusidx on "+
            TABLE_POST+"("+ COLUMN_TUSER_ID +","+
            COLUMN_MSG_STATUS +","+COLUMN_DOC +");";

    public static final String CREATE_PARENT_INDEX = "CREATE INDEX parentpostidx on "+
            TABLE_POST+"("+ COLUMN_TUSER_ID +","+
            COLUMN_PARENT_POST_ID +","+COLUMN_DOP +");";

    /**
     * A second insert with the same tuserid and postid violates this unique index and fails unless
     * the insert uses a conflict strategy.
     */
    public static final String CREATE_POST_INDEX = "CREATE UNIQUE INDEX postidx on "+
            TABLE_POST+"("+ COLUMN_TUSER_ID +","+
            COLUMN_POST_ID +");";

    public static final String CREATE_AUTHOR_ID_INDEX = "CREATE INDEX authoridx on "+
            TABLE_POST+"("+ COLUMN_AUTHOR_ID +");";

    public static final String CREATE_USER_PARTNER_INDEX = "CREATE INDEX userpartner on "+
            TABLE_POST+"("+ COLUMN_TUSER_ID +","+
            COLUMN_PARTNER_ID +","+COLUMN_DOC +");";

    /**
     * Indexes are created after the table they cover, and none has IF NOT EXISTS, so running this
     * twice fails at the first index.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_POST);
        database.execSQL(CREATE_PARTNER_INDEX);
        database.execSQL(CREATE_MSG_STATUS_INDEX);
        database.execSQL(CREATE_PARENT_INDEX);
        database.execSQL(CREATE_POST_INDEX);
        database.execSQL(CREATE_AUTHOR_ID_INDEX);
        database.execSQL(CREATE_USER_PARTNER_INDEX);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only an old version of 1 is migrated; from version 2 the table already has msgstatus and
        // nothing runs.
        switch(oldVersion ) {
            //if version is 1 then alter table
            case 1:
                Log.w(PostUserTable.class.getName(), "Upgrading database from version " + oldVersion
                        + " to " + newVersion + ", altering POST TABLE");
                //need to add new column with a default value
                String DROP_DOCINDEX = "DROP INDEX IF EXISTS docidx;";
                // IF EXISTS lets the drop succeed whether or not docidx is present.
                database.execSQL(DROP_DOCINDEX);
                String ALTER_MSGSTATUS="ALTER TABLE "+TABLE_POST +" ADD COLUMN "
                        +COLUMN_MSG_STATUS +" VARCHAR(1) DEFAULT 'p';";
                // The DEFAULT fills existing rows with 'p', and the next update overwrites them to
                // 's'. Rows from before the upgrade end as 's', while rows inserted later without
                // a value get 'p'.
                database.execSQL(ALTER_MSGSTATUS);
                String SQL_UPDATE_DEFAULT_VALUE = "UPDATE " + TABLE_POST + " SET "
                        + COLUMN_MSG_STATUS + "='s';";
                database.execSQL(SQL_UPDATE_DEFAULT_VALUE);
                // The index must come after ADD COLUMN because it refers to msgstatus; running it
                // earlier fails.
                database.execSQL(CREATE_MSG_STATUS_INDEX);

                break;
        }
    }

    /**
     * A null projection passes. Otherwise each name must be one of the twelve columns or four
     * aggregates; for example, {"postid","COUNT(*)"} throws on "COUNT(*)".
     */
    public static void checkColumns(String[] projection) {
        String[] available = { COLUMN_ID,COLUMN_TUSER_ID,COLUMN_PARTNER_ID,
                COLUMN_POST_ID, COLUMN_PARENT_POST_ID, COLUMN_DATA, COLUMN_AUTHOR_ID,
                COLUMN_THREAD_COUNT, COLUMN_DOP, COLUMN_DOC,COLUMN_ACTIVE,COLUMN_MSG_STATUS,
                MAXDOP,MINDOP,MAXDOC,MINDOC};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

}
