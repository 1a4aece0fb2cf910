/*
 * Checks CacheUtils' table helpers on Robolectric's SQLite. TableSchema splits its two strings on
 * whitespace and pairs names with types by position. createTable builds a table whose key is the
 * given columns, and saveCache and getCache store and read one text value per key.
 */
package com.valnotra.lxclouddict.utils;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.CacheUtils.TableSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    @Test
    public void schemaPairsNamesAndTypesByPosition() {
        // Leading, trailing and repeated spaces and a tab all separate tokens, and char(10) stays
        // one type.
        TableSchema schema = new TableSchema(" Word  Dict\tExplain Time ", "text char(10) text datetime");
        assertArrayEquals(new String[]{"Word", "Dict", "Explain", "Time"}, schema.getColumnNames());
        assertArrayEquals(new String[]{"text", "char(10)", "text", "datetime"}, schema.getColumnTypes());
    }

    @Test
    public void compositePrimaryKeyRejectsASecondRowForTheSamePair() {
        CacheHelper helper = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        TableSchema schema = new TableSchema("Word Dict Explain Time", "text char(10) text datetime");
        // Word and Dict form the key together: the same word under another dictionary is a new
        // row, but the same pair may appear only once.
        helper.createTable("History", new String[]{"Word", "Dict"}, schema.getColumnNames(), schema.getColumnTypes());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO History (Word, Dict, Explain) VALUES (?, ?, ?)", new Object[]{"apple", "en-zh", "a fruit"});
        db.execSQL("INSERT INTO History (Word, Dict, Explain) VALUES (?, ?, ?)", new Object[]{"apple", "zh-en", "other dictionary"});
        try {
            // This insert repeats the apple and en-zh pair and must throw
            // SQLiteConstraintException; reaching fail means it went in.
            db.execSQL("INSERT INTO History (Word, Dict, Explain) VALUES (?, ?, ?)", new Object[]{"apple", "en-zh", "again"});
            fail("the same word and dictionary went in twice");
        } catch (SQLiteConstraintException expected) {
        }
        helper.release();
    }

    @Test
    public void articleCacheIsEmptyUntilSavedAndKeepsTheLatestCopy() {
        CacheHelper helper = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        TableSchema schema = new TableSchema("ArticleId Detail", "text text");
        helper.createTable("Article", new String[]{"ArticleId"}, schema.getColumnNames(), schema.getColumnTypes());
        // A key that was never saved reads as an empty string, not null.
        assertEquals("", helper.getCache("7"));
        helper.saveCache("7", "{\"v\":1}");
        // Saving key 7 again replaces its value rather than adding one, and key 8 stays separate.
        helper.saveCache("7", "{\"v\":2}");
        helper.saveCache("8", "{\"v\":3}");
        assertEquals("{\"v\":2}", helper.getCache("7"));
        assertEquals("{\"v\":3}", helper.getCache("8"));
        helper.release();
    }
}
