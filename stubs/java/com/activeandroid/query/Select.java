// Stands in for ActiveAndroid's Select (com.activeandroid.query, not served): "new Select().from(X.class)" reads rows of X's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
