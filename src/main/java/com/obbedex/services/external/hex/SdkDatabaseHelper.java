/*
 * Opens the SQLite database file mumu_sdk.db at schema version 1 and, when the file is first
 * created, builds its tables by calling createTable on AccountTable, HistoryTable and CacheTable
 * in that order.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 处理 SQLite 数据库
 */
public class SdkDatabaseHelper extends SQLiteOpenHelper {
    public SdkDatabaseHelper(Context context) {
        // A null factory selects the default cursor factory.
        super(context, "mumu_sdk.db", null, 1);
    }

    void createTables(SQLiteDatabase database) {
        AccountTable.createTable(database);
        HistoryTable.createTable(database);
        CacheTable.createTable(database);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
