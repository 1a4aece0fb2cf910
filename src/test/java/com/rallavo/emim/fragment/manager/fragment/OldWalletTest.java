/*
 * Robolectric tests of the older wallet pages, run against the server store that OldStart
 * provides. Before each test, logInAndStart gives the store's "demo" user a token, saves login
 * info with the same token, and starts the main activity. The helpers open the wallet from the
 * side menu, find fragments by tag and read their text views. Tests clear or seed the demo user's
 * "rechargeOrders" rows before opening a page, then check both what the page shows and what the
 * store holds. waitUntil and idle let asynchronous loads and fragment transactions finish before
 * each check.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.H5PayDemoActivity;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.view.RefreshListView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old wallet pages, from the old main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class OldWalletTest extends OldStart {

    /**
     * The store row of the demo user, shared by every test: its id ties the inserted recharge
     * orders to it, and its balance is read back after a top-up.
     */
    private JSONObject demo;
    private MainActivity main;

    @Before
    public void logInAndStart() throws Exception {
        // The row must already be in the store; the token put on it is the same string saved in
        // the login info below, which links the saved login to this row.
        demo = server.getStore().find("users", "userId", "demo");
        demo.put("token", "wallet-token");
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "wallet-token");
        // Started only after the login info is saved, so the main activity starts logged in.
        main = startMain();
    }

    /**
     * Returns null when no fragment with that tag has been added.
     */
    private Fragment page(String name) {
        return main.getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * Needs the page's view to exist; the id must name a TextView, or the cast fails.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Opens the wallet as a tap on the menu item would, runs the fragment transaction, then waits
     * until the balance and consumption fields are filled, since the page fills them only after
     * its load returns.
     */
    private Fragment openWallet() throws InterruptedException {
        NavigationView menu = main.findViewById(R.id.sliding_menu);
        menu.getMenu().performIdentifierAction(R.id.sliding_wallet, 0);
        idle();
        final Fragment wallet = page("SlidingWalletFragment");
        waitUntil(() -> text(wallet, R.id.account_balance).length() > 0 && text(wallet, R.id.cumulative_consumption).length() > 0);
        return wallet;
    }

    @Test
    public void walletShowsBalanceTotalsAndTheRecordsNewestFirst() throws Exception {
        Fragment wallet = openWallet();
        // The three totals agree with each other: a 100.0 top-up less 42.0 of consumption leaves
        // the 58.0 balance.
        assertEquals("￥ 58.0", text(wallet, R.id.account_balance));
        assertEquals("￥ 100.0", text(wallet, R.id.cumulative_topup));
        assertEquals("￥ 42.0", text(wallet, R.id.cumulative_consumption));

        wallet.getView().findViewById(R.id.money_detail).performClick();
        idle();
        final Fragment detail = page("WalletDetailNewFragment");
        final RecyclerView list = detail.getView().findViewById(R.id.request_order_list);
        // An unattached RecyclerView gets no layout pass here, so each poll measures and lays it
        // out at 480 by 2000 pixels to bind rows; the wait ends only when four items are both in
        // the adapter and laid out as children.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return list.getAdapter().getItemCount() >= 4 && list.getChildCount() >= 4;
        });
        // Child 0 is the newest record (a refund of 8.00) and child 3 the oldest (the 100.00
        // recharge), so the list runs newest first.
        View newest = list.getChildAt(0);
        assertEquals(main.getString(R.string.common_refund), ((TextView) newest.findViewById(R.id.wallet_type)).getText().toString());
        assertEquals("+8.00", ((TextView) newest.findViewById(R.id.wallet_pay)).getText().toString());
        View oldest = list.getChildAt(3);
        assertEquals(main.getString(R.string.common_recharge), ((TextView) oldest.findViewById(R.id.wallet_type)).getText().toString());
        assertEquals("+100.00", ((TextView) oldest.findViewById(R.id.wallet_pay)).getText().toString());
    }

    @Test
    public void topUpAsksForAnAmountWeChatIsMissingAndAlipayLeavesTheOrderUnpaidAndOpensTheWebPage() throws Exception {
        // Removing earlier orders makes the later count of two cover only this test's pay clicks.
        clearRechargeOrders();
        Fragment wallet = openWallet();
        wallet.getView().findViewById(R.id.charge_money).performClick();
        idle();
        Fragment pay = page("WalletMoneyPayFragment");
        // With no amount typed, the pay click stops at the amount check and only shows a toast.
        pay.getView().findViewById(R.id.charge_pay).performClick();
        idle();
        assertEquals(main.getString(R.string.wallet_recharge_money_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) pay.getView().findViewById(R.id.input_amount)).setText("25");
        pay.getView().findViewById(R.id.charge_pay).performClick();
        // With 25 entered and the default method, the pay attempt ends in the toast saying WeChat
        // is not installed.
        waitUntil(() -> main.getString(R.string.order_wechat_not_install_tips).equals(ShadowToast.getTextOfLatestToast()));

        // Choosing teasure_pay and paying again takes the route whose web page and request text
        // the later checks expect.
        pay.getView().findViewById(R.id.teasure_pay).performClick();
        pay.getView().findViewById(R.id.charge_pay).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        android.content.Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(H5PayDemoActivity.class.getName(), web.getComponent().getClassName());
        // Two rows are expected, one for each pay click that passed the amount check; the second
        // is taken as the one sent to the web page.
        java.util.List<JSONObject> orders = server.getStore().findAll("rechargeOrders", "userId", demo.optLong("id"));
        assertEquals(2, orders.size());
        JSONObject order = orders.get(1);
        // the Alipay request of this recharge, which the stand-in did not pay
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("app_id=")
                && web.getStringExtra("url").contains("alipay.trade.app.pay")
                && web.getStringExtra("url").contains(order.optString("orderId")));
        // The order keeps the typed 25, stays unpaid, and the balance stays at 58.0, so no success
        // page is shown.
        assertEquals(25.0, order.optDouble("amount"), 0.001);
        assertFalse(order.optBoolean("paid"));
        assertEquals(58.0, demo.optDouble("balance"), 0.001);
        assertTrue(page("TranslatePaySuccessFragment") == null);
    }

    /**
     * Deletes each of the demo user's recharge rows by its own id; with none stored the loop does
     * nothing.
     */
    private void clearRechargeOrders() {
        for (JSONObject earlier : server.getStore().findAll("rechargeOrders", "userId", demo.optLong("id"))) {
            server.getStore().delete("rechargeOrders", earlier.optLong("id"));
        }
    }

    /**
     * Inserts an unpaid order for the demo user and returns the row the store keeps.
     */
    private JSONObject rechargeOrder(String orderId, double amount, long time) throws Exception {
        return server.getStore().insert("rechargeOrders", new JSONObject().put("orderId", orderId)
                .put("userId", demo.optLong("id")).put("amount", amount).put("paid", false).put("time", time));
    }

    /**
     * One touch event at x = 5 and the given y, with its down and event time both set to now; it
     * is recycled once dispatched.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The older recharge list, which no page opens: opened by its name. */
    @Test
    public void rechargeListShowsTheOrdersWithTheirDetailsAndPullingDownReloadsIt() throws Exception {
        clearRechargeOrders();
        rechargeOrder("R1001", 25, 1765000000000L);
        Fragment records = openPage(main, "WalletDetailFragment", null);
        final RefreshListView list = records.getView().findViewById(R.id.refresh_record);
        final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The child count must exceed one because the list's header view is also a child.
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 1 && list.getChildCount() > 1);
        // Skipping the header views gives the first data row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("¥ 25.00", ((TextView) row.findViewById(R.id.record_amount)).getText().toString());
        assertEquals("Unpaid", ((TextView) row.findViewById(R.id.record_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.record_detail_info).getVisibility());
        // Tapping the status expands the row's detail area; the serial shows the order id, and the
        // discount line stays hidden for an order without one.
        row.findViewById(R.id.record_status).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.record_detail_info).getVisibility());
        assertEquals("R1001", ((TextView) row.findViewById(R.id.record_serial)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.info_discount).getVisibility());

        // A second, later order is inserted before the pull, so only a reload can show it.
        rechargeOrder("R1002", 12.5, 1765100000000L);
        // Dragging from y 10 to 400 and releasing pulls the list far enough down to start a
        // refresh, which is already under way on release.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertTrue(list.isRefresh());
        waitUntil(() -> !list.isRefresh() && adapter.getWrappedAdapter().getCount() == 2 && list.getChildCount() > 2);
        // The later order (12.50) now comes first, above R1001.
        View newest = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("¥ 12.50", ((TextView) newest.findViewById(R.id.record_amount)).getText().toString());
    }

    @Test
    public void rechargeListShowsTwentyOrdersAndTheRestAtItsEnd() throws Exception {
        // Twenty-five orders, each a millisecond later than the one before.
        clearRechargeOrders();
        for (int i = 0; i < 25; i++) {
            rechargeOrder("R2" + (100 + i), 10, 1765000000000L + i);
        }
        Fragment records = openPage(main, "WalletDetailFragment", null);
        final RefreshListView list = records.getView().findViewById(R.id.refresh_record);
        final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        waitUntil(() -> adapter.getWrappedAdapter().getCount() > 0);
        // The first load stops at twenty of the twenty-five.
        assertEquals(20, adapter.getWrappedAdapter().getCount());
        // scrolled down to its end, it loads the rest
        waitUntil(() -> {
            // Each poll scrolls one list height further, until more than twenty rows are held and
            // no further load is running; the remaining five make the total 25.
            list.scrollListBy(list.getHeight());
            return adapter.getWrappedAdapter().getCount() > 20 && !list.isLoadMore();
        });
        assertEquals(25, adapter.getWrappedAdapter().getCount());
    }
}
