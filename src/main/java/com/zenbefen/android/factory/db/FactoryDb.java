package com.zenbefen.android.factory.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbefen.android.factory.bean.DBCacheBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The factory screens' SQLite store: one table per cache row type, keyed by url. */
public class FactoryDb extends SQLiteOpenHelper {
    private static FactoryDb instance;
    private final Context owner;

    private FactoryDb(Context app) {
        super(app, "factory.db", null, 1);
        owner = app;
    }

    public static synchronized FactoryDb get(Context context) {
        Context app = context.getApplicationContext();
        // A new application (a new process) opens its own database.
        if (instance == null || instance.owner != app) instance = new FactoryDb(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are made on first use, one per row type
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SQLiteDatabase table(Class<?> cls) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName()
                + " (url TEXT PRIMARY KEY, data TEXT, save_time TEXT)");
        return db;
    }

    public <T extends DBCacheBean> T find(Class<T> cls, String url) {
        try (Cursor c = table(cls).query(cls.getSimpleName(), new String[]{"data", "save_time"},
                "url = ?", new String[]{url}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            T bean = cls.getDeclaredConstructor().newInstance();
            bean.setRow(url, c.getString(0), c.getString(1));
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " is no cache row type", e);
        }
    }

    /** Every row of cls, in the order saved. */
    public <T extends DBCacheBean> List<T> findAll(Class<T> cls) {
        List<T> rows = new ArrayList<T>();
        try (Cursor c = table(cls).query(cls.getSimpleName(), new String[]{"url", "data", "save_time"},
                null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                T bean = cls.getDeclaredConstructor().newInstance();
                bean.setRow(c.getString(0), c.getString(1), c.getString(2));
                rows.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " is no cache row type", e);
        }
        return rows;
    }

    /** Saves data under url (replacing the row there) with the current time. */
    public void save(Class<? extends DBCacheBean> cls, String url, String data) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("data", data);
        values.put("save_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        table(cls).insertWithOnConflict(cls.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the rows of cls that match where (every row when where is null). */
    public void deleteByWhere(Class<? extends DBCacheBean> cls, String where) {
        table(cls).delete(cls.getSimpleName(), where, null);
    }

    public void save(DBCacheBean bean) {
        save(bean.getClass(), bean.url, bean.getData());
    }
}
