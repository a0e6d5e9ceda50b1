// Stand-in for LitePal's base class of stored objects (see org.litepal.LitePal).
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Base of stored classes. Each subclass has a table named after it (lower case) with an "id" key
 * and one column per field (field name in lower case) of type String, boolean, int, long, float
 * or double; tables and columns are made on demand. save() inserts a new object and updates one
 * that was saved or found before.
 */
public class LitePalSupport {
    /**
     * The file name is fixed here, while LitePal takes the database name and version from its
     * litepal.xml.
     */
    private static final String DB_NAME = "battery.db";

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> readyTables = new HashSet<>();

    private long baseObjId;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(columnName(field));
                } else if (value instanceof Boolean) {
                    values.put(columnName(field), (Boolean) value ? 1 : 0);
                } else {
                    values.put(columnName(field), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read throws here, while LitePal's save() catches such errors
            // and returns false, leaving throwing to saveThrows().
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = database(getClass());
        if (baseObjId > 0) {
            return db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insert(tableName(getClass()), null, values);
        return baseObjId > 0;
    }

    public static void openDatabase(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        readyTables.clear();
    }

    /**
     * The rows matching where (null for all) with its values, in the order they were saved.
     */
    public static <T extends LitePalSupport> List<T> find(Class<T> modelClass, String where, String[] args) {
        List<T> list = new ArrayList<>();
        Cursor cursor = database(modelClass).query(tableName(modelClass), null, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(read(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The database, with the class's table made and given a column for each field.
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (readyTables.add(modelClass)) {
            String table = tableName(modelClass);
            db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            for (Field field : fields(modelClass)) {
                if (!columns.contains(columnName(field))) {
                    Class<?> type = field.getType();
                    // Columns are only ever added, for fields not yet in the table, on a class's
                    // first use in each run; LitePal instead changes its tables when the version
                    // in litepal.xml is raised.
                    String sqlType = type == String.class ? "text" : type == double.class || type == float.class ? "real" : "integer";
                    db.execSQL("alter table " + table + " add column " + columnName(field) + " " + sqlType);
                }
            }
        }
        return db;
    }

    private static <T extends LitePalSupport> T read(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        // Fields of any other type, such as java.util.Date, which LitePal stores, are saved as
        // text by save() but never read back here.
        for (Field field : fields(modelClass)) {
            int index = cursor.getColumnIndex(columnName(field));
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                continue;
            }
            if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == boolean.class) {
                field.setBoolean(model, cursor.getInt(index) != 0);
            } else if (type == int.class) {
                field.setInt(model, cursor.getInt(index));
            } else if (type == long.class) {
                field.setLong(model, cursor.getLong(index));
            } else if (type == float.class) {
                field.setFloat(model, cursor.getFloat(index));
            } else if (type == double.class) {
                field.setDouble(model, cursor.getDouble(index));
            }
        }
        ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
        return model;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    /**
     * The stored fields: those declared below this class, without static or transient ones.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }
}
