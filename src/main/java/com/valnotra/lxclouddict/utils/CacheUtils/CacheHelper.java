package com.valnotra.lxclouddict.utils.CacheUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local cache in SQLite: tables made on first use (History, Article), the dictionary's
 * look-up history, and the article cache read and written by article id.
 */
public class CacheHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cache.db";
    private static final int DATABASE_VERSION = 1;
    private static CacheHelper instance;

    private CacheHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized CacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the table unless it exists. Column names and types pair by position; primaryKeys name
     * the columns whose values together identify a row.
     */
    public void createTable(String table, String[] primaryKeys, String[] columnNames, String[] columnTypes) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columnNames.length; i++) {
            sql.append(columnNames[i]).append(' ').append(columnTypes[i]).append(", ");
        }
        sql.append("PRIMARY KEY (").append(android.text.TextUtils.join(", ", primaryKeys)).append("))");
        getWritableDatabase().execSQL(sql.toString());
    }

    /** The cached article's JSON, or "" when it is not cached. */
    public String getCache(String articleId) {
        Cursor cursor = getReadableDatabase().query("Article", new String[]{"Detail"}, "ArticleId = ?",
                new String[]{articleId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** Stores the article's JSON, replacing an earlier copy of the same article. */
    public void saveCache(String articleId, String detail) {
        ContentValues values = new ContentValues();
        values.put("ArticleId", articleId);
        values.put("Detail", detail);
        getWritableDatabase().insertWithOnConflict("Article", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps a found dictionary entry in History: one row per word and dictionary, with the
     *  time of its newest look-up. */
    public void saveHistory(String word, String dict, String explain) {
        ContentValues values = new ContentValues();
        values.put("Word", word);
        values.put("Dict", dict);
        values.put("Explain", explain);
        values.put("Time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("History", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The History rows, newest first, each {Word, Dict, Explain}. */
    public java.util.List<String[]> getHistory() {
        java.util.List<String[]> rows = new java.util.ArrayList<>();
        Cursor cursor = getReadableDatabase().query("History", new String[]{"Word", "Dict", "Explain"}, null,
                null, null, null, "Time DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    /** Closes the database; the next getInstance opens it again. */
    public void release() {
        synchronized (CacheHelper.class) {
            close();
            instance = null;
        }
    }
}
