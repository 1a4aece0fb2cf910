/*
 * Robolectric test of a paid live chat order, built on OldOrderSupport's logIn, openOrderList and
 * rowShowing. payLiveOrder starts TranslatePayActivity with the extras FragmentOnlineTranslate
 * passes, pays from the wallet and returns the newest CHAT order in the store. The test then
 * checks the stored order, the user's balance, the conversation created for the order, and the
 * event OrderManager keeps. Last, it opens that conversation from the order list's online tab and
 * sends a message.
 */
package com.rallavo.emim.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationFragment;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A live (chat) order of the older version: paid, kept in OrderManager in its state, listed, and its conversation opened from the list. */
@RunWith(RobolectricTestRunner.class)
public class OldChatOrderTest extends OldOrderSupport {

    /** Ten minutes of live translation in main, paid from the wallet as FragmentOnlineTranslate opens its payment; the stored order. */
    private static JSONObject payLiveOrder(MainActivity main) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", "online");
        bundle.putString("type", "CHAT");
        bundle.putString("sumprice", "20.00");
        bundle.putInt("time", 10);
        bundle.putString("language", "vn");
        Intent intent = new Intent(main, TranslatePayActivity.class);
        intent.putExtras(bundle);
        // The "ZHIFU" type is set on the intent as well as the extras.
        intent.setType("ZHIFU");
        main.startActivity(intent);
        final TranslatePayActivity pay = startNext(main, TranslatePayActivity.class);
        // The remarks row is hidden on this payment page.
        assertEquals(View.GONE, pay.findViewById(R.id.rl_order_marks).getVisibility());
        // Paying is attempted only once the wallet balance has loaded.
        waitUntil(() -> ((TextView) pay.findViewById(R.id.order_balance)).getText().length() > 0);
        pay.findViewById(R.id.order_pay).performClick();
        // The activity finishes once payment is done, so the order row exists by then.
        waitUntil(pay::isFinishing);
        List<JSONObject> chats = server.getStore().findAll("orders", "type", "CHAT");
        // The last CHAT row in the store is taken to be the one just paid.
        return chats.get(chats.size() - 1);
    }

    @Test
    public void paidChatOrderWaitsForItsTranslatorInOrderManagerAndOpensItsConversationFromTheOnlineList() throws Exception {
        // A starting balance of 58.0 less the 20.00 price leaves the 38.0 checked below.
        final JSONObject user = logIn(58.0);
        // The LeanCloud client must exist before main starts, since the paid order's conversation
        // is looked up through it.
        CAppliction.get().loginLeanCloud();
        waitUntil(() -> LCChatKit.getInstance().getClient() != null);
        final MainActivity main = startMain();
        final JSONObject order = payLiveOrder(main);
        assertEquals("0", order.optString("status"));
        // chatTime is stored as the 10 minutes passed in the time extra.
        assertEquals("10", order.optString("chatTime"));
        assertEquals(38.0, user.optDouble("balance"), 0.001);
        AVIMConversation conversation = AVIMConversation.find(order.optString("conversationId"));
        assertNotNull(conversation);
        // Lets the payment's broadcast reach main before OrderManager is read.
        idle();

        // the payment's broadcast reaches main, which keeps the order in its paid state
        List<LCIMIMTypeMessageEvent> orders = OrderManager.instance().getOrderList();
        assertEquals(1, orders.size());
        LCIMIMTypeMessageEvent event = orders.get(0);
        // The conversation id looks up the very event the list holds; its countdown has not
        // started, as no translator has taken the order yet.
        assertSame(event, OrderManager.instance().getUserOrder(order.optString("conversationId")));
        assertTrue(event.getOrderState() instanceof OnPaySuccess);
        assertEquals("vn", event.getLanguage());
        assertFalse(event.getCountDownView().getStart());
        assertEquals("等待接单", ShadowToast.getTextOfLatestToast());

        // the order list's online tab, and the order's conversation
        openOrderList(main);
        GridView tabs = main.findViewById(R.id.tab_item);
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        // The row shows "No." followed by the orderId without its first five characters.
        final String number = "No." + order.optString("orderId").substring(5);
        final View[] row = new View[1];
        // The assignment inside the condition keeps the row once it is found, and polling goes on
        // until the online tab shows it.
        waitUntil(() -> (row[0] = onlineRow(main, number)) != null);
        assertEquals("Waiting for a translator", ((TextView) row[0].findViewById(R.id.online_order_status)).getText().toString());
        row[0].performClick();
        idle();
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("LCIMConversationFragment");
        assertTrue(chat instanceof LCIMConversationFragment);
        EditText input = find(chat.getView(), EditText.class);
        input.setText("Hello, are you there?");
        find(chat.getView(), Button.class).performClick();
        assertEquals("Hello, are you there?", conversation.getMessages().get(conversation.getMessages().size() - 1).getText());
    }

    /**
     * Returns null until the pager is on page 1; then it searches each page's request_order_list
     * for a row showing the number, accepting only a row with an online_icon.
     */
    private static View onlineRow(MainActivity main, String number) {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.view_viewpager);
        if (pager == null || pager.getCurrentItem() != 1) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.request_order_list);
            View row = list == null ? null : rowShowing(list, R.id.online_conversation_id, number);
            if (row != null && row.findViewById(R.id.online_icon) != null) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
