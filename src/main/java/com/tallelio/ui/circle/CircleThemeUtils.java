package com.tallelio.ui.circle;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.tallelio.db.CircleThemeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The circle themes a user keeps as tabs. Their ids are kept per uid, in tab order and comma
 * separated, in a row of the local database. Until the user edits them, every stored theme is in
 * use; ids of themes no longer in the theme table are skipped.
 */
public class CircleThemeUtils {

    @Table(name = "circle_theme_use")
    static class ThemeUse extends Model {
        @Column(name = "userid")
        String userid;
        @Column(name = "theme_ids")
        String theme_ids;
    }

    private static ThemeUse use(String uid) {
        return new Select().from(ThemeUse.class).where("userid = ?", uid).executeSingle();
    }

    private static void keep(String uid, List<String> ids) {
        ThemeUse use = use(uid);
        if (use == null) {
            use = new ThemeUse();
            use.userid = uid;
        }
        use.theme_ids = TextUtils.join(",", ids);
        use.save();
    }

    private static List<CircleThemeModel> allThemes() {
        return new Select().from(CircleThemeModel.class).execute();
    }

    private static List<String> idList(String uid) {
        String ids = getExistsThemeIds(uid);
        return ids.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    public static String getExistsThemeIds(String uid) {
        ThemeUse use = use(uid);
        if (use != null) {
            return use.theme_ids;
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
        keep(uid, ids);
    }

    public static void removeExistsThemeId(String uid, String themeId) {
        List<String> ids = idList(uid);
        ids.remove(themeId);
        keep(uid, ids);
    }
}
