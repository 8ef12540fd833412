/*
 * Defines a table with at most one row per user, partner and entity. Each row holds text, a
 * reference, an attachment count, an unread count, a message type, a status, a date and an active
 * flag. onCreate builds the table and then its unique and date indexes. onUpgrade adds the
 * msgstatus column for databases coming from version 1. checkColumns validates query projections
 * against these twelve columns.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class LatestPostTable {

    public static final String TABLE_LST_POST = "lstpost";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TUSER_ID = "tuserid";
    public static final String COLUMN_ENTITY_ID = "entityid";
    public static final String COLUMN_PARTNER_ID = "partnerid";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_ATTACHMENTS = "attachments";
    public static final String COLUMN_REFERENCE = "reference";
    public static final String COLUMN_MSG_STATUS = "msgstatus";
    //unread post count
    public static final String COLUMN_UPC = "upc";
    public static final String COLUMN_DOP = "dop";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_MSGTYPE = "msgtype";

    /**
     * SQLite does not enforce VARCHAR lengths, so text longer than 100 characters is still stored.
     */
    public static final String CREATE_TABLE_LATESTPOST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LST_POST +
            "(" +
            COLUMN_ID + " Integer PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TUSER_ID+" Integer," +
            COLUMN_ENTITY_ID+" VARCHAR(30)," +
            COLUMN_PARTNER_ID+" VARCHAR(30)," +
            COLUMN_TEXT+" VARCHAR(100)," +
            COLUMN_REFERENCE+" TEXT," +
            COLUMN_ATTACHMENTS+" Integer," +
            COLUMN_UPC+" integer," +
            COLUMN_MSGTYPE+" VARCHAR(10)," +
            COLUMN_MSG_STATUS+" VARCHAR(1)," +
            COLUMN_DOP+" datetime," +
            COLUMN_ACTIVE+" integer" +
            ");";

    //for checking if the record exists this needs to be unique
    public static final String CREATE_LTST_PARTNER_INDEX="CREATE UNIQUE INDEX ltstpartneridx on "+
            TABLE_LST_POST +"("+COLUMN_TUSER_ID+","+COLUMN_PARTNER_ID+","+COLUMN_ENTITY_ID+");";

    /**
     * The column order lets one index serve lookups filtered by user and entity and then ranged or
     * ordered by dop.
     */
    public static final String CREATE_LTST_DOP_INDEX="CREATE INDEX ltstdopidx on "+
            TABLE_LST_POST +"("+COLUMN_TUSER_ID+","+COLUMN_ENTITY_ID+","+COLUMN_DOP+");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_LATESTPOST);
        database.execSQL(CREATE_LTST_PARTNER_INDEX);
        database.execSQL(CREATE_LTST_DOP_INDEX);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only an old version of 1 is migrated; from version 2 the column already exists and
        // nothing runs.
        switch(oldVersion ) {
            //if version is 1 then alter table
            case 1:
                // ADD COLUMN with a DEFAULT fills every existing row with 'p'.
                String ALTER_MSGSTATUS="ALTER TABLE "+ TABLE_LST_POST +" ADD COLUMN "
                        + COLUMN_MSG_STATUS +" VARCHAR(1) DEFAULT 'p';";
                database.execSQL(ALTER_MSGSTATUS);
                String SQL_UPDATE_DEFAULT_VALUE = "UPDATE " + TABLE_LST_POST + " SET "
                        + COLUMN_MSG_STATUS + "='s';";
                // The update then sets every existing row to 's', so rows from before the upgrade
                // end as 's', while rows inserted later without a status get 'p'.
                database.execSQL(SQL_UPDATE_DEFAULT_VALUE);
                break;
        }

    }

    /**
     * A null projection passes; any name outside the twelve columns listed throws
     * IllegalArgumentException.
     */
    public static void checkColumns(String[] projection) {
        String[] available = { COLUMN_ID, COLUMN_TUSER_ID, COLUMN_PARTNER_ID,
                COLUMN_TEXT, COLUMN_ATTACHMENTS, COLUMN_UPC, COLUMN_MSGTYPE, COLUMN_DOP,COLUMN_ACTIVE
                ,COLUMN_REFERENCE,COLUMN_ENTITY_ID,COLUMN_MSG_STATUS };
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
