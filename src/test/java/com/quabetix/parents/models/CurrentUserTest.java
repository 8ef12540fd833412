/*
 * Checks that CurrentUser builds the signed-in user from the users row whose userid matches the
 * USER_ID preference. It adds the school id from a preference keyed by that userid and keeps the
 * result as a shared instance. Rows go in through DataProvider using the helpers of
 * DataProviderTest.
 */
package com.quabetix.parents.models;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.quabetix.parents.Util.Constants;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.contentprovider.DataProviderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user, loaded from the provider by the USER_ID preference.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = context.getSharedPreferences(Constants.PREF_QUABETIX, Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // CurrentUser keeps one instance across calls, so it is cleared before each test so that
        // the user is loaded afresh.
        CurrentUser.setInstance(null);
    }

    private int insertUser(String userId, String name) {
        ContentValues values = DataProviderTest.values("userid", userId, "username", userId + ".name", "displayname", name,
                "type", "pt", "authtoken", "t-" + userId, "schools", "[{\"id\":\"s1\"}]");
        // insert returns the row's "/#" URI, and its last segment is the local row id that getId
        // returns.
        return Integer.parseInt(context.getContentResolver().insert(DataProvider.CONTENT_URI_USERS, values).getLastPathSegment());
    }

    /** A preference without its row leaves the user empty; with its row, the user is loaded. */
    @Test
    public void loadsTheUserNamedByThePreference() {
        insertUser("u2", "Ravi Kumar");
        // The preference names u1 while only u2 has a row; commit writes before the next line
        // reads. The school preference key ends in the userid, so it belongs to u1.
        pref.edit().putString(Constants.PREF_USER_ID, "u1").putString(Constants.PREF_SCHOOL + "u1", "s1").commit();
        // Without a matching row, the instance still exists but has a null userid.
        assertNull(CurrentUser.getInstance(context).getUserid());

        // The empty instance would otherwise be returned again, so it is cleared once u1's row is
        // in place.
        CurrentUser.setInstance(null);
        int id = insertUser("u1", "Asha Menon");
        CurrentUser user = CurrentUser.getInstance(context);
        assertEquals(id, user.getId());
        assertEquals("u1", user.getUserid());
        assertEquals("Asha Menon", user.getDisplayname());
        assertEquals("pt", user.getType());
        assertEquals("t-u1", user.getAuthtoken());
        assertEquals("[{\"id\":\"s1\"}]", user.getSchools());
        // entityid is the s1 stored under PREF_SCHOOL plus u1.
        assertEquals("s1", user.getEntityid());
        // A second call returns the same object.
        assertSame(user, CurrentUser.getInstance(context));
    }
}
