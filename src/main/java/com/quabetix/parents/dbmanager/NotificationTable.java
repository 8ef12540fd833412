/*
 * Defines a notifications table of data text, a creation datetime and an active flag. It declares
 * no key and no index, is created by onCreate and is left unchanged by onUpgrade.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class NotificationTable {

    public static final String TABLE_TNOTIFICATIONS = "tnotifications";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_DOC = "doc";
    public static final String COLUMN_ACTIVE= "active";

    /**
     * The constant's name reads as an event table, but it builds tnotifications. With no declared
     * id column, rows can be told apart only by SQLite's implicit rowid.
     */
    public static final String CREATE_TABLE_TEVENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TNOTIFICATIONS +
            "(" +
            COLUMN_DATA+" TEXT," +
            COLUMN_DOC+" datetime," +
            COLUMN_ACTIVE+" integer" +
            ");";


    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_TEVENT);
    }

    /**
     * Every upgrade leaves tnotifications as it is.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * A null projection passes; any name other than data, doc or active throws.
     */
    public static void checkColumns(String[] projection) {
        String[] available = { COLUMN_DATA, COLUMN_DOC, COLUMN_ACTIVE };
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
