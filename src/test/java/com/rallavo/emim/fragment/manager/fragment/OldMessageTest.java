/*
 * Robolectric tests for the message page reached through the side menu of the main activity. Setup
 * gives the demo user a token on the test server's record, saves the same login locally, starts
 * the activity, taps the menu item and keeps the fragment tagged SlidingMessageFragment. The tests
 * force layout of the page's lists, check row order and text, and follow a row to its detail page.
 * They also add a server record and remove it again, and reopen the page with no network to see
 * earlier rows reused.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.MainActivity;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old message pages, from the old main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class OldMessageTest extends OldStart {

    private MainActivity main;
    private Fragment messages;

    @Before
    public void logInAndOpenTheMessages() throws Exception {
        // The same token string is saved locally on the next line, so the server record and the
        // saved login hold one value.
        server.getStore().find("users", "userId", "demo").put("token", "message-token");
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "message-token");
        main = startMain();
        NavigationView menu = main.findViewById(R.id.sliding_menu);
        menu.getMenu().performIdentifierAction(R.id.sliding_message, 0);
        // The menu action only schedules the fragment change; idling lets it run before the tag
        // lookup, which would otherwise find nothing.
        idle();
        messages = main.getSupportFragmentManager().findFragmentByTag("SlidingMessageFragment");
    }

    /** Waits until the list shows count rows (laid out on a tall screen); the rows. */
    private static void waitForRows(final RecyclerView list, final int count) throws InterruptedException {
        // Robolectric does not lay views out on its own, so every poll measures and lays the list
        // out at 480 by 3000 pixels; the tall size lets every wanted row bind at once, since
        // getChildCount counts only rows that are attached.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 3000);
            return list.getChildCount() >= count;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void systemMessagesAreListedNewestFirstAndOpenTheirPage() throws Exception {
        RecyclerView list = messages.getView().findViewById(R.id.system_recycler_view);
        // Index 0 must hold the newest title and index 3 the oldest, which is how the order is
        // checked.
        waitForRows(list, 4);
        assertEquals("Holiday service hours", text(list.getChildAt(0), R.id.system_message_title));
        assertEquals("Welcome to the dictionary", text(list.getChildAt(3), R.id.system_message_title));

        list.getChildAt(0).performClick();
        idle();
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("SystemMessageDetailFragment");
        assertEquals(main.getString(R.string.detail_page), text(detail.getView(), R.id.title));
        WebView page = detail.getView().findViewById(R.id.detail_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("article/page?buid=1004"));
    }

    @Test
    public void theSecondTabListsTheUsersOrderMessagesNewestFirst() throws Exception {
        GridView tabs = messages.getView().findViewById(R.id.tab_item);
        // The grid's two tab views exist only after it has laid them out, so the test waits before
        // clicking position 1.
        waitUntil(() -> tabs.getChildCount() == 2);
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        idle();
        RecyclerView list = messages.getView().findViewById(R.id.message_list);
        waitForRows(list, 3);
        View newest = list.getChildAt(0);
        assertEquals(main.getString(R.string.photo_translation), text(newest, R.id.order_type));
        // The order id shows as four stars and the last four characters of the oid, after a
        // leading space; the record added below with oid T20251220009 shows as ****0009.
        assertEquals(" " + main.getString(R.string.common_order) + " ****0003", text(newest, R.id.order_id));
        assertEquals(" " + main.getString(R.string.order_state_IN_SERVICE), text(newest, R.id.order_state));
        assertEquals(main.getString(R.string.text_translation), text(list.getChildAt(2), R.id.order_type));

        // a new order message heads the list when the tab shows again
        org.json.JSONObject added = server.getStore().insert("userMessages", new org.json.JSONObject().put("userId", 501)
                .put("type", "TEXT").put("oid", "T20251220009").put("status", "0").put("createTime", 1766188800000L));
        // The finally block deletes the added record by the id the store gave it, so later tests
        // see the original data even when an assertion fails.
        try {
            // Leaving the tab and showing it again is what brings the new record into the list.
            tabs.performItemClick(tabs.getChildAt(0), 0, 0);
            idle();
            tabs.performItemClick(tabs.getChildAt(1), 1, 1);
            idle();
            waitForRows(list, 5); // four messages and the footer
            assertEquals(" " + main.getString(R.string.common_order) + " ****0009", text(list.getChildAt(0), R.id.order_id));
        } finally {
            server.getStore().delete("userMessages", added.optLong("id"));
        }
    }

    @Test
    public void offlineTheSystemMessagesOfTheLastLoadAreShownAgain() throws Exception {
        RecyclerView list = messages.getView().findViewById(R.id.system_recycler_view);
        waitForRows(list, 4);
        // Back closes the message page, so the menu tap below builds a new one.
        main.onBackPressed();
        idle();

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NavigationView menu = main.findViewById(R.id.sliding_menu);
        menu.getMenu().performIdentifierAction(R.id.sliding_message, 0);
        idle();
        Fragment again = main.getSupportFragmentManager().findFragmentByTag("SlidingMessageFragment");
        // A different instance shows the rows below come from the earlier load, not from the old
        // view.
        assertTrue(again != messages);
        RecyclerView cached = again.getView().findViewById(R.id.system_recycler_view);
        waitForRows(cached, 4);
        assertEquals("Holiday service hours", text(cached.getChildAt(0), R.id.system_message_title));
        // The empty-state view stays hidden and no toast appears at all, so being offline with
        // earlier rows shows no error.
        assertEquals(View.GONE, again.getView().findViewById(R.id.rl_no_message).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
