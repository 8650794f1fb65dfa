/*
 * Exercises the UserModel table through ActiveAndroid. A row filled from a JSON login answer is
 * saved, read back with the query forms the screens use, changed, counted and deleted. A second
 * test deletes inside a transaction that is ended without being marked successful, and the row
 * survives. Each test opens the database with initialize before any query and closes it with
 * dispose afterwards.
 */
package com.tallelio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login user's row through the ActiveAndroid stand-in, queried and changed the way
 * ServiceMainActivity, PaySetPassActivity and MyAccountActivity do.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Before
    public void setUp() {
        // Every Select, save or Delete needs the database initialized against the Robolectric
        // application first.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Pairs with initialize so that each test opens the database anew.
        ActiveAndroid.dispose();
    }

    /**
     * executeSingle yields null when no row matches, which the delete check relies on.
     */
    private static UserModel userRow(String uid) {
        return new Select().from(UserModel.class).where("userid = ?", uid).executeSingle();
    }

    @Test
    public void userRowIsSavedQueriedUpdatedAndDeleted() throws Exception {
        UserModel login = new UserModel();
        // set parses the JSON: the string "31" must become the int 31, and a JSON null city_id
        // must not make it fail.
        login.set(new JSONObject().put("uid", "1024").put("tel", "13800000000").put("gender", 1)
                .put("province_id", "31").put("city_id", JSONObject.NULL));
        assertEquals(31, login.provinceId);
        login.save();
        // A second row with no uid lets the counts below tell one row from two.
        new UserModel().save();

        // PaySetPassActivity: the uid goes unquoted into the where string.
        UserModel user = new Select().from(UserModel.class).where("userid = " + "1024").executeSingle();
        assertEquals("13800000000", user.tel);
        assertEquals(1, user.gender);
        // Saving a row loaded by Select updates it in place, so the id stays that of the first
        // save.
        user.has_pay_password = 1;
        user.save();

        UserModel again = userRow("1024");
        assertEquals(1, again.has_pay_password);
        assertEquals(login.getId(), again.getId());
        // Two rows, the login row and the empty one: the update added none.
        assertEquals(2, new Select().from(UserModel.class).execute().size());

        // Only the matching row goes; the row without a uid is left.
        new Delete().from(UserModel.class).where("userid = ?", "1024").execute();
        assertNull(userRow("1024"));
        assertEquals(1, new Select().from(UserModel.class).execute().size());
    }

    @Test
    public void deleteInTransactionNotMarkedSuccessfulIsUndone() throws Exception {
        UserModel login = new UserModel();
        login.set(new JSONObject().put("uid", "1024"));
        login.save();

        // TopThreeFragment and MainCircleFragment rely on this when parsing a response throws.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(UserModel.class).where("userid = ?", "1024").execute();
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls the delete back.
            ActiveAndroid.endTransaction();
        }
        assertEquals(login.getId(), userRow("1024").getId());
    }
}
