/*
 * Recreates the database file as versions 1 and 2 of the app left it, then opens it through
 * DatabaseHelper so that its upgrade runs. The old schema is built from the table classes' own
 * create statements, edited where version 1 differed, and seeded with one post, one latest-post
 * and one postuser row. The checks cover the new version number, the old rows surviving into the
 * rebuilt views with a msgstatus, the new tcommon table and the renamed index.
 */
package com.quabetix.parents.dbmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The schema upgrade of a database file left by an older version of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Version 2 had every table and view but tcommon. Version 1 also lacked msgstatus in post
     * and lstpost (and in both views), and post had docidx where msgstatusidx is now.
     */
    @Test
    public void upgradesFromVersions1And2() {
        Context context = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 2; version++) {
            // Deleting first means each pass builds its schema from nothing instead of on top of
            // the previous pass's file.
            context.deleteDatabase("yokibumobile");
            SQLiteDatabase old = context.openOrCreateDatabase("yokibumobile", 0, null);
            TuserTable.onCreate(old);
            EventsTable.onCreate(old);
            NotificationTable.onCreate(old);
            PostUserTable.onCreate(old);
            if (version == 1) {
                // Cutting the column text out of the current create statements gives the version-1
                // tables.
                old.execSQL(PostTable.CREATE_TABLE_POST.replace("msgstatus VARCHAR(1),", ""));
                old.execSQL(LatestPostTable.CREATE_TABLE_LATESTPOST.replace("msgstatus VARCHAR(1),", ""));
                // docidx is created by hand on post(tuserid,doc); the final check shows that the
                // upgrade removes it.
                for (String sql : new String[]{PostTable.CREATE_PARTNER_INDEX, PostTable.CREATE_PARENT_INDEX,
                        PostTable.CREATE_POST_INDEX, PostTable.CREATE_AUTHOR_ID_INDEX, PostTable.CREATE_USER_PARTNER_INDEX,
                        "CREATE INDEX docidx on post(tuserid,doc);", LatestPostTable.CREATE_LTST_PARTNER_INDEX,
                        LatestPostTable.CREATE_LTST_DOP_INDEX, ViewPost.CREATE_VIEW_POST.replace(",post.msgstatus", ""),
                        ViewLatestPost.CREATE_LATEST_VIEW_POST.replace(",lstpost.msgstatus", ""),
                        "INSERT INTO post(tuserid,authorid,postid,active) VALUES(1,'u2','p1',1)",
                        "INSERT INTO lstpost(tuserid,partnerid,active) VALUES(1,'u2',1)"})
                    old.execSQL(sql);
            } else {
                PostTable.onCreate(old);
                LatestPostTable.onCreate(old);
                ViewPost.onCreate(old);
                ViewLatestPost.onCreate(old);
                // Version-2 rows already carry msgstatus 's'; version-1 rows have no such column.
                old.execSQL("INSERT INTO post(tuserid,authorid,postid,msgstatus,active) VALUES(1,'u2','p1','s',1)");
                old.execSQL("INSERT INTO lstpost(tuserid,partnerid,msgstatus,active) VALUES(1,'u2','s',1)");
            }
            old.execSQL("INSERT INTO postuser(uid,name) VALUES('u2','Ravi Kumar')");
            // Stamping the version makes the helper run its upgrade from 1 or 2 instead of
            // creating the schema.
            old.setVersion(version);
            old.close();

            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            assertEquals(3, db.getVersion());
            // Rows kept from before show as sent through the rebuilt views
            assertEquals("p1 s", DatabaseUtils.stringForQuery(db, "SELECT postid || ' ' || msgstatus FROM view_post", null));
            assertEquals("Ravi Kumar s", DatabaseUtils.stringForQuery(db, "SELECT authorname || ' ' || msgstatus FROM view_latest_post", null));
            // This insert succeeds only if the upgrade created tcommon with these columns.
            db.execSQL("INSERT INTO tcommon(tuserid,entityid,key,data) VALUES(1,'','lessons','[]')");
            // The inner ORDER BY fixes the order in which group_concat joins the names; docidx
            // missing from the result means it was dropped.
            assertEquals("commonindex msgstatusidx", DatabaseUtils.stringForQuery(db, "SELECT group_concat(name, ' ') FROM "
                    + "(SELECT name FROM sqlite_master WHERE name IN ('commonindex','msgstatusidx','docidx') ORDER BY name)", null));
            // Closing releases the file before the next pass deletes it.
            helper.close();
        }
    }
}
