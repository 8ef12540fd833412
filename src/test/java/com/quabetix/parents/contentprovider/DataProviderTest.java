/*
 * Exercises DataProvider through the application's ContentResolver. Rows go in through the table
 * URIs and are read back through the same URIs, their "/#" row forms and the two joined views,
 * while the shadow resolver records which URIs were notified. The public static helpers values,
 * count and first build ContentValues and read cursors, and the other store tests import them.
 * Each test covers one part of the provider: view joins and the active filter, row versus
 * collection URIs, refused projections and URIs, and the all-or-nothing bulk insert.
 */
package com.quabetix.parents.contentprovider;

import static com.quabetix.parents.contentprovider.DataProvider.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store through a ContentResolver, as the app reaches DataProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * The first six entries are the tables and the last two are the views;
     * idAndCollectionUrisOfEveryTable loops over the six tables only, while
     * projectionChecksAndUnknownUris loops over all eight.
     */
    private static final Uri[] URIS = {CONTENT_URI_POSTS, CONTENT_URI_LATEST_POST, CONTENT_URI_POST_USER,
            CONTENT_URI_EVENTS, CONTENT_URI_USERS, CONTENT_URI_TCOMMON, CONTENT_URI_VIEW_POST, CONTENT_URI_VIEW_LATEST_POST};
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** values, count and first serve the other store tests too. */
    public static ContentValues values(String... pairs) {
        // Arguments alternate column and value, so values("active", "1") holds active=1 and
        // values() holds nothing; an odd count throws at pairs[i + 1] for the last column.
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    public static int count(Uri uri, String selection, String... args) {
        // A null projection reads every column; count(uri, null) passes a null selection and an
        // empty argument array.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static String first(Uri uri, String column, String selection, String... args) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{column}, selection, args, null);
        // Only the requested column is projected, so index 0 is that column; with no matching row
        // the result is null, and with several rows only the first in cursor order is read.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /** Posts and their authors go in and come back joined through both views, which show active rows only. */
    @Test
    public void storesPostsAndShowsThemThroughTheViews() {
        // This postuser row supplies the author name that view_post joins onto p1.
        resolver.insert(CONTENT_URI_POST_USER, values("uid", "u2", "name", "Ravi Kumar"));
        resolver.insert(CONTENT_URI_POSTS, values("tuserid", "1", "authorid", "u2", "postid", "p1", "active", "1"));
        // An author without a postuser row is left out of view_post
        resolver.insert(CONTENT_URI_POSTS, values("tuserid", "1", "authorid", "u9", "postid", "p2", "active", "1"));
        resolver.insert(CONTENT_URI_LATEST_POST, values("tuserid", "1", "partnerid", "u2", "text", "Hi", "active", "1"));
        // The four inserts above each notify their own URI in order, so index 3 is the fourth one,
        // the lstpost insert.
        assertEquals(CONTENT_URI_LATEST_POST, shadowOf(resolver).getNotifiedUris().get(3).uri);

        // Of the two active posts of tuserid 1, only p1 has an author row, so the count is 1.
        assertEquals(1, count(CONTENT_URI_VIEW_POST, "tuserid=?", "1"));
        assertEquals("Ravi Kumar", first(CONTENT_URI_VIEW_POST, "authorname", "postid=?", "p1"));
        assertEquals("Hi", first(CONTENT_URI_VIEW_LATEST_POST, "text", "authorid=?", "u2"));

        // Setting active to 0 on p1 and on every lstpost row empties both views without deleting
        // anything.
        resolver.update(CONTENT_URI_POSTS, values("active", "0"), "postid=?", new String[]{"p1"});
        resolver.update(CONTENT_URI_LATEST_POST, values("active", "0"), null, null);
        assertEquals(0, count(CONTENT_URI_VIEW_POST, null));
        assertEquals(0, count(CONTENT_URI_VIEW_LATEST_POST, null));
    }

    /**
     * Every table: collection URIs count what they change; a "/#" URI touches its row only, and
     * with a selection only when the row also matches it.
     */
    @Test
    public void idAndCollectionUrisOfEveryTable() {
        // Indexes 0 to 5 are the six tables; the views take no writes.
        for (int i = 0; i < 6; i++) {
            Uri table = URIS[i];
            // insert returns the row's "/#" URI, which the steps below use; the second row, with
            // active 2, stays in the table as a bystander.
            Uri row = resolver.insert(table, values("active", "1"));
            resolver.insert(table, values("active", "2"));
            // Passing the table URI as the message names the table that failed.
            assertEquals(table.toString(), 1, count(row, null));
            // The "/#" row has active 1, so adding active=2 to the selection matches nothing.
            assertEquals(0, count(row, "active=?", "2"));
            // Trace of the row's active value: the non-matching update leaves it at 1, the
            // matching one sets 3, the update with no selection sets 4, and the collection update
            // then sets both rows to 5.
            assertEquals(0, resolver.update(row, values("active", "3"), "active=?", new String[]{"2"}));
            assertEquals(1, resolver.update(row, values("active", "3"), "active=?", new String[]{"1"}));
            assertEquals(1, resolver.update(row, values("active", "4"), null, null));
            assertEquals(1, count(table, "active=?", "4"));
            assertEquals(2, resolver.update(table, values("active", "5"), null, null));
            // The row now has active 5, so this selection spares it; the plain row delete then
            // removes it, and the collection delete removes the bystander, leaving the table
            // empty.
            assertEquals(0, resolver.delete(row, "active=?", new String[]{"2"}));
            assertEquals(1, resolver.delete(row, null, null));
            assertEquals(1, resolver.delete(table, null, null));
        }
    }

    /** Columns that the tables have pass; unknown columns and URIs are refused; the views, and "/#" URIs, take no inserts. */
    @Test
    public void projectionChecksAndUnknownUris() {
        for (Uri uri : URIS) {
            // Each URI is tried as a collection and as row 1; the row query succeeds even though
            // the table has no row 1.
            for (Uri u : new Uri[]{uri, Uri.withAppendedPath(uri, "1")}) {
                resolver.query(u, new String[]{"id"}, null, null, null).close();
                try {
                    resolver.query(u, new String[]{"id", "nosuch"}, null, null, null);
                    fail(u.toString());
                } catch (IllegalArgumentException expected) {
                }
            }
        }
        // Aggregates over known columns pass in upper case, while the same call in lower case is
        // one of the refused cases below.
        resolver.query(CONTENT_URI_POSTS, new String[]{"MAX(dop)", "MIN(doc)"}, null, null, null).close();
        resolver.query(CONTENT_URI_POST_USER, new String[]{"localphoto"}, null, null, null).close();

        final Uri unknown = Uri.withAppendedPath(CONTENT_URI, "nosuch");
        final Uri postRow = Uri.withAppendedPath(CONTENT_URI_POSTS, "1");
        final ContentValues[] rows = {values("active", "1")};
        // Each case must throw IllegalArgumentException: an unknown path, a non-numeric row id, a
        // lower-case aggregate, an insert into a "/#" URI, an insert into a view, an update of a
        // view, a delete on an unknown path, and a bulk insert into a view.
        Runnable[] refused = {
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.query(Uri.withAppendedPath(CONTENT_URI_POSTS, "x"), null, null, null, null),
                () -> resolver.query(CONTENT_URI_POSTS, new String[]{"max(dop)"}, null, null, null),
                () -> resolver.insert(postRow, rows[0]),
                () -> resolver.insert(CONTENT_URI_VIEW_POST, rows[0]),
                () -> resolver.update(CONTENT_URI_VIEW_LATEST_POST, rows[0], null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.bulkInsert(CONTENT_URI_VIEW_POST, rows)};
        for (int i = 0; i < refused.length; i++) {
            try {
                refused[i].run();
                // The index in the message names the case that did not throw.
                fail("case " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
        // The refused insert into posts row 1 left nothing behind.
        assertEquals(0, count(CONTENT_URI_POSTS, null));
    }

    /** A failing row rolls back the whole batch and announces nothing; a good batch goes in whole. */
    @Test
    public void bulkInsertIsAllOrNothing() {
        // u1 appears twice, so the third row fails and bulkInsert throws SQLException.
        ContentValues[] users = {values("uid", "u1"), values("uid", "u2"), values("uid", "u1")};
        try {
            resolver.bulkInsert(CONTENT_URI_POST_USER, users);
            fail();
        } catch (SQLException expected) {
        }
        // The two rows that went in before the repeated uid are rolled back as well.
        assertEquals(0, count(CONTENT_URI_POST_USER, null));
        assertEquals(0, shadowOf(resolver).getNotifiedUris().size());

        // The first two rows go in on their own, bulkInsert returns their count, and the
        // collection URI is the first notification recorded.
        assertEquals(2, resolver.bulkInsert(CONTENT_URI_POST_USER, new ContentValues[]{users[0], users[1]}));
        assertEquals(2, count(CONTENT_URI_POST_USER, null));
        assertEquals(CONTENT_URI_POST_USER, shadowOf(resolver).getNotifiedUris().get(0).uri);
    }
}
