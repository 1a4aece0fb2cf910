package com.rallavo.emim.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the old version's database for DBHelper and makes its History table (the word history:
 * one row per word and dictionary, which DBHelper's REPLACE keeps at its newest look-up time).
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS History (Word TEXT NOT NULL, Lang TEXT NOT NULL, Explain TEXT, Time TEXT,"
                + " PRIMARY KEY (Word, Lang))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
