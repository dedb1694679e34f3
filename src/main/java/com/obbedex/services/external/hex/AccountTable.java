/*
 * Keeps the current login in an SQLite table of four text columns keyed by uid. createTable makes
 * the table, save swaps in one row built from a LoginInfo, load reads that row back or returns
 * null, and clear empties the table.
 */
package com.obbedex.services.external.hex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbedex.services.data.bean.LoginInfo;

/**
 * 当前登录账号表：只保存一行。
 */
public class AccountTable {
    private static final String TABLE = "account";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (uid TEXT PRIMARY KEY, token TEXT, username TEXT, mobile TEXT)");
    }

    static void save(SQLiteDatabase db, LoginInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("token", info.getToken());
        values.put("username", info.getUsername());
        values.put("mobile", info.getMobile());
        // The delete and insert run in one transaction; if either throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the delete, so the previous account stays.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static LoginInfo load(SQLiteDatabase db) {
        // With limit "1", moveToFirst gives the first row or null on an empty table; getString
        // indexes 0 to 3 follow this projection's order.
        Cursor c = db.query(TABLE, new String[]{"uid", "token", "username", "mobile"}, null, null, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            LoginInfo info = new LoginInfo();
            info.setUid(c.getString(0));
            info.setToken(c.getString(1));
            info.setUsername(c.getString(2));
            info.setMobile(c.getString(3));
            return info;
        } finally {
            c.close();
        }
    }

    static void clear(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }
}
