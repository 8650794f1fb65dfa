// Stands in for ActiveAndroid's Delete (com.activeandroid.query, not served): "new Delete().from(X.class)" removes rows of X's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
