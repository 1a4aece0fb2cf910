/*
 * Shows the two old tab fragments by adding them into the main screen's content through show, and
 * then works on rows found by their order_id text. Paying and rating both go through
 * TranslatePayActivity, which a row button opens and startNext picks up; results are checked in
 * the server's store. The live-tabs test queues AsyncTask work on a PausedExecutorService and
 * stops the server, so a details request fails after its screen has closed. It then restarts the
 * server in finally and logs in again before rating.
 */
package com.rallavo.emim.order;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.fragment.manager.fragment.QFYOrderFragment;
import com.rallavo.emim.fragment.manager.fragment.ZXPFOrderFragment;
import com.valnotra.lxclouddict.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older version's order tabs (QFYOrderFragment for the translation requests, ZXPFOrderFragment
 * for the live orders) and the order details they open. Nothing in the app opens the two tab
 * pages, so the test shows them in the old main screen's content.
 */
@RunWith(RobolectricTestRunner.class)
public class OldOrderTabsTest extends OldOrderSupport {

    /**
     * commitNow adds the fragment at once, so its view and the recyclerView inside it can be read
     * on the next line.
     */
    private static RecyclerView show(MainActivity main, Fragment tabs) {
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, tabs).commitNow();
        idle();
        return tabs.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Reads the store on every call, so each assert sees the order's values as they are at that
     * moment.
     */
    private static JSONObject order(String orderId) {
        return server.getStore().find("orders", "orderId", orderId);
    }

    @Test
    public void requestTabsPayAnUnpaidOrderAndRateAFinishedOne() throws Exception {
        final JSONObject user = logIn(58.0);
        MainActivity main = startMain();
        final RecyclerView list = show(main, QFYOrderFragment.newInstance());
        // This row appearing means the first page of requests has loaded.
        waitUntil(() -> rowShowing(list, R.id.order_id, "ORDER202512041003") != null);
        // the image order's picture is fetched from the server and shown
        waitUntil(() -> ((ImageView) rowShowing(list, R.id.order_id, "ORDER202512051004")
                .findViewById(R.id.content_img)).getDrawable() != null);

        // pay the unpaid order from its row
        View unpaid = rowShowing(list, R.id.order_id, "ORDER202512021001");
        assertEquals("Unpaid", ((TextView) unpaid.findViewById(R.id.order_state)).getText().toString());
        unpaid.findViewById(R.id.order_payment).performClick();
        // startNext returns the TranslatePayActivity that the row's payment button started from
        // main.
        final TranslatePayActivity pay = startNext(main, TranslatePayActivity.class);
        waitUntil(() -> ((TextView) pay.findViewById(R.id.order_balance)).getText().length() > 0);
        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(pay::isFinishing);
        // After the wallet payment, the store holds status "0" for the order that was unpaid
        // before.
        assertEquals("0", order("ORDER202512021001").optString("status"));
        // 58.0 less the 3.60 price leaves 54.4.
        assertEquals(54.4, user.optDouble("balance"), 0.001);

        // rate the finished voice order in its details
        rowShowing(list, R.id.order_id, "ORDER202512041003").findViewById(R.id.order_evaluate).performClick();
        // The row's evaluate button opens TranslatePayActivity as an order details screen.
        final TranslatePayActivity details = startNext(main, TranslatePayActivity.class);
        // Waits for the price text before reading the details, which fill in once the order has
        // loaded.
        waitUntil(() -> ((TextView) details.findViewById(R.id.order_price)).getText().length() > 0);
        assertEquals("202512041003", ((TextView) details.findViewById(R.id.order_number)).getText().toString());
        assertEquals("6.00", ((TextView) details.findViewById(R.id.order_price)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_order_evaluation).getVisibility());
        ((RatingBar) details.findViewById(R.id.order_grade)).setRating(4f);
        ((EditText) details.findViewById(R.id.order_evaluation)).setText("Clear voice");
        // Submits the rating of 4 stars with its text.
        details.findViewById(R.id.order_evaluation_submmit).performClick();
        waitUntil(() -> "Thank you for your rating".equals(ShadowToast.getTextOfLatestToast()));
        // The 4f rating is stored as the string "4", and the text under "evaluate".
        assertEquals("4", order("ORDER202512041003").optString("grade"));
        assertEquals("Clear voice", order("ORDER202512041003").optString("evaluate"));
        // Once rated, the submit button is hidden so the order cannot be rated twice from this
        // screen.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.order_evaluation_submmit).getVisibility());
    }

    @Test
    public void aRequestPaidJustNowCannotBeRefundedBeforeAnHour() throws Exception {
        logIn(58.0);
        MainActivity main = startMain();
        final TranslatePayActivity pay = openPayment(main, "Where is the station?");
        waitUntil(() -> ((TextView) pay.findViewById(R.id.order_balance)).getText().length() > 0);
        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(pay::isFinishing);
        // The app makes the new order's id, so it is read back from the store by the order's text.
        final String orderId = orderOf("Where is the station?").optString("orderId");
        final RecyclerView list = show(main, QFYOrderFragment.newInstance());
        waitUntil(() -> rowShowing(list, R.id.order_id, orderId) != null);
        View refund = rowShowing(list, R.id.order_id, orderId).findViewById(R.id.order_refund);
        assertEquals(View.VISIBLE, refund.getVisibility());
        // The refund button of an order paid just now is shown but disabled.
        assertFalse(refund.isEnabled());
        // an order paid long ago can be refunded
        assertTrue(rowShowing(list, R.id.order_id, "ORDER202512031002").findViewById(R.id.order_refund).isEnabled());
    }

    @Test
    public void aFullFirstPageOfRequestsLeavesTheRestToLoadMore() throws Exception {
        logIn(58.0);
        // 6 older requests besides the 6 seeded ones: a full first page of ten
        for (int i = 0; i < 6; i++) {
            // Adds requests ORDER202311150010 to ORDER202311150015, each with its own orderTime of
            // 1700000000000 plus i.
            server.getStore().insert("orders", new JSONObject().put("orderId", "ORDER2023111500" + (10 + i)).put("userId", "demo")
                    .put("type", "TEXT").put("status", "2").put("price", "3.60").put("text", "Hi").put("orderTime", 1700000000000L + i));
        }
        MainActivity main = startMain();
        final RecyclerView list = show(main, QFYOrderFragment.newInstance());
        // Ten requests on the first page plus the footer make 11 items.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // On the tall layout, child 10 is the eleventh row, which is the footer after the ten
        // requests.
        View footer = laidOut(list).getChildAt(10);
        assertEquals(main.getString(R.string.common_loading_view_click_loading_more),
                ((TextView) footer.findViewById(R.id.tv_loading)).getText().toString());
        footer.performClick();
        // The first inserted request appearing shows that the next page has come in.
        waitUntil(() -> rowShowing(list, R.id.order_id, "ORDER202311150010") != null);
        // Counts the user's requests the list should hold: orders that are neither "CHAT" nor
        // marked deleted.
        int requests = server.getStore().where("orders", order -> "demo".equals(order.optString("userId"))
                && !"CHAT".equals(order.optString("type")) && !order.optBoolean("deleted")).size();
        assertEquals(requests + 1, list.getAdapter().getItemCount()); // each order once, and the footer
    }

    @Test
    public void liveTabsOpenAFinishedChatOrdersDetailsToRateIt() throws Exception {
        logIn(58.0);
        MainActivity main = startMain();
        ZXPFOrderFragment tabs = ZXPFOrderFragment.newInstance();
        show(main, tabs);
        // its view made again, as when it comes back from the back stack: still the four tabs
        main.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        idle();
        assertEquals(4, ((TabLayout) tabs.getView().findViewById(R.id.tab_layout)).getTabCount());
        final RecyclerView list = tabs.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rowShowing(list, R.id.order_id, "ORDER202512011009") != null);
        View row = rowShowing(list, R.id.order_id, "ORDER202512011009");
        assertEquals("Finished", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        // details left before their answer comes, a failure (the server is down): it is ignored
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        row.findViewById(R.id.order_evaluate).performClick();
        // The details screen is left before its request has run.
        startNext(main, TranslatePayActivity.class).onBackPressed();
        // The server is stopped first, so the queued request fails when runAll runs it.
        server.stop();
        try {
            requests.runAll();
            // Puts back the usual AsyncTask executor so that later requests run again.
            ShadowPausedAsyncTask.overrideExecutor(null);
            idle();
        } finally {
            // Restarted in finally, so that later steps and tests have a server even if runAll
            // throws.
            startServer();
        }
        // Sets the user's token and balance again on the restarted server's store.
        logIn(58.0);
        row.findViewById(R.id.order_evaluate).performClick();
        final TranslatePayActivity details = startNext(main, TranslatePayActivity.class);
        waitUntil(() -> ((TextView) details.findViewById(R.id.chat_price)).getText().length() > 0);
        assertEquals("202512011009", ((TextView) details.findViewById(R.id.chat_number)).getText().toString());
        assertEquals("Finished", ((TextView) details.findViewById(R.id.chat_status)).getText().toString());
        // The chat length is expected to read "10".
        assertEquals("10", ((TextView) details.findViewById(R.id.chat_length)).getText().toString());
        ((RatingBar) details.findViewById(R.id.chat_grade)).setRating(3f);
        details.findViewById(R.id.review_submit).performClick();
        // Waits for the toast that the chat details show when the review is saved.
        waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", order("ORDER202512011009").optString("grade"));
        // Hidden after submitting, as on the text order's details screen.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.review_submit).getVisibility());
    }
}
