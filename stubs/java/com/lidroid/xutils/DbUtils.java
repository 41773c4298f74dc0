// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working replacement
// with only the members this app calls.
// Over Android's SQLite: an entity's table is named after its simple class name, its columns after
// its fields of simple types (String, numbers, boolean); other fields are not stored.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps entities onto SQLite by reflection: create opens or makes the database file at
 * dbDir/dbName, query builds a new instance per row with the no-argument constructor and fills the
 * fields whose names match columns, and saveAll inserts each non-null simple field as text, one
 * row per entity.
 */
public class DbUtils {
    public static class DaoConfig {
        private final String dbDir;
        private final String dbName;

        DaoConfig(String dbDir, String dbName) {
            this.dbDir = dbDir;
            this.dbName = dbName;
        }

        public String getDbDir() {
            return dbDir;
        }

        public String getDbName() {
            return dbName;
        }
    }

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;

    private DbUtils(DaoConfig daoConfig) {
        this.daoConfig = daoConfig;
        this.database = SQLiteDatabase.openOrCreateDatabase(new File(daoConfig.getDbDir(), daoConfig.getDbName()), null);
    }

    public static DbUtils create(Context context, String dbDir, String dbName) {
        return new DbUtils(new DaoConfig(dbDir, dbName));
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    private static String table(Class<?> type) {
        return type.getSimpleName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (!Modifier.isStatic(f.getModifiers()) && (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t))) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table(type)})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public long count(Class<?> type) throws DbException {
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM " + table(type), null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), null);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query((Class<T>) selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
        List<T> result = new ArrayList<T>();
        // Unlike xUtils, whose finders return null when the entity's table does not exist, a
        // missing table here ends in a DbException.
        try (Cursor c = database.query(table(type), null, where, args, null, null, null, limit)) {
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(entity, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
                    else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
                    else if (t == boolean.class) f.set(entity, c.getInt(i) != 0);
                }
                result.add(entity);
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            for (Object entity : entities) {
                ContentValues values = new ContentValues();
                for (Field f : columns(entity.getClass())) {
                    Object v = f.get(entity);
                    if (v != null) {
                        values.put(f.getName(), String.valueOf(v));
                    }
                }
                // Unlike xUtils, whose saveAll creates a missing table first, this insert throws a
                // DbException when the entity's table is absent.
                database.insertOrThrow(table(entity.getClass()), null, values);
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
