/*
 * Defines a table of keyed data rows, at most one per combination of user id, entity id and key,
 * along with the SQL that builds it. onCreate runs the table statement and then the unique index
 * statement. onUpgrade reruns both for databases coming from schema versions 1 or 2. checkColumns
 * guards query projections against names that are not in the table.
 */
package com.quabetix.parents.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

//this table will be used to manage system values through out the days
public class CommonTable {

    public static final String TABLE_TCOMMON = "tcommon";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TUSERID = "tuserid";
    public static final String COLUMN_ENTITY_ID = "entityid";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_DOM = "dom";
    public static final String COLUMN_DOC = "doc";
    public static final String COLUMN_ACTIVE = "active";

    /**
     * Only this statement has IF NOT EXISTS; the index statement does not, so onCreate fails if
     * commonindex already exists.
     */
    public static final String CREATE_TABLE_TCOMMON = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TCOMMON +
            "(" +
            COLUMN_ID + " integer PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TUSERID+" Integer," +
            COLUMN_ENTITY_ID+" VARCHAR(30)," +
            COLUMN_KEY+" VARCHAR(100)," +
            COLUMN_DATA+" TEXT," +
            COLUMN_DOM+" Datetime," +
            COLUMN_DOC+" Datetime," +
            COLUMN_ACTIVE+" Integer" +
            ");";


    //for checking if the record exists this needs to be unique
    public static final String CREATE_INDEX="CREATE UNIQUE INDEX commonindex on "+
            TABLE_TCOMMON +" ("+COLUMN_TUSERID+","+COLUMN_ENTITY_ID+","+COLUMN_KEY+");";

    /**
     * The table must be created before its index, since the index statement refers to its columns.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_TCOMMON);
        database.execSQL(CREATE_INDEX);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Only an old version of 1 or 2 reaches the create path; for example, upgrading from 2 to
        // 3 creates the table, while any other old version runs nothing here.
        switch(oldVersion) {
            //if version is 1 or 2 then create table
            case 1:
            case 2:
                //no alteration yet
                onCreate(database);

                break;
        }
    }

    /**
     * A null projection passes unchecked. Otherwise every requested name must be one of the eight
     * columns, so {"key","foo"} throws IllegalArgumentException, and duplicates collapse in the
     * set.
     */
    public static void checkColumns(String[] projection) {
        String[] available = { COLUMN_ID,COLUMN_TUSERID,COLUMN_ENTITY_ID,
                COLUMN_KEY, COLUMN_DATA, COLUMN_DOM, COLUMN_DOC,COLUMN_ACTIVE };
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
