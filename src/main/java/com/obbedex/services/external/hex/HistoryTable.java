/*
 * Creates the login history table once, keyed by uid so each account has one row; an existing
 * table is left alone.
 */
package com.obbedex.services.external.hex;

import android.database.sqlite.SQLiteDatabase;

/**
 * 登录过的账号历史
 */
public class HistoryTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS history (uid TEXT PRIMARY KEY, username TEXT, mobile TEXT, login_time INTEGER)");
    }
}
