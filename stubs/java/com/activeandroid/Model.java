// Stands in for ActiveAndroid's Model (com.activeandroid, not served): a row of the table named by the
// subclass's @Table, its @Column fields stored as columns next to the "Id" key.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or replaces the stored row when this model already has an Id. */
    public final void save() {
        Class<? extends Model> type = getClass();
        SQLiteDatabase db = ActiveAndroid.database(type);
        ContentValues values = new ContentValues();
        if (mId != null) values.put("Id", mId);
        try {
            for (Field f : columns(type)) {
                String name = f.getAnnotation(Column.class).name();
                Object v = f.get(this);
                // Every value that is not a string or boolean is stored here as a whole number, so
                // a float or double field loses its fraction, unlike ActiveAndroid, which stores
                // such fields as REAL.
                if (v == null) values.putNull(name);
                else if (v instanceof String) values.put(name, (String) v);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else values.put(name, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        long id = db.insertWithOnConflict(ActiveAndroid.tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) mId = id;
    }

    public final void delete() {
        if (mId == null) return;
        Class<? extends Model> type = getClass();
        ActiveAndroid.database(type).delete(ActiveAndroid.tableName(type), "Id = ?", new String[]{mId.toString()});
    }

    static synchronized List<Field> columns(Class<?> type) {
        List<Field> list = COLUMNS.get(type);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            COLUMNS.put(type, list);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T extends Model> T load(Class<?> type, Cursor c) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T m = (T) ctor.newInstance();
            ((Model) m).mId = c.getLong(c.getColumnIndexOrThrow("Id"));
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
                if (i < 0) continue;
                Class<?> t = f.getType();
                // Only String, int, long and boolean fields load in this stub and any other type
                // throws, unlike ActiveAndroid, which also reads types such as double, float and
                // boxed numbers.
                if (t == String.class) f.set(m, c.getString(i));
                else if (t == int.class) f.setInt(m, c.getInt(i));
                else if (t == long.class) f.setLong(m, c.getLong(i));
                else if (t == boolean.class) f.setBoolean(m, c.getInt(i) != 0);
                else throw new IllegalArgumentException("column type " + t + " of " + f);
            }
            return m;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
