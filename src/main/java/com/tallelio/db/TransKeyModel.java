package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

/**
 * One entry of the translation search history.
 */
@Table(name = "trans_key")
public class TransKeyModel extends Model {
    /**
     * The initializer runs on every construction, so a loaded row starts with the current uid
     * before the stored value replaces it.
     */
    @Column(name = "userid")
    public String userid = AppContext.getUid();
    @Column(name = "key")
    public String key;
}
