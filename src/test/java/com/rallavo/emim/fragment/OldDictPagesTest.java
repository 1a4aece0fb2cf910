package com.rallavo.emim.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.fragment.manager.FragmentName;
import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Issue 9 job 1: the older version's dictionary pages, from the old start, each opened by its
 *  name with the arguments its callers hand it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldDictPagesTest extends OldStart {

    private static Bundle args(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    @Test
    public void expandedExamplesListTheWordsSentencesAndReadingAloudEndsInTheSpeechError() throws Exception {
        MainActivity main = startMain();
        Fragment page = openPage(main, FragmentName.FRAGMENT_FIND_DICT_EXPAND, args("dict", "CnToTh", "word", "榴莲"));
        final RecyclerView list = page.getView().findViewById(R.id.expand_sample_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1. 我很喜欢吃榴莲。", ((TextView) first.findViewById(R.id.source_expand_sample)).getText().toString());
        assertEquals("ฉันชอบกินทุเรียนมาก", ((TextView) first.findViewById(R.id.translate_expand_sample)).getText().toString());

        View speaker = first.findViewById(R.id.tts_translate_expand_sample);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        speaker.performClick();
        waitUntil(() -> ShadowLog.getLogsForTag(page.getClass().getName()).stream()
                .anyMatch(log -> log.msg.startsWith("TTS onError")));

        // a word without examples shows the no-message view
        Fragment none = openPage(main, FragmentName.FRAGMENT_FIND_DICT_EXPAND, args("dict", "CnToTh", "word", "谢谢"));
        waitUntil(() -> none.getView().findViewById(R.id.rl_no_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void correctionReachesTheServerWithTheWordDictionaryAndUser() throws Exception {
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "13800000000", "", "", "old-dict-token");
        MainActivity main = startMain();
        Fragment page = openPage(main, FragmentName.DICT_ERROR_CORRECTION, args("id", "1", "language", "CnToTh",
                "word", "榴莲", "explain", "ทุเรียน", "wordClass", "", "pronu", "liú lián,"));
        View view = page.getView();
        assertEquals("榴莲", ((TextView) view.findViewById(R.id.error_word)).getText().toString());
        assertEquals("[ liú lián ]", ((TextView) view.findViewById(R.id.error_symbol)).getText().toString());

        ((EditText) view.findViewById(R.id.error_example)).setText("ทุเรียน (ผลไม้)");
        view.findViewById(R.id.error_submmit).performClick();
        final String done = main.getString(R.string.common_submit_success);
        waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = server.getStore().all("dictCorrections").get(0);
        assertEquals("榴莲", kept.getString("word"));
        assertEquals("CnToTh", kept.getString("dict"));
        assertEquals("ทุเรียน (ผลไม้)", kept.getString("explain"));
        assertEquals("[ liú lián ]", kept.getString("pronounce"));
        assertEquals("liú lián", kept.getString("oldPronounce"));
        assertEquals(CommonUtil.getUserInfo(main).getId(), kept.getString("clientId"));
        assertFalse(page.isAdded());
    }
}
