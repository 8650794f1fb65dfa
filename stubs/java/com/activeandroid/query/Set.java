// Stands in for ActiveAndroid's Set (com.activeandroid.query, not served): the SET and WHERE parts of an
// Update. Both strings are used as given; the values after them are bound to their "?" marks in order.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private String where;
    private final List<Object> args = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        this.args.addAll(Arrays.asList(args));
    }

    public Set where(String where, Object... args) {
        this.where = where;
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public String toSql() {
        return "UPDATE \"" + ActiveAndroid.tableName(type) + "\" SET " + set + (where == null ? "" : " WHERE " + where);
    }

    public void execute() {
        ActiveAndroid.execute(type, toSql(), args.toArray());
    }
}
