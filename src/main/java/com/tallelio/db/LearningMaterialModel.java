package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A cached page of the learning material list: data is the page's JSON array as text.
 */
@Table(name = "learning_material")
public class LearningMaterialModel extends Model {
    /**
     * The initializer runs on every construction, so a loaded row starts with the current uid
     * before the stored value replaces it.
     */
    @Column(name = "userid")
    public String userid = AppContext.getUid();
    @Column(name = "page")
    public int page;
    @Column(name = "data")
    public String data;

    /**
     * The stored page; an empty array when data is not a JSON array.
     */
    public JSONArray getData() {
        try {
            return new JSONArray(data);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
