package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The circle themes of the last theme list; the table is emptied and refilled on each refresh.
 */
@Table(name = "circle_theme")
public class CircleThemeModel extends Model {
    @Column(name = "theme_id")
    public String theme_id;
    @Column(name = "theme_name")
    public String theme_name;
}
