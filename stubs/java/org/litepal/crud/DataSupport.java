// Stand-in for LitePal's org.litepal.crud.DataSupport (not served by any registry): the base of the app's
// models. A table per model class (named as the class), columns from its fields, an auto-increment "id" that
// fills the model's own id field, all on the SQLite database of org.litepal.LitePal.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores each model in a SQLite table named after its class, with an id primary key and one column
 * for each non-static, non-transient int, long, boolean, float, double or String field, found by
 * reflection up to DataSupport. The first time a class is used on a given database object, db
 * creates the table and adds any missing columns, and it checks again once LitePal hands out a new
 * database object. save inserts a row and then copies the new row id into baseObjId and into any
 * field named id; later calls to save update that row.
 */
public class DataSupport {

    private static SQLiteDatabase checkedDb;
    private static final Set<Class<?>> checked = new HashSet<>();

    private long baseObjId;

    public boolean save() {
        ContentValues values = toValues();
        SQLiteDatabase db = db(getClass());
        if (isSaved()) {
            db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = db.insert(table(getClass()), null, values);
        if (id == -1) {
            return false;
        }
        setBaseObjId(id);
        return true;
    }

    /**
     * Writes every stored field, zero, false and null included, whereas LitePal's own update skips
     * fields left at their default values unless setToDefault names them.
     */
    public int update(long id) {
        return db(getClass()).update(table(getClass()), toValues(), "id = ?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = db(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        setBaseObjId(0);
        return rows;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static Cursor findBySQL(String... sql) {
        try {
            return LitePal.getDatabase().rawQuery(sql[0], args(sql));
        } catch (SQLiteException e) {
            // a model's table is made when the model is first used: before that it has no rows
            if (e.getMessage() != null && e.getMessage().contains("no such table")) {
                return new MatrixCursor(new String[0]);
            }
            throw e;
        }
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    // the model's stored fields: own and inherited ones below DataSupport, of a type a column can hold
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null
                        || !names.add(f.getName().toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") && (f.getType() == int.class || f.getType() == long.class
                || f.getType() == Integer.class || f.getType() == Long.class);
    }

    // the database, with the model's table made or given the columns it lacks
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != checkedDb) {
            checked.clear();
            checkedDb = db;
        }
        if (checked.add(modelClass)) {
            String table = table(modelClass);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> have = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            }
            c.close();
            for (Field f : columns(modelClass)) {
                if (!have.contains(f.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }
        return db;
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                if (isId(f)) {
                    continue;
                }
                Object v = f.get(this);
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(name, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(name, ((Number) v).longValue());
                } else {
                    values.put(name, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private void setBaseObjId(long id) {
        baseObjId = id;
        try {
            for (Field f : columns(getClass())) {
                if (isId(f)) {
                    f.set(this, number(f.getType(), id));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object number(Class<?> type, long value) {
        if (type == int.class || type == Integer.class) {
            return (int) value;
        }
        return value;
    }

    // a model built through its no-arg constructor and filled from the cursor's current row
    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws Exception {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        Map<String, Integer> index = new HashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            index.put(cursor.getColumnName(i).toLowerCase(), i);
        }
        for (Field f : columns(modelClass)) {
            Integer i = index.get(f.getName().toLowerCase());
            if (i == null) {
                continue;
            }
            Class<?> type = f.getType();
            if (cursor.isNull(i)) {
                if (!type.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (type == boolean.class || type == Boolean.class) {
                f.set(model, cursor.getInt(i) != 0);
            } else if (type == double.class || type == Double.class) {
                f.set(model, cursor.getDouble(i));
            } else if (type == float.class || type == Float.class) {
                f.set(model, cursor.getFloat(i));
            } else if (type == String.class) {
                f.set(model, cursor.getString(i));
            } else {
                f.set(model, number(type, cursor.getLong(i)));
            }
        }
        ((DataSupport) model).baseObjId = cursor.getLong(index.get("id"));
        return model;
    }
}
