/*
 * Checks how CircleThemeUtils splits the stored themes into those a user has in use and those not
 * in use, using a database opened before each test and disposed after it. storeThemes rewrites the
 * whole theme table, and each assertion compares theme ids joined by spaces, so both which themes
 * appear and their order are checked.
 */
package com.tallelio.ui.circle;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.tallelio.db.CircleThemeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The themes a user keeps as circle tabs, stored and edited the way MainCircleFragment and
 * EditCircleCategoryActivity do.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleThemeUtilsTest {

    @Before
    public void setUp() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    private static void storeThemes(String... ids) {
        // Clearing first leaves the table holding exactly the given ids, which is how a refreshed
        // theme list is simulated.
        new Delete().from(CircleThemeModel.class).execute();
        for (String id : ids) {
            CircleThemeModel theme = new CircleThemeModel();
            theme.theme_id = id;
            theme.theme_name = "theme " + id;
            theme.save();
        }
    }

    private static String ids(List<CircleThemeModel> themes) {
        StringBuilder sb = new StringBuilder();
        for (CircleThemeModel theme : themes) {
            sb.append(theme.theme_id).append(' ');
        }
        // trim drops the trailing space, so themes 1, 2, 3 give "1 2 3".
        return sb.toString().trim();
    }

    @Test
    public void everyThemeIsInUseUntilTheUserEditsThem() {
        storeThemes("1", "2", "3");
        assertEquals("1 2 3", ids(CircleThemeUtils.getExistsTheme("7")));

        // Removing theme 1 for user 7 moves it to the not-in-use list. Adding it back appends it
        // at the end, giving "2 3 1", while user 8 still sees every theme.
        CircleThemeUtils.removeExistsThemeId("7", "1");
        assertEquals("2 3", ids(CircleThemeUtils.getExistsTheme("7")));
        assertEquals("1", ids(CircleThemeUtils.getNotExistsTheme("7")));
        CircleThemeUtils.addExistsThemeId("7", "1");
        assertEquals("2 3 1", ids(CircleThemeUtils.getExistsTheme("7")));
        assertEquals("1 2 3", ids(CircleThemeUtils.getExistsTheme("8")));

        // A refreshed theme list drops theme 3 and brings theme 4, which user 7 has not chosen.
        storeThemes("1", "2", "4");
        // Theme 3 has left the table, so user 7 keeps 2 then 1 in their edited order. The new
        // theme 4 starts out not in use for this user.
        assertEquals("2 1", ids(CircleThemeUtils.getExistsTheme("7")));
        assertEquals("4", ids(CircleThemeUtils.getNotExistsTheme("7")));
    }
}
