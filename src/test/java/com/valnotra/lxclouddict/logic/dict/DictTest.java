/*
 * Tests the word look-up reached from the home screen. openDict chooses a language pair, goes
 * launcher, then MainActivity, then a tap on the entry bar, and builds DictActivity from the
 * resulting intent. lookUp types a word, searches, and waits for either outcome. The tests cover
 * the chosen pair's dictionary, the History rows and tapping one, an entry's examples screen, and
 * sending a correction that ends up in the server's dictCorrections store.
 */
package com.valnotra.lxclouddict.logic.dict;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.dict.correct.CorrectActivity;
import com.valnotra.lxclouddict.logic.dict.expand.ExpandExampleActivity;
import com.valnotra.lxclouddict.logic.dict.query.DictActivity;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;
import com.valnotra.lxclouddict.utils.AppState.LanguageManager;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word look-up from the home screen's entry bar: the chosen pair's dictionary, the History
 *  table, the entry's examples and its correction, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DictTest extends ServerTestSupport {

    private static void idle() {
        // Moves the main looper clock one second, running posts due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the program with this language pair chosen and taps the home screen's entry bar. */
    private static DictActivity openDict(String pair) throws InterruptedException {
        // The pair is switched before the launcher runs, so every screen built afterwards reads
        // the new pair.
        LanguageManager.getInstance().switchLanguage(RuntimeEnvironment.getApplication(), pair);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.dict_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DictActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DictActivity.class, next).setup().get();
    }

    /** Types the word and searches; waits for the entry or the "no entry" text. */
    private static void lookUp(final DictActivity dict, String word) throws InterruptedException {
        ((EditText) dict.findViewById(R.id.txt_dict_search)).setText(word);
        // Both result views are hidden first, so the wait below reacts to this search's answer and
        // not to the previous word's.
        dict.findViewById(R.id.txt_dict_not_found).setVisibility(View.GONE);
        dict.findViewById(R.id.layout_dict_result).setVisibility(View.GONE);
        dict.findViewById(R.id.btn_dict_search).performClick();
        // Either view turning visible ends the wait: the entry layout for a found word, the
        // not-found text otherwise.
        waitUntil(() -> dict.findViewById(R.id.layout_dict_result).getVisibility() == View.VISIBLE
                || dict.findViewById(R.id.txt_dict_not_found).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wordIsLookedUpInTheChosenPairsDictionary() throws Exception {
        // With "th" chosen, 榴莲 comes back with its Thai explanation and pinyin.
        DictActivity dict = openDict("th");
        lookUp(dict, "榴莲");
        assertEquals("ทุเรียน", text(dict, R.id.txt_dict_explain));
        assertEquals("liú lián", text(dict, R.id.txt_dict_pronounce));

        // The same word under "vn" gives the Vietnamese explanation. 谢谢 has no entry there, so the
        // not-found text shows and the result layout stays gone.
        dict = openDict("vn");
        lookUp(dict, "榴莲");
        assertEquals("sầu riêng", text(dict, R.id.txt_dict_explain));
        lookUp(dict, "谢谢");
        assertEquals(View.VISIBLE, dict.findViewById(R.id.txt_dict_not_found).getVisibility());
        assertEquals(View.GONE, dict.findViewById(R.id.layout_dict_result).getVisibility());

        // The translate button on the not-found screen finishes DictActivity with RESULT_OK.
        dict.findViewById(R.id.btn_dict_translate).performClick();
        assertTrue(dict.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dict).getResultCode());
    }

    @Test
    public void historyKeepsOneRowPerWordAndDictionaryNewestFirstAndTapLooksUpAgain() throws Exception {
        // Four look-ups (th 榴莲, th 你好, th 榴莲 again, vn 你好) leave three rows, because the repeat of
        // 榴莲 in the Thai dictionary reuses its row.
        DictActivity dict = openDict("th");
        lookUp(dict, "榴莲");
        lookUp(dict, "你好");
        lookUp(dict, "榴莲");
        final DictActivity vn = openDict("vn");
        lookUp(vn, "你好");

        List<String[]> rows = CacheHelper.getInstance(vn).getHistory();
        assertEquals(3, rows.size());
        ((EditText) vn.findViewById(R.id.txt_dict_search)).setText("");
        ListView history = vn.findViewById(R.id.list_dict_history);
        // Emptying the search text brings the history list back.
        assertEquals(View.VISIBLE, history.getVisibility());
        // Gives the list a size so its rows can be made and checked.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 2000);
        // Newest first: vn 你好 was looked up last, th 榴莲 was refreshed by the third look-up, and th
        // 你好 dates from the second.
        String[][] shown = {{"你好", "xin chào"}, {"榴莲", "ทุเรียน"}, {"你好", "สวัสดี"}};
        assertEquals(shown.length, history.getAdapter().getCount());
        for (int i = 0; i < shown.length; i++) {
            // Each row shows the word in text1 and its explanation in text2.
            View row = history.getAdapter().getView(i, null, history);
            assertEquals(shown[i][0], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }

        // the Thai row of 你好 is looked up again in its own dictionary, though Vietnamese is chosen
        shadowOf(history).performItemClick(2);
        waitUntil(() -> vn.findViewById(R.id.layout_dict_result).getVisibility() == View.VISIBLE);
        // The Thai explanation proves the row's own dictionary, CnToTh, was used. Once a result
        // shows, the history list hides.
        assertEquals("สวัสดี", text(vn, R.id.txt_dict_explain));
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void entryOpensItsExamplesAndReadingAloudShowsTheSpeechError() throws Exception {
        DictActivity dict = openDict("th");
        lookUp(dict, "榴莲");
        dict.findViewById(R.id.btn_dict_examples).performClick();
        Intent next = shadowOf(dict).getNextStartedActivity();
        // The examples screen gets the entry's dictionary code as the "dict" extra.
        assertEquals("CnToTh", next.getStringExtra("dict"));
        final ExpandExampleActivity examples = Robolectric.buildActivity(ExpandExampleActivity.class, next).setup().get();
        final RecyclerView list = examples.findViewById(R.id.example_list);
        // Waits for the examples to arrive, then lays out the list so view holders exist for
        // findViewHolderForAdapterPosition.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Source sentences are numbered from 1 with a "1. " prefix.
        assertEquals("1. 我很喜欢吃榴莲。", ((TextView) first.findViewById(R.id.txt_example_source)).getText().toString());
        assertEquals("ฉันชอบกินทุเรียนมาก", ((TextView) first.findViewById(R.id.txt_example_target)).getText().toString());
        assertEquals("榴莲", text(examples, R.id.txt_word));

        View speaker = first.findViewById(R.id.image_example_target_speaker);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        // Tapping the target-side speaker ends in the speech-error toast, which the wait polls
        // for.
        speaker.performClick();
        final String error = examples.getString(R.string.require_text_result_tts_error);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // a word without examples shows the empty view
        lookUp(dict, "谢谢");
        dict.findViewById(R.id.btn_dict_examples).performClick();
        final ExpandExampleActivity none = Robolectric.buildActivity(ExpandExampleActivity.class,
                shadowOf(dict).getNextStartedActivity()).setup().get();
        // A word without examples hides the word title and shows the empty layout instead of rows.
        waitUntil(() -> none.findViewById(R.id.txt_word).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void correctionIsSentWithTheWordDictionaryAndClient() throws Exception {
        // The stored client id "demo" is what the saved correction must carry as clientId.
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "demo", "", "", "dict-test-token");
        DictActivity dict = openDict("th");
        lookUp(dict, "榴莲");
        dict.findViewById(R.id.btn_dict_correct).performClick();
        final CorrectActivity correct = Robolectric.buildActivity(CorrectActivity.class,
                shadowOf(dict).getNextStartedActivity()).setup().get();
        // The correction screen opens pre-filled with the entry's word, explanation and
        // pronunciation.
        assertEquals("榴莲", text(correct, R.id.txt_word));
        assertEquals("ทุเรียน", text(correct, R.id.txt_explain));
        assertEquals("liú lián", text(correct, R.id.txt_pronounce));

        // an empty explanation shows the tips dialog and sends nothing
        ((EditText) correct.findViewById(R.id.txt_explain)).setText(" ");
        // A blank explanation counts as empty. It only opens the tips dialog, so dictCorrections
        // must still be empty afterwards.
        shadowOf(correct).clickMenuItem(R.id.action_send);
        idle();
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals(correct.getString(R.string.correct_content_empty_tips),
                ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(server.getStore().all("dictCorrections").isEmpty());

        ((EditText) correct.findViewById(R.id.txt_explain)).setText("ทุเรียน (ผลไม้)");
        ((EditText) correct.findViewById(R.id.txt_pronounce)).setText("liúlián");
        shadowOf(correct).clickMenuItem(R.id.action_send);
        // Sending succeeds only when the screen finishes and the success toast shows. The first
        // stored correction then holds the edited fields, the dictionary code and the client id.
        waitUntil(correct::isFinishing);
        assertEquals(correct.getString(R.string.common_submit_success), ShadowToast.getTextOfLatestToast());
        JSONObject kept = server.getStore().all("dictCorrections").get(0);
        assertEquals("榴莲", kept.getString("word"));
        assertEquals("CnToTh", kept.getString("dict"));
        assertEquals("ทุเรียน (ผลไม้)", kept.getString("explain"));
        assertEquals("liúlián", kept.getString("pronounce"));
        assertEquals("demo", kept.getString("clientId"));
    }
}
