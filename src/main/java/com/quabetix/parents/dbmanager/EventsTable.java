/*
 * Defines the schema for an events table holding a start date, city, age range, data text and
 * active flag, plus a non-unique index on city. onCreate runs the table statement and then the
 * index statement. onUpgrade does nothing, so in the code shown this table is only built through
 * onCreate. checkColumns rejects projections that name columns outside the table.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class EventsTable {

    public static final String TABLE_TEVENT = "tevent";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_START_DATE = "startdate";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_START_AGE = "startage";


    public static final String COLUMN_END_AGE = "endage";
    public static final String COLUMN_ACTIVE= "active";

    public static final String CREATE_TABLE_TEVENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TEVENT +
            "(" +
            COLUMN_ID + " Integer PRIMARY KEY AUTOINCREMENT," +
            COLUMN_START_DATE+" datetime," +
            COLUMN_CITY+" VARCHAR(100)," +
            COLUMN_START_AGE+" integer," +
            COLUMN_END_AGE+" integer," +
            COLUMN_DATA+" TEXT," +
            COLUMN_ACTIVE+" integer" +
            ");";

    /**
     * The index is not unique, so many events can share a city; it has no IF NOT EXISTS, so
     * onCreate fails if cityindex already exists.
     */
    public static final String CITY_INDEX="CREATE INDEX cityindex on "+
            TABLE_TEVENT +" ("+COLUMN_CITY+");";


    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_TEVENT);
        database.execSQL(CITY_INDEX);
    }

    /**
     * A null projection passes. Otherwise any name outside these seven throws, so {"city","title"}
     * fails on "title".
     */
    public static void checkColumns(String[] projection) {
        String[] available = { COLUMN_ID, COLUMN_START_DATE, COLUMN_CITY
                , COLUMN_START_AGE, COLUMN_END_AGE, COLUMN_DATA, COLUMN_ACTIVE };
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Every upgrade leaves tevent as it is.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
