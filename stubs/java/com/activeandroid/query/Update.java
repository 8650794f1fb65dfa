// Stands in for ActiveAndroid's Update (com.activeandroid.query, not served): "new Update(X.class).set(...)" changes rows of X's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        this.type = table;
    }

    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
