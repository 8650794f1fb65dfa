// Stands in for ActiveAndroid's entry point (com.activeandroid, not served): opens the app's SQLite
// database (fixed name, no manifest meta-data) and runs the transaction calls on it. Each model's
// table is created from its @Table/@Column annotations on first use. The public query/execute/
// tableName members serve this stand-in's own query classes.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    static final String DB_NAME = "app.db";
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (helper != null) return;
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (helper != null) helper.close();
        helper = null;
        created.clear();
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }

    public static String tableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** Runs a SELECT on the model's table; args are bound to its "?" marks by type. */
    public static <T extends Model> List<T> query(Class<? extends Model> type, String sql, final Object[] args) {
        Cursor c = database(type).rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        List<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) list.add(Model.<T>load(type, c));
        } finally {
            c.close();
        }
        return list;
    }

    /** Runs an UPDATE or DELETE on the model's table; args are bound to its "?" marks by type. */
    public static void execute(Class<? extends Model> type, String sql, Object[] args) {
        SQLiteStatement st = database(type).compileStatement(sql);
        try {
            bind(st, args);
            st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a == null) p.bindNull(i + 1);
            else if (a instanceof Boolean) p.bindLong(i + 1, (Boolean) a ? 1 : 0);
            else if (a instanceof Float || a instanceof Double) p.bindDouble(i + 1, ((Number) a).doubleValue());
            else if (a instanceof Number) p.bindLong(i + 1, ((Number) a).longValue());
            else p.bindString(i + 1, a.toString());
        }
    }

    private static synchronized SQLiteDatabase database() {
        if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return helper.getWritableDatabase();
    }

    /**
     * The database with the model's table in place; a table made inside a transaction is checked again later.
     * The SQL runs outside the class lock: another thread's open transaction holds the connection it waits for.
     */
    static SQLiteDatabase database(Class<? extends Model> type) {
        SQLiteDatabase db = database();
        synchronized (ActiveAndroid.class) {
            if (created.contains(type)) return db;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : Model.columns(type)) {
            sql.append(", \"").append(f.getAnnotation(Column.class).name()).append("\" ")
                    .append(f.getType() == String.class ? "TEXT" : "INTEGER");
        }
        db.execSQL(sql.append(")").toString());
        synchronized (ActiveAndroid.class) {
            if (!db.inTransaction()) created.add(type);
        }
        return db;
    }
}
