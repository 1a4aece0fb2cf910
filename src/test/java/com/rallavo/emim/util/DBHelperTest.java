/*
 * Checks DBHelper's word history. Saving the same word again for one dictionary replaces its row
 * with the newer explanation, while the same word in another dictionary keeps its own row.
 * Filtering by dictionary codes narrows the list, and clearing empties it. DBHelper is destroyed
 * and set up again first, so rows from earlier runs cannot change the counts.
 */
package com.rallavo.emim.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The word history the old dictionary pages keep in SQLite (DBHelper on MySQLiteOpenHelper). */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void aWordIsKeptOncePerDictionaryFilteredByDictionaryAndCleared() throws Exception {
        DBHelper.destory();
        DBHelper.init(RuntimeEnvironment.getApplication());
        DBHelper.saveHistoryWord("CnToTh", "你好", "สวัสดี");
        DBHelper.saveHistoryWord("CnToVn", "你好", "xin chào");
        // Waits over a second so the re-saved Thai row is newer than the Vietnamese one; the check
        // at index 0 depends on that newest-first order.
        Thread.sleep(1100);
        DBHelper.saveHistoryWord("CnToTh", "你好", "สวัสดีครับ");

        List<Map<String, Object>> all = DBHelper.getHistoryWords();
        // 你好 is saved three times, but only twice as distinct dictionaries, so there are two rows.
        assertEquals(2, all.size());
        assertEquals("CnToTh", all.get(0).get("Lang"));
        assertEquals("สวัสดีครับ", all.get(0).get("Explain"));

        List<Map<String, Object>> vietnamese = DBHelper.getHistoryWords(new String[]{"CnToVn"});
        assertEquals(1, vietnamese.size());
        assertEquals("xin chào", vietnamese.get(0).get("Explain"));

        DBHelper.clearHistory();
        assertTrue(DBHelper.getHistoryWords().isEmpty());
        DBHelper.destory();
    }
}
