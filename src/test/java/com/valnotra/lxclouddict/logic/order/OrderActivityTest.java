/*
 * Checks OrderActivity's paged order lists against the server store. The translation-request tab
 * shows the user's newest order first. Both the online tab and the require tab go back to their
 * first page after a load-more, when a child screen returns RESULT_OK or an order is cancelled.
 * Each test logs in the demo user and may add orders straight to the store so that there is more
 * than one page. It then builds the activity and finds a list by its tab fragment class and the
 * ORDER_STATUS argument of the status page. Lists are measured and laid out by hand so that rows
 * exist as child views and view holders, and waitUntil polls the adapter's item count while
 * replies arrive.
 */
package com.valnotra.lxclouddict.logic.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.order.online.OrderOnlineFragment;
import com.valnotra.lxclouddict.logic.order.require.OrderRequireFragment;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends ServerTestSupport {

    /** Logs the seeded user "demo" in with a token of the test's own. */
    static JSONObject logIn() throws Exception {
        // Uses the demo row if the store already has it and inserts one otherwise, then gives it
        // token t1, the same token saved on the device below, and a balance.
        JSONObject user = server.getStore().find(Store.USERS, "userId", "demo");
        if (user == null) {
            user = server.getStore().insert(Store.USERS, new JSONObject().put("userId", "demo"));
        }
        user.put("token", "t1").put("balance", 58.0);
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "t1");
        return user;
    }

    @Test
    public void requireOrdersOfTheUserAreListed() throws Exception {
        logIn();
        // Built without a transType extra, the activity is used here for the translation-request
        // orders.
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Waits for the first row of the "All" tab to show an order number.
        TextView id = null;
        // A hand-written poll with a 15-second deadline: each pass runs 200 ms of main-looper
        // work, lays the list out at 1080 by 4000 so the adapter binds rows as child views, and
        // sleeps 50 ms so background replies can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (id == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // getChildAt(0) is the top laid-out row; an empty order number means that row's data
            // has not arrived yet.
            TextView first = list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.txt_order_id) : null;
            if (first != null && first.getText().length() > 0) {
                id = first;
            }
            Thread.sleep(50);
        }
        assertTrue("no orders shown", id != null);
        // The newest of the user's translation-request orders comes first.
        assertEquals("ORDER202512071006", id.getText().toString());
    }

    private static RecyclerView onlineList(OrderActivity activity, String status) {
        return orderList(activity, OrderOnlineFragment.class, status);
    }

    /** The list of the given status ("" All, "-1" Unpaid) on the given tab (require or online),
     *  laid out tall enough for every row. */
    private static RecyclerView orderList(OrderActivity activity, Class<?> tab, String status) {
        // Each tab is a fragment of the activity, and its status pages are child fragments that
        // differ only in their ORDER_STATUS argument.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                for (Fragment list : page.getChildFragmentManager().getFragments()) {
                    if (status.equals(list.getArguments().getString("ORDER_STATUS"))) {
                        RecyclerView view = list.getView().findViewById(R.id.recyclerView);
                        // findViewHolderForAdapterPosition finds only rows that are laid out, so a
                        // height of 40000 lets every position up to the footer, 13 here, be found.
                        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
                        view.layout(0, 0, 1080, 40000);
                        return view;
                    }
                }
            }
        }
        // Reached when the tab or the status page has not been created yet.
        throw new AssertionError("no order page " + tab.getSimpleName() + " " + status);
    }

    @Test
    public void onlineOrdersReloadFromTheFirstPageAfterLoadMore() throws Exception {
        logIn();
        // nine more unpaid chats beside the four seeded: 13 online orders, pages of 10 and 3
        for (int i = 1; i <= 9; i++) {
            // Status -1 puts these orders on the Unpaid page as well as on All.
            server.getStore().insert("orders", new JSONObject().put("orderId", "CHAT-" + i).put("userId", "demo")
                    .put("type", "CHAT").put("status", "-1").put("price", "10.00").put("chatTime", "5")
                    .put("conversationId", "conv-" + i).put("orderTime", 1765000000000L - i * 60000));
        }
        Intent online = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("transType", "TRANSLATE_ONLINE");
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, online).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // each list adds a load-more footer row after its orders
        waitUntil(() -> onlineList(activity, "").getAdapter().getItemCount() == 11);
        onlineList(activity, "").findViewHolderForAdapterPosition(10).itemView.performClick();
        waitUntil(() -> onlineList(activity, "").getAdapter().getItemCount() == 14);

        // back from a conversation with RESULT_OK: the list starts again from its first page
        onlineList(activity, "").findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first order starts the conversation for a result; answering it with
        // RESULT_OK and no data sets off the reload.
        ShadowActivity.IntentForResult chat = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(chat.intent, Activity.RESULT_OK, null);
        waitUntil(() -> onlineList(activity, "").getAdapter().getItemCount() != 14);
        // Back at 11, the list holds only the first page again, rather than a refreshed page added
        // to the 13 already loaded.
        assertEquals(11, onlineList(activity, "").getAdapter().getItemCount());

        // after another load-more, an order cancelled on the Unpaid page refreshes the All page
        onlineList(activity, "").findViewHolderForAdapterPosition(10).itemView.performClick();
        waitUntil(() -> onlineList(activity, "").getAdapter().getItemCount() == 14);
        // The Unpaid page is a separate list; its first row is cancelled through the positive
        // button of the confirmation dialog.
        RecyclerView.ViewHolder unpaid = onlineList(activity, "-1").findViewHolderForAdapterPosition(0);
        String cancelled = ((TextView) unpaid.itemView.findViewById(R.id.txt_order_id)).getText().toString();
        unpaid.itemView.findViewById(R.id.txt_order_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> onlineList(activity, "").getAdapter().getItemCount() != 14);
        RecyclerView all = onlineList(activity, "");
        // The All page drops back to 10 orders plus the footer, and none of its first 10 rows is
        // the cancelled order.
        assertEquals(11, all.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) {
            assertFalse(cancelled.equals(((TextView) all.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txt_order_id)).getText().toString()));
        }
    }

    @Test
    public void paidRequireOrderReloadsTheFirstPageAfterLoadMore() throws Exception {
        logIn();
        // seven more unpaid texts beside the six seeded: 13 require orders, pages of 10 and 3
        for (int i = 1; i <= 7; i++) {
            server.getStore().insert("orders", new JSONObject().put("orderId", "TEXT-" + i).put("userId", "demo")
                    .put("type", "TEXT").put("status", "-1").put("price", "5.00").put("text", "text " + i)
                    .put("orderTime", 1765000000000L - i * 60000));
        }
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> orderList(activity, OrderRequireFragment.class, "").getAdapter().getItemCount() == 11);
        orderList(activity, OrderRequireFragment.class, "").findViewHolderForAdapterPosition(10).itemView.performClick();
        waitUntil(() -> orderList(activity, OrderRequireFragment.class, "").getAdapter().getItemCount() == 14);

        // paying an unpaid order: back from the payment with RESULT_OK, the list starts again from its first page
        orderList(activity, OrderRequireFragment.class, "").findViewHolderForAdapterPosition(6).itemView
                .findViewById(R.id.txt_order_pay).performClick();
        ShadowActivity.IntentForResult pay = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, null);
        waitUntil(() -> orderList(activity, OrderRequireFragment.class, "").getAdapter().getItemCount() != 14);
        RecyclerView all = orderList(activity, OrderRequireFragment.class, "");
        assertEquals(11, all.getAdapter().getItemCount());
        // Ten distinct order numbers in the first ten rows show that the reloaded page repeats no
        // order.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            ids.add(((TextView) all.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_order_id)).getText().toString());
        }
        assertEquals(10, ids.size());
    }
}
