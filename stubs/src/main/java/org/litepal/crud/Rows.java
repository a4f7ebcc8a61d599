// Stand-in for LitePal 2 (its table mapping): one SQLite table per model class, named after the class, with
// "id INTEGER PRIMARY KEY AUTOINCREMENT" and one column per String/number/boolean field; values always go in as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Rows {
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, List<Field>> tables = new HashMap<>();

    private Rows() {
    }

    public static synchronized void init(Context context) {
        // The version stays at 1 and onCreate and onUpgrade are empty. Tables come only from
        // CREATE TABLE IF NOT EXISTS in columns(), so a table that already exists never gains
        // columns for fields added later. LitePal instead upgrades its tables when the version in
        // litepal.xml is raised.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    /** The model's columns (its id first), creating its table on first use. */
    private static synchronized List<Field> columns(Class<?> c) {
        List<Field> fields = tables.get(c);
        if (fields != null) return fields;
        if (helper == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        fields = new ArrayList<>();
        Field id = null;
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                // A java.util.Date field, which LitePal stores as a column, has no sqlType here,
                // so it is skipped and never saved or read.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                if (f.getName().equalsIgnoreCase("id")) id = f;
                else fields.add(f);
            }
        }
        if (id == null) throw new IllegalArgumentException(c.getName() + " has no int or long id field");
        fields.add(0, id);
        // The table is made on a model's first use, whereas LitePal makes the tables of the
        // classes listed in litepal.xml.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(c.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields.subList(1, fields.size())) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        helper.getWritableDatabase().execSQL(sql.append(')').toString());
        tables.put(c, fields);
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }

    private static SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static <T> List<T> find(Class<T> c, String... conditions) {
        List<Field> fields = columns(c);
        List<T> list = new ArrayList<>();
        try (Cursor cur = db().query(c.getSimpleName(), null, where(conditions), args(conditions), null, null, "id ASC")) {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cur.moveToNext()) {
                T row = ctor.newInstance();
                for (Field f : fields) read(cur, f, row);
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static int delete(Class<?> c, String... conditions) {
        columns(c);
        return db().delete(c.getSimpleName(), where(conditions), args(conditions));
    }

    static void save(LitePalSupport row) throws IllegalAccessException {
        List<Field> fields = columns(row.getClass());
        long id = ((Number) fields.get(0).get(row)).longValue();
        if (id > 0 && db().update(row.getClass().getSimpleName(), values(row, fields), "id = ?", new String[]{String.valueOf(id)}) > 0) return;
        setId(row, fields.get(0), db().insertOrThrow(row.getClass().getSimpleName(), null, values(row, fields)));
    }

    static void saveOrUpdate(LitePalSupport row, String... conditions) throws IllegalAccessException {
        if (where(conditions) == null) {
            save(row);
            return;
        }
        List<Field> fields = columns(row.getClass());
        String table = row.getClass().getSimpleName();
        long id = -1;
        try (Cursor cur = db().query(table, new String[]{"id"}, where(conditions), args(conditions), null, null, "id ASC")) {
            if (cur.moveToFirst()) id = cur.getLong(0);
        }
        if (id < 0) {
            setId(row, fields.get(0), 0);
            save(row);
        } else {
            db().update(table, values(row, fields), where(conditions), args(conditions));
            setId(row, fields.get(0), id);
        }
    }

    private static void setId(Object row, Field id, long value) throws IllegalAccessException {
        if (id.getType() == int.class || id.getType() == Integer.class) id.set(row, (int) value);
        else id.set(row, value);
    }

    private static ContentValues values(Object row, List<Field> fields) throws IllegalAccessException {
        ContentValues v = new ContentValues();
        for (Field f : fields.subList(1, fields.size())) {
            Object o = f.get(row);
            if (o == null) v.putNull(f.getName());
            else if (o instanceof Boolean) v.put(f.getName(), (Boolean) o ? 1 : 0);
            else if (o instanceof String) v.put(f.getName(), (String) o);
            else if (o instanceof Float || o instanceof Double) v.put(f.getName(), ((Number) o).doubleValue());
            else v.put(f.getName(), ((Number) o).longValue());
        }
        return v;
    }

    private static void read(Cursor cur, Field f, Object row) throws IllegalAccessException {
        int i = cur.getColumnIndex(f.getName());
        if (i < 0 || cur.isNull(i)) return;
        Class<?> t = f.getType();
        if (t == String.class) f.set(row, cur.getString(i));
        else if (t == int.class || t == Integer.class) f.set(row, cur.getInt(i));
        else if (t == long.class || t == Long.class) f.set(row, cur.getLong(i));
        else if (t == short.class || t == Short.class) f.set(row, cur.getShort(i));
        else if (t == boolean.class || t == Boolean.class) f.set(row, cur.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(row, cur.getFloat(i));
        else f.set(row, cur.getDouble(i));
    }
}
