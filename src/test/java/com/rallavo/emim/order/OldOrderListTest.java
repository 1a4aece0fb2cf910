/*
 * Drives the old order list under Robolectric. Each test logs the seeded user in, opens the list
 * from the main screen's side menu, and then waits on the server's store and on the laid-out
 * RecyclerView rows until the expected state shows. visibleList and listShowing find the list of
 * the ViewPager's current tab and are checked again on each wait, because the list shown changes
 * when the tab does. rowShowing lays a list out on a tall screen before searching it, so that rows
 * further down are children too. The push-tip test edits the static CustomReceiver.RequireOrderTip
 * map and clears it in finally, so no later test sees the entry.
 */
package com.rallavo.emim.order;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older version's order list, opened from the old main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class OldOrderListTest extends OldOrderSupport {

    @Test
    public void paidOrderIsListedAnOldPaidOrderIsRefundedAndTheListLoadsMoreAgainAfterARefresh() throws Exception {
        // The returned record is the store's user, and the asserts further down read the refunded
        // balance from this same object.
        final JSONObject user = logIn(58.0);
        final MainActivity main = startMain();
        final TranslatePayActivity pay = openPayment(main, "Is breakfast included?");
        // Waits until the balance text has filled in, so the payment screen has loaded the wallet
        // before order_pay is clicked.
        waitUntil(() -> ((TextView) pay.findViewById(R.id.order_balance)).getText().length() > 0);
        pay.findViewById(R.id.order_pay).performClick();
        // The payment screen finishing is the sign that the wallet payment went through.
        waitUntil(pay::isFinishing);
        // The order number is made by the app, so it is read back from the store. The list shows
        // it as "No." plus the id from index 5 on; for example "ORDER202512031002" shows as
        // "No.202512031002".
        final String orderId = orderOf("Is breakfast included?").optString("orderId");

        openOrderList(main);
        // A one-element array, so that the lambdas further down can swap in a new list while the
        // variable itself stays effectively final.
        final RecyclerView[] lists = {listShowing(main, "No." + orderId.substring(5))};
        // the new order heads the translation requests, waiting, its refund not open before an hour
        View row = laidOut(lists[0]).getChildAt(0);
        assertEquals("No." + orderId.substring(5), text(row, R.id.online_conversation_id));
        assertEquals("Waiting for a translator", text(row, R.id.online_order_status));
        assertFalse(row.findViewById(R.id.order_evaluation).isClickable());

        // a paid order of last year can be refunded: to the wallet
        View old = rowShowing(lists[0], R.id.online_conversation_id, "No.202512031002");
        assertNotNull(old);
        // On this row the refund is offered through the order_evaluation view.
        old.findViewById(R.id.order_evaluation).performClick();
        idle();
        // The confirmation is a fragment tagged "dialog", and clicking its OK sends the refund.
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        // The test waits on the store, not the screen, until this order's status reads "4".
        waitUntil(() -> "4".equals(server.getStore().find("orders", "orderId", "ORDER202512031002").optString("status")));
        // 54.4 is the 58.0 start less the 3.60 just paid. The refund puts 5.4 back, so 59.8 is
        // expected.
        assertEquals(54.4 + 5.4, user.optDouble("balance"), 0.001);

        // the footer loads the rest, then has no more; opening an order and coming back reloads the
        // first page, after which the footer loads again
        final String more = main.getString(R.string.common_loading_view_click_loading_more);
        final String noMore = main.getString(R.string.common_loading_view_no_more);
        // The footer is the row whose tv_loading shows the load-more text.
        rowShowing(lists[0], R.id.tv_loading, more).performClick();
        waitUntil(() -> rowShowing(lists[0], R.id.tv_loading, noMore) != null);
        rowShowing(lists[0], R.id.online_conversation_id, "No." + orderId.substring(5)).performClick();
        idle();
        main.onBackPressed();
        // Coming back reloads the first page only, so the footer shows load-more again instead of
        // no-more.
        waitUntil(() -> rowShowing(lists[0], R.id.tv_loading, more) != null);

        // the online tab lists the chat orders
        GridView tabs = main.findViewById(R.id.tab_item);
        // Clicking position 1 of the tab grid switches the pager to the online orders page.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        // The list is looked up again here, because the pager now shows another page with its own
        // RecyclerView.
        waitUntil(() -> (lists[0] = visibleList(main)) != null
                && rowShowing(lists[0], R.id.online_conversation_id, "No.202512021010") != null);
        View chat = rowShowing(lists[0], R.id.online_conversation_id, "No.202512021010");
        assertEquals("Finished", text(chat, R.id.online_order_status));
        assertEquals("Rated", text(chat, R.id.order_evaluation));
    }

    @Test
    public void theOnlineOrdersLoadPageAfterPageUntilNoneAreLeft() throws Exception {
        logIn(58.0);
        // 17 older chat orders besides the 4 seeded ones: three pages of ten
        for (int i = 0; i < 17; i++) {
            // Ids run from ORDER202311140010 (i=0) to ORDER202311140026 (i=16). The orderTime of
            // 1700000000000 plus i gives each order its own time.
            server.getStore().insert("orders", new JSONObject().put("orderId", "ORDER2023111400" + (10 + i)).put("userId", "demo")
                    .put("type", "CHAT").put("status", "2").put("price", "5.00").put("chatTime", "5").put("orderTime", 1700000000000L + i));
        }
        final MainActivity main = startMain();
        openOrderList(main);
        GridView tabs = main.findViewById(R.id.tab_item);
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        final RecyclerView[] lists = new RecyclerView[1];
        // 11 items is a first page of ten orders plus the footer row.
        waitUntil(() -> (lists[0] = visibleList(main)) != null && lists[0].getAdapter().getItemCount() == 11);
        final String more = main.getString(R.string.common_loading_view_click_loading_more);
        rowShowing(lists[0], R.id.tv_loading, more).performClick();
        // 21 items is twenty orders plus the footer.
        waitUntil(() -> lists[0].getAdapter().getItemCount() == 21);
        rowShowing(lists[0], R.id.tv_loading, more).performClick();
        // 22 items is all 21 orders plus the footer; this third page holds one order.
        waitUntil(() -> lists[0].getAdapter().getItemCount() == 22);
        rowShowing(lists[0], R.id.tv_loading, more).performClick();
        waitUntil(() -> rowShowing(lists[0], R.id.tv_loading, main.getString(R.string.common_loading_view_no_more)) != null);
        // Clicking the footer once more and getting "no more" must leave the count at 22, with no
        // page added twice.
        assertEquals(22, lists[0].getAdapter().getItemCount());
    }

    @Test
    public void anImageOrdersPictureIsDownloadedWithoutAFailureMessage() throws Exception {
        logIn(58.0);
        final MainActivity main = startMain();
        openOrderList(main);
        listShowing(main, "No.202512051004");
        // This is where the app saves the picture of the image order.
        final File picture = new File(CommonUtil.getFilePath("image_demo_4.png"));
        // Done means the saved file is no longer empty and the latest dialog has closed.
        waitUntil(() -> picture.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // The saved bytes must match the file the server holds under that name.
        assertTrue(Arrays.equals(server.getStore().getFile("image_demo_4.png"), Files.readAllBytes(picture.toPath())));
        assertNotEquals(main.getString(R.string.query_photo_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARefundedRequestClearsItsPushTip() throws Exception {
        logIn(58.0);
        // A key in the static RequireOrderTip map is what makes this row show its order_tag. The
        // map is shared, so finally empties it.
        CustomReceiver.RequireOrderTip.put("ORDER202512061005", "TEXT");
        try {
            final MainActivity main = startMain();
            openOrderList(main);
            RecyclerView list = listShowing(main, "No.202512061005");
            View row = rowShowing(list, R.id.online_conversation_id, "No.202512061005");
            assertEquals(View.VISIBLE, row.findViewById(R.id.order_tag).getVisibility());
            row.performClick();
            idle();
            // The row is looked up again after the click, because the list may have bound a
            // different view to this order.
            row = rowShowing(list, R.id.online_conversation_id, "No.202512061005");
            assertEquals(View.GONE, row.findViewById(R.id.order_tag).getVisibility());
            // The click must also remove the order from the shared map, not just hide the tag.
            assertFalse(CustomReceiver.RequireOrderTip.containsKey("ORDER202512061005"));
        } finally {
            CustomReceiver.RequireOrderTip.clear();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The order list of the tab the pager shows, once it shows the order of this number. */
    private static RecyclerView listShowing(MainActivity main, String number) throws InterruptedException {
        // A one-element array lets the wait lambda keep the list it found, for the return value.
        final RecyclerView[] lists = new RecyclerView[1];
        waitUntil(() -> (lists[0] = visibleList(main)) != null
                && rowShowing(lists[0], R.id.online_conversation_id, number) != null);
        return lists[0];
    }

    /** The order list of the tab the pager shows. */
    private static RecyclerView visibleList(MainActivity main) {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.view_viewpager);
        // Null until the order list screen has put its pager in the main screen.
        if (pager == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView list = page.findViewById(R.id.request_order_list);
            // More than one item means orders besides the footer. A page counts only when its
            // child index equals the pager's current item, since the pager also keeps neighbouring
            // pages as children.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                    && pager.getCurrentItem() == i) {
                return list;
            }
        }
        return null;
    }
}
