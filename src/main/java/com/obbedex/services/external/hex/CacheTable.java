package com.obbedex.services.external.hex;

import android.database.sqlite.SQLiteDatabase;

/**
 * 按 uid 缓存的 JSON 文本（消息列表）
 */
public class CacheTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (uid TEXT PRIMARY KEY, content TEXT)");
    }
}
