/*
 * Keeps one text per uid in the cache table: save uses INSERT OR REPLACE, so a second save for the
 * same uid overwrites the first, and load returns that text or null when no row exists.
 */
package com.obbedex.services.external.hex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 按 uid 缓存的 JSON 文本（消息列表）
 */
public class CacheTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (uid TEXT PRIMARY KEY, content TEXT)");
    }

    static String load(SQLiteDatabase db, String uid) {
        Cursor c = db.rawQuery("SELECT content FROM cache WHERE uid = ?", new String[]{uid});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static void save(SQLiteDatabase db, String uid, String content) {
        db.execSQL("INSERT OR REPLACE INTO cache (uid, content) VALUES (?, ?)", new Object[]{uid, content});
    }
}
