// Stands in for ActiveAndroid's From (com.activeandroid.query, not served): the table part of a Select
// or Delete with its where/and, orderBy and limit clauses. The where strings are used as given; the
// values after them are bound to their "?" marks.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public String toSql() {
        return sql(limit);
    }

    private String sql(String limit) {
        StringBuilder sql = new StringBuilder(delete ? "DELETE FROM \"" : "SELECT * FROM \"")
                .append(ActiveAndroid.tableName(type)).append('"');
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        if (!delete && orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (!delete && limit != null) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    /** The matching rows for a Select; for a Delete the rows are removed and the list is empty. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.execute(type, sql(null), args.toArray());
            return new ArrayList<T>();
        }
        return ActiveAndroid.query(type, sql(limit), args.toArray());
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> list = ActiveAndroid.query(type, sql("1"), args.toArray());
        return list.isEmpty() ? null : list.get(0);
    }
}
