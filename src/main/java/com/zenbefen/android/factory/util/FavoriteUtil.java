package com.zenbefen.android.factory.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenbefen.android.factory.db.FactoryDb;

import java.util.Map;

/** The favourites kept on the device (table favor of the factory database, keyed by id and module). */
public class FavoriteUtil {

    public interface IsFavor {
        void isFavorite();
    }

    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    /** Calls back so the caller can look up the favourite state of what it shows. */
    public static void isFavor(IsFavor callback) {
        callback.isFavorite();
    }

    public static boolean isFavor(FactoryDb db, String id, String moduleId) {
        try (Cursor c = table(db).query("favor", new String[]{"id"}, "id = ? AND module_id = ?",
                new String[]{id, moduleId}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /** Removes the item (id, module_id, title, pic1) when it is a favourite, else adds it. */
    public static void handlerFavor(boolean isFavor, FactoryDb db, Map<String, String> item, HandleFavor callback) {
        if (isFavor) {
            table(db).delete("favor", "id = ? AND module_id = ?", new String[]{item.get("id"), item.get("module_id")});
            callback.removeFavorite();
        } else {
            ContentValues values = new ContentValues();
            for (String key : new String[]{"id", "module_id", "title", "pic1"}) values.put(key, item.get(key));
            table(db).insertWithOnConflict("favor", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            callback.addFavorite();
        }
    }

    private static SQLiteDatabase table(FactoryDb db) {
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.execSQL("CREATE TABLE IF NOT EXISTS favor (id TEXT, module_id TEXT, title TEXT, pic1 TEXT,"
                + " PRIMARY KEY (id, module_id))");
        return sql;
    }
}
