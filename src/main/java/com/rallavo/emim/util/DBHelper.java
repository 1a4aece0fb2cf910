/*
 * Static access point to one SQLite database through a shared MySQLiteOpenHelper built from the
 * stored context, name and version. init stores the context and builds the helper, getConnection
 * rebuilds it when it is null, and destory closes it and clears both fields. Each read or write
 * method opens a connection, runs its SQL and closes the connection in a finally block. Reads turn
 * every column into a String, returned as lists of String, String[] or column-name maps, and the
 * History methods at the end build word-book SQL on top of these.
 */
package com.rallavo.emim.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper {
    private static String DBNAME = "rallavo.db";
    private static int VERSION = 1;
    /**
     * Shared by all calls. It is null before init and after destory, and in either case
     * getConnection builds a new one from the stored context.
     */
    private static MySQLiteOpenHelper db = null;
    private static Context context;

    private DBHelper() {
    }

    public static void init(Context mContext) {
        context = mContext;
        // A second init keeps the existing helper and only replaces the stored context.
        if (db == null)
            db = new MySQLiteOpenHelper(context, DBNAME, null, VERSION);
    }

    public static void destory() {
        if (db != null) {
            db.close();
            db = null;
        }
        context = null;
    }

    private static SQLiteDatabase getConnection(boolean isWrite) {
        if (db == null) {
            db = new MySQLiteOpenHelper(context, DBNAME, null, VERSION);
        }

        return isWrite ? db.getWritableDatabase() : db.getReadableDatabase();
    }

    /**
     * execute SQL
     * returns the new row id for inserts, 0 for other statements, -1 on failure
     */
    public static long execSQL(String sql) {
        SQLiteDatabase dbConn = null;
        long result = 0;
        try {
            dbConn = getConnection(true);
            dbConn.execSQL(sql);
            // Only an all-lowercase or all-uppercase "insert" prefix triggers the row-id lookup.
            // "Insert ...", leading spaces and the REPLACE statement in saveHistoryWord all return
            // 0.
            if (sql.startsWith("insert") || sql.startsWith("INSERT")) {
                // LAST_INSERT_ROWID is tracked per SQLite connection, so it must run on dbConn
                // before the finally block closes it.
                Cursor cursor = dbConn.rawQuery("select LAST_INSERT_ROWID() ", null);
                cursor.moveToFirst();
                result = cursor.getLong(0);
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            // Only SQLException maps to -1. Other runtime exceptions propagate, though the finally
            // block still closes the connection.
            result = -1;
            e.printStackTrace();
        } finally {
            if (dbConn != null) {
                dbConn.close();
            }
        }
        return result;
    }

    public static long execSQL(String sql, Object[] pars) {
        SQLiteDatabase dbConn = null;
        long result = 0;
        try {
            dbConn = getConnection(true);

            dbConn.execSQL(sql, pars);
            if (sql.startsWith("insert") || sql.startsWith("INSERT")) {
                Cursor cursor = dbConn.rawQuery("select LAST_INSERT_ROWID() ", null);
                cursor.moveToFirst();
                result = cursor.getLong(0);
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            result = -1;
            e.printStackTrace();
        } finally {
            if (dbConn != null) {
                dbConn.close();
            }
        }
        return result;
    }

    public static <T> List<T> getList(String sql) {
        SQLiteDatabase dbConn = null;
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            dbConn = getConnection(false);
            // An empty argument array means sql must contain no ? placeholders.
            cursor = dbConn.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                // Row shape follows the column count. A one-column query adds Strings, so "select
                // Word" yields List<String>, while two or more columns add one String[] per row.
                // The cast to T is unchecked, so a caller that picks the wrong element type fails
                // only when it reads the elements.
                if (cursor.getColumnCount() == 1) {
                    list.add((T) cursor.getString(0));
                } else {
                    String[] item = new String[cursor.getColumnCount()];
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        item[i] = cursor.getString(i);
                    }
                    list.add((T) item);
                }


            }
        } catch (Exception e) {
            // Any failure is logged and the rows read so far are returned, so an empty list can
            // mean either no rows or an error.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbConn != null) {
                dbConn.close();
            }

        }
        return list;
    }

    public static <T> List<T> getList(String sql, String[] args) {
        SQLiteDatabase dbConn = null;
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            dbConn = getConnection(false);
            cursor = dbConn.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                if (cursor.getColumnCount() == 1) {
                    list.add((T) cursor.getString(0));
                } else {
                    String[] item = new String[cursor.getColumnCount()];
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        item[i] = cursor.getString(i);
                    }
                    list.add((T) item);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbConn != null) {
                dbConn.close();
            }

        }
        return list;
    }

    public static List<Map<String, Object>> getMapList(String sql) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase dbConn = null;
        Cursor cursor = null;
        try {
            dbConn = getConnection(false);
            cursor = dbConn.rawQuery(sql, new String[]{});
            // Column names are read once and become the map keys. "select Lang,Word,Explain" gives
            // the keys Lang, Word and Explain, and a repeated column name keeps only its last
            // value.
            String[] cols = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                for (int i = 0; i < cols.length; ++i) {
                    // Every value is stored as the String from getString, whatever its column
                    // type. A NULL column gives a null value.
                    data.put(cols[i], cursor.getString(i));
                }
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbConn != null) {
                dbConn.close();
            }
        }
        return list;
    }

    public static List<Map<String, Object>> getMapList(String sql, String where[]) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase dbConn = null;
        Cursor cursor = null;
        try {
            dbConn = getConnection(false);
            cursor = dbConn.rawQuery(sql, where);
            String[] cols = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                for (int i = 0; i < cols.length; ++i) {
                    data.put(cols[i], cursor.getString(i));
                }
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbConn != null) {
                dbConn.close();
            }
        }
        return list;
    }

    // --{{生词本,添加词条到生词本中,REPLACE入口}}
    public static void saveHistoryWord(String dict, String word, String explain) {
        // REPLACE overwrites a row only when the new values collide with a unique key of History;
        // otherwise it inserts a new row.
        String sql = "REPLACE INTO History(Word,Lang,Explain,Time) VALUES(?,?,?,?)";
        try {
            // Bind order follows the column list: word, then dict as Lang, then explain, then the
            // current time formatted by CommonUtil.milsecToDate. The returned status is discarded,
            // so a failed write is only logged.
            DBHelper.execSQL(sql,
                    new String[]{word, dict, explain, CommonUtil.milsecToDate(System.currentTimeMillis())});

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // --{{生词本,从生词本中获取词条,获取所有的词条}}
    public static List<Map<String, Object>> getHistoryWords() {
        String sql = "select Lang,Word,Explain from History order by Time desc";
        return getMapList(sql);
    }

    // --{{生词本,从生词本中获取词条,获取指定语言的词条}}
    public static List<Map<String, Object>> getHistoryWords(String[] paras) {
        String sql = "select Lang,Word,Explain from History where ";
        // Adds one Lang=? per element, joined by "or". For example, {"en","lao"} gives "where
        // Lang=? or Lang=? order by Time desc". An empty array leaves nothing after "where", so
        // the query fails inside getMapList and an empty list is returned.
        for (int i = 0; i < paras.length; i++) {
            if (i == paras.length - 1) {
                sql += " Lang=? ";
            } else {
                sql += " Lang=? or ";
            }
        }
        sql += " order by Time desc";
        return getMapList(sql, paras);
    }

    // --{{生词本,获取指定语言的词条,按时间倒序}}
    public static List<String> getHistoryWords(String dict) {
        // Selecting only Word makes getList return plain Strings.
        String sql = "select Word from History where Lang=? order by Time desc";
        return getList(sql, new String[]{dict});
    }

    // --{{生词本,清空生词本中的已有的词条}}
    public static void clearHistory() {
        // There is no WHERE clause, so every History row is removed, and the statement runs
        // without bind arguments.
        String sql = "delete from History";
        DBHelper.execSQL(sql);
    }
}
