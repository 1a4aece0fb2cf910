/*
 * Tests the old dictionary pages against the server held by ServerTestSupport. Covered are the
 * expanded example list with reading aloud, the error-correction form, and the find-dict page's
 * search, payment gate, suggestions, history and sharing, plus the article detail. Some tests open
 * a page directly by its FragmentName with a Bundle from args. Others take the first-use start,
 * where the old main screen opens the find-dict page and Thai is picked from its dictionary popup.
 * The small helpers find ListViews inside popups and read adapter rows directly, without waiting
 * for a layout pass.
 */
package com.rallavo.emim.fragment;

import android.os.Bundle;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rallavo.emim.activity.Launcher;
import com.rallavo.emim.util.DBHelper;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;

import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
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

/** The older version's dictionary pages, from the old start, each opened by its
 *  name with the arguments its callers hand it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldDictPagesTest extends OldStart {

    /**
     * Reads the strings as alternating keys and values, so args("dict", "CnToTh") stores
     * dict=CnToTh. The count must be even, or pairs[i + 1] runs past the end of the array.
     */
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
        // The examples load asynchronously. A RecyclerView gets no size in a Robolectric window,
        // so after the wait it is measured and laid out by hand, letting
        // findViewHolderForAdapterPosition return bound rows.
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
        // The test expects reading aloud to end in an error. That error is logged under the page's
        // class name with a message starting "TTS onError", and waiting for that log line shows
        // the click reached the speech path.
        waitUntil(() -> ShadowLog.getLogsForTag(page.getClass().getName()).stream()
                .anyMatch(log -> log.msg.startsWith("TTS onError")));

        // a word without examples shows the no-message view
        Fragment none = openPage(main, FragmentName.FRAGMENT_FIND_DICT_EXPAND, args("dict", "CnToTh", "word", "谢谢"));
        // The second page is opened on the same activity; for a word with no examples the
        // no-message view turns visible once the empty result arrives.
        waitUntil(() -> none.getView().findViewById(R.id.rl_no_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void correctionReachesTheServerWithTheWordDictionaryAndUser() throws Exception {
        // The login is saved before the start, so the form can send the user's id and the token
        // the server knows.
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "13800000000", "", "", "old-dict-token");
        MainActivity main = startMain();
        Fragment page = openPage(main, FragmentName.DICT_ERROR_CORRECTION, args("id", "1", "language", "CnToTh",
                "word", "榴莲", "explain", "ทุเรียน", "wordClass", "", "pronu", "liú lián,"));
        View view = page.getView();
        assertEquals("榴莲", ((TextView) view.findViewById(R.id.error_word)).getText().toString());
        // The pronu argument "liú lián," is shown without its trailing comma, wrapped in brackets
        // with inner spaces.
        assertEquals("[ liú lián ]", ((TextView) view.findViewById(R.id.error_symbol)).getText().toString());

        ((EditText) view.findViewById(R.id.error_example)).setText("ทุเรียน (ผลไม้)");
        view.findViewById(R.id.error_submmit).performClick();
        final String done = main.getString(R.string.common_submit_success);
        // The success toast marks a finished submit. By then the server has stored the correction
        // as the first row of dictCorrections.
        waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = server.getStore().all("dictCorrections").get(0);
        assertEquals("榴莲", kept.getString("word"));
        assertEquals("CnToTh", kept.getString("dict"));
        assertEquals("ทุเรียน (ผลไม้)", kept.getString("explain"));
        assertEquals("[ liú lián ]", kept.getString("pronounce"));
        // The stored row keeps both forms: pronounce is the bracketed text shown on the page, and
        // oldPronounce is the bare text without the trailing comma.
        assertEquals("liú lián", kept.getString("oldPronounce"));
        assertEquals(CommonUtil.getUserInfo(main).getId(), kept.getString("clientId"));
        // After a successful submit the correction page removes itself.
        assertFalse(page.isAdded());
    }

    /** The first start: the intro, then the old main screen, which opens the find-dict page. */
    private static MainActivity startFirstTime() {
        Launcher launcher = startLauncher();
        // Posting "launcher" on the default EventBus makes the Launcher start MainActivity;
        // startNext then builds it and checks its type.
        EventBus.getDefault().post("launcher");
        return startNext(launcher, MainActivity.class);
    }

    /** The list view in view (itself or a descendant), or null. */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check is part of the loop condition, so a view that is not a group runs
        // no iterations and the method returns null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The row view of a list's adapter at position (after the list's headers), bound as the list binds it. */
    private static View row(ListView list, int position) {
        // Asks the adapter for a new row view with no recycled one. The adapter's positions
        // include the header views, so position 0 here means the first data row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** The rows of a list's adapter, its headers and footers aside. */
    private static int rows(ListView list) {
        // Counts only data rows: an adapter count of 3 with one header and no footer gives 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The find-dict page that the old main screen opens, with Thai, the first dictionary of the
     *  list under the flag, chosen there. */
    private static View findDictInThai(MainActivity main) {
        View view = main.getSupportFragmentManager().findFragmentByTag(FragmentName.FRAGMENT_FIND_DICT).getView();
        view.findViewById(R.id.txt_dict_select).performClick();
        idle();
        // The dictionary selector opens a PopupWindow, which Robolectric records on the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView dicts = listIn(popup.getContentView());
        assertEquals(main.getString(R.string.dict_short_cntoth), dicts.getAdapter().getItem(0));
        // Clicking the first entry writes th into the session key language_o, checked below.
        shadowOf(dicts).performItemClick(0);
        assertEquals("th", CommonUtil.getSession(main, "language_o"));
        return view;
    }

    @Test
    public void findDictEntryOffersPaymentOrOpensTheExpandedExamplesAndOpensTheCorrection() throws Exception {
        // The token of demo on the server is set to the value saved locally, so the server accepts
        // the app's requests as coming from demo.
        JSONObject demo = server.getStore().find("users", "userId", "demo");
        demo.put("token", "old-dict-token");
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", demo.optString("phone"), "", "", "old-dict-token");
        MainActivity main = startFirstTime();
        View view = findDictInThai(main);
        ((EditText) view.findViewById(R.id.txt_search_input)).setText("榴莲");
        view.findViewById(R.id.btn_search).performClick();
        final ListView words = view.findViewById(R.id.result_content);
        waitUntil(() -> words.getVisibility() == View.VISIBLE && rows(words) > 0);
        View entry = row(words, 0);

        // not paid yet: the offer to pay
        entry.findViewById(R.id.dict_more_example).performClick();
        // While demo has no row in expandPayments, the more-examples click shows a dialog with
        // this pay tip. Each step of the wait is checked for null because the dialog and its
        // message view may not exist yet.
        final String tips = main.getString(R.string.dict_expand_example_pay_tips);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && tips.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // Dismissing it keeps the stale dialog from being taken for the next one.
        ShadowDialog.getLatestDialog().dismiss();

        // paid: the expanded examples of the word in its dictionary
        server.getStore().insert("expandPayments", new JSONObject().put("userId", "demo"));
        // With a payment row stored, the same click opens the expanded page instead; its arguments
        // carry the dictionary code and the word.
        entry.findViewById(R.id.dict_more_example).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(FragmentName.FRAGMENT_FIND_DICT_EXPAND) != null);
        Bundle expand = main.getSupportFragmentManager().findFragmentByTag(FragmentName.FRAGMENT_FIND_DICT_EXPAND).getArguments();
        assertEquals("CnToTh", expand.getString("dict"));
        assertEquals("榴莲", expand.getString("word"));

        // The correction page opens after idling. Its explain argument only has to start with the
        // translation, because the entry's full explanation can follow it.
        entry.findViewById(R.id.update_dict).performClick();
        idle();
        Bundle correction = main.getSupportFragmentManager().findFragmentByTag(FragmentName.DICT_ERROR_CORRECTION).getArguments();
        assertEquals("榴莲", correction.getString("word"));
        assertEquals("CnToTh", correction.getString("language"));
        assertTrue(correction.getString("explain").startsWith("ทุเรียน"));
    }

    @Test
    public void findDictLooksUpInTheChosenDictionaryWithSuggestionsKeepsTheHistoryClearsItAndShares() throws Exception {
        final MainActivity main = startFirstTime();
        View view = findDictInThai(main);

        // suggestions while typing, and the one chosen is looked up
        final CAutoCompleteTextView input = view.findViewById(R.id.txt_search_input);
        input.setText("榴");
        // Typing one character starts a suggestion query; the wait expects exactly one match.
        waitUntil(() -> input.getAdapter().getCount() == 1);
        View suggestion = input.getAdapter().getView(0, null, (android.view.ViewGroup) view);
        assertEquals("榴莲", ((TextView) suggestion.findViewById(R.id.item)).getText().toString());
        input.setText("榴莲");
        // The field is first set to the whole word, as choosing the suggestion would do. The
        // item-click listener is then called directly with the suggestion view, standing in for a
        // tap in the dropdown.
        input.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        final ListView words = view.findViewById(R.id.result_content);
        waitUntil(() -> words.getVisibility() == View.VISIBLE && rows(words) > 0);
        View entry = row(words, 0);
        // The explanation joins the translation, a label line and the example pair with newlines.
        assertEquals("ทุเรียน\n例句:\n我很喜欢吃榴莲。\nฉันชอบกินทุเรียนมาก",
                ((TextView) entry.findViewById(R.id.tvExplain)).getText().toString());
        assertEquals("榴莲", ((TextView) view.findViewById(R.id.find_word)).getText().toString());
        assertEquals("[liú lián]", ((TextView) view.findViewById(R.id.word_symbol)).getText().toString());

        // share: the system share sheet with the word and its explanation
        view.findViewById(R.id.dict_share).performClick();
        // Sharing goes through a chooser, and the send intent itself travels in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ทุเรียน"));

        // the history, shown while the field is empty (a new load at most each 1.5 s)
        Thread.sleep(1600);
        input.setText("");
        final ListView history = view.findViewById(R.id.search_history);
        // Two rows are expected: row 0 is the clear action clicked below, and row 1 is the saved
        // word with its translation.
        waitUntil(() -> rows(history) == 2);
        assertEquals(View.VISIBLE, history.getVisibility());
        View kept = row(history, 1);
        assertEquals("榴莲", ((TextView) kept.findViewById(R.id.item)).getText().toString());
        assertEquals("ทุเรียน", ((TextView) kept.findViewById(R.id.subitem)).getText().toString());

        // clearing it, after the confirmation
        Thread.sleep(1600);
        // The sleep above again lets the reload after clearing happen. Clicking row 0's item opens
        // an AlertDialog, and its positive button confirms the clearing.
        row(history, 0).findViewById(R.id.item).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows(history) == 0);
        // The stored history in DBHelper must be empty too, not only the list on screen.
        assertTrue(DBHelper.getHistoryWords().isEmpty());
    }

    @Test
    public void articleDetailShowsTheArticleFromTheServer() throws Exception {
        MainActivity main = startMain();
        // The atcId A1001 has to exist in the server's articles. The title comes straight from the
        // bundle, while the content and the picture arrive later.
        Fragment page = openPage(main, FragmentName.DICT_DETAIL_FRAGMENT, args("atcId", "A1001", "title", "Greetings"));
        final View view = page.getView();
        assertEquals("Greetings", ((TextView) view.findViewById(R.id.content_title)).getText().toString());
        JSONObject article = server.getStore().find("articles", "atcid", "A1001");
        waitUntil(() -> ((TextView) view.findViewById(R.id.detail_content)).getText().length() > 0);
        assertEquals(article.getString("content"), ((TextView) view.findViewById(R.id.detail_content)).getText().toString());
        // The picture comes from a separate request; a drawable on the ImageView shows that this
        // request finished.
        waitUntil(() -> ((ImageView) view.findViewById(R.id.body_picture)).getDrawable() != null);
    }
}
