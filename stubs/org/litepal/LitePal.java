/*
 * Stand-in for the LitePal database library (no registry serves it): the calls this app makes,
 * storing each model class in its own table of an Android SQLite database. A table has an id
 * column and one column per instance field, and is created on first use.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Always opens a database named litepal.db, whereas LitePal takes the database name and version
 * from litepal.xml in the app's assets.
 */
public class LitePal {
    private static Context appContext;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        if (database != null) database.close();
        database = null;
        createdTables.clear();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, "id");
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> found = query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> found = query(modelClass, null, null, "id DESC LIMIT 1");
        return found.isEmpty() ? null : found.get(0);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int delete(Class<?> modelClass, int id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length == 0 ? null : conditions[0];
        String[] args = conditions.length < 2 ? null : java.util.Arrays.copyOfRange(conditions, 1, conditions.length);
        return db(modelClass).delete(table(modelClass), where, args);
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy) {
        List<T> rows = new ArrayList<>();
        List<Field> columns = columns(modelClass);
        try (Cursor cursor = db(modelClass).query(table(modelClass), null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    // Any field type other than String, Date, boolean and long is read with getInt
                    // and written as a long, so a float or double field loses its fraction here,
                    // which LitePal would keep.
                    if (type == String.class) field.set(row, cursor.getString(index));
                    else if (type == Date.class) field.set(row, new Date(cursor.getLong(index)));
                    else if (type == boolean.class) field.setBoolean(row, cursor.getInt(index) != 0);
                    else if (type == long.class) field.setLong(row, cursor.getLong(index));
                    else field.setInt(row, cursor.getInt(index));
                }
                ((org.litepal.crud.LitePalSupport) row).assignId(cursor.getLong(cursor.getColumnIndex("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Each field's value; with skipDefaults, fields still at null, 0 or false are left out. */
    public static ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value instanceof Date) value = ((Date) value).getTime();
                if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                boolean isDefault = value == null || (value instanceof Number && ((Number) value).longValue() == 0);
                if (skipDefaults && isDefault) continue;
                if (value == null) values.putNull(field.getName());
                else if (value instanceof String) values.put(field.getName(), (String) value);
                else values.put(field.getName(), ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static SQLiteDatabase db(Class<?> modelClass) {
        if (database == null) {
            database = appContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        // Tables are only created, never altered: a field added to a model later gets no column in
        // an existing table, whereas LitePal upgrades the schema when the version in litepal.xml
        // rises.
        if (createdTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || field.getName().equals("id")) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
