package com.tallelio.ui.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.db.CircleThemeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The circle themes a user keeps as tabs. Their ids are kept per uid, in tab order and comma
 * separated, in the "circle_theme" preferences. Until the user edits them, every stored theme is in
 * use; ids of themes no longer in the theme table are skipped.
 */
public class CircleThemeUtils {

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("circle_theme", Context.MODE_PRIVATE);
    }

    private static List<CircleThemeModel> allThemes() {
        return new Select().from(CircleThemeModel.class).execute();
    }

    private static List<String> idList(String uid) {
        String ids = getExistsThemeIds(uid);
        return ids.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    public static String getExistsThemeIds(String uid) {
        String ids = prefs().getString(uid, null);
        if (ids != null) {
            return ids;
        }
        List<String> all = new ArrayList<String>();
        for (CircleThemeModel model : allThemes()) {
            all.add(model.theme_id);
        }
        return TextUtils.join(",", all);
    }

    /**
     * The themes in use, in the order their ids were kept.
     */
    public static List<CircleThemeModel> getExistsTheme(String uid) {
        List<CircleThemeModel> all = allThemes();
        List<CircleThemeModel> list = new ArrayList<CircleThemeModel>();
        for (String id : idList(uid)) {
            for (CircleThemeModel model : all) {
                if (id.equals(model.theme_id)) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * The stored themes not in use, in table order.
     */
    public static List<CircleThemeModel> getNotExistsTheme(String uid) {
        List<String> ids = idList(uid);
        List<CircleThemeModel> list = new ArrayList<CircleThemeModel>();
        for (CircleThemeModel model : allThemes()) {
            if (!ids.contains(model.theme_id)) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Puts the theme last among those in use.
     */
    public static void addExistsThemeId(String uid, String themeId) {
        List<String> ids = idList(uid);
        if (!ids.contains(themeId)) {
            ids.add(themeId);
        }
        prefs().edit().putString(uid, TextUtils.join(",", ids)).apply();
    }

    public static void removeExistsThemeId(String uid, String themeId) {
        List<String> ids = idList(uid);
        ids.remove(themeId);
        prefs().edit().putString(uid, TextUtils.join(",", ids)).apply();
    }
}
