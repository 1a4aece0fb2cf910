/*
 * Drives six account screens under Robolectric against the inherited server, and checks both what
 * each screen shows and what the server's store recorded. The tests that need a login call
 * logInDemo first. Each test then builds its activity, feeds it input, and waits with waitUntil or
 * idle until the screen reacts. Verify codes are read straight from the store, so binding runs the
 * whole send-and-confirm path. The feedback and help tests do not call logInDemo.
 */
package com.valnotra.lxclouddict.logic.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.feedback.FeedbackActivity;
import com.valnotra.lxclouddict.logic.help.HelpActivity;
import com.valnotra.lxclouddict.logic.message.MessageActivity;
import com.valnotra.lxclouddict.logic.user.bind.BindActivity;
import com.valnotra.lxclouddict.logic.wallet.detail.WalletDetailActivity;
import com.valnotra.lxclouddict.logic.wallet.recharge.RechargeActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More account jobs: phone binding, wallet records, recharge, messages, feedback and help,
 *  against the stand-in server (seeded user "demo"). */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTest extends ServerTestSupport {

    /**
     * Advances the main looper's clock by one second, running every task due within it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static JSONObject logInDemo() throws Exception {
        // Puts a token on the store's user record and saves the same token on the device, with the
        // user id, phone and email, so both sides hold one token.
        JSONObject demo = server.getStore().find("users", "userId", "demo");
        demo.put("token", "account-more-token");
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", demo.optString("phone"),
                demo.optString("email"), "", "account-more-token");
        return demo;
    }

    @Test
    public void phoneIsBoundWithTheCodeSentToIt() throws Exception {
        logInDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("bind_type", BindActivity.BIND_PHONE);
        final BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        idle();
        ((EditText) bind.findViewById(R.id.txt_phone)).setText("13900001111");
        bind.findViewById(R.id.btn_next).performClick();
        // The code entry layout is checked right after the tap, with no wait, so the switch
        // happens on the click itself.
        assertTrue(bind.findViewById(R.id.retrieve_verify_code_layout).isShown());
        // the bound views ignore a second tap until the main looper has run
        idle();
        bind.findViewById(R.id.txt_send_code).performClick();
        // The code is read from the server's verifyCodes record for this number, which exists only
        // once the send request has reached the server.
        waitUntil(() -> server.getStore().find("verifyCodes", "target", "13900001111") != null);
        String code = server.getStore().find("verifyCodes", "target", "13900001111").optString("code");
        ((EditText) bind.findViewById(R.id.txt_verify_code)).setText(code);
        idle();
        bind.findViewById(R.id.btn_next).performClick();
        waitUntil(bind::isFinishing);

        // The saved user's name is now the bound phone number, and the server record's phone
        // matches it.
        assertEquals("13900001111", NetworkUtils.getUserInfo(bind).getName());
        assertEquals("13900001111", server.getStore().find("users", "userId", "demo").optString("phone"));
    }

    @Test
    public void walletDetailListsTheRecordsNewestFirst() throws Exception {
        logInDemo();
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        final RecyclerView list = detail.findViewById(R.id.wallet_record_list);
        // the list adds a load-more footer row after the records
        waitUntil(() -> list.getAdapter().getItemCount() >= 4);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Position 0 is the newest record, a refund shown as +8.00; position 3 holds +100.00
        // further down. Amounts are shown signed, with two decimals.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(detail.getString(R.string.common_refund),
                ((TextView) first.itemView.findViewById(R.id.txt_wallet_record_type)).getText().toString());
        assertEquals("+8.00", ((TextView) first.itemView.findViewById(R.id.txt_wallet_record_price)).getText().toString());
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(3);
        assertEquals("+100.00", ((TextView) last.itemView.findViewById(R.id.txt_wallet_record_price)).getText().toString());
    }

    @Test
    public void rechargeByAlipayEndsUnpaidAndLeavesTheBalance() throws Exception {
        JSONObject demo = logInDemo();
        // The balance read before the recharge is compared with the same store object afterwards;
        // an unpaid order must leave it unchanged.
        double before = demo.optDouble("balance");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.txt_recharge_input)).setText("50");
        recharge.findViewById(R.id.txt_recharge).performClick();
        // This toast text is a literal string rather than a resource; the wait ends only once the
        // recharge has failed to pay.
        waitUntil(() -> "Network connection error; the order was not paid.".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge order is looked up by the user's numeric id, not by the userId string.
        JSONObject order = server.getStore().find("rechargeOrders", "userId", demo.optLong("id"));
        assertEquals(50.0, order.optDouble("amount"), 0.001);
        assertEquals(false, order.optBoolean("paid"));
        assertEquals(before, demo.optDouble("balance"), 0.001);
    }

    @Test
    public void messagesShowSystemAndOwnMessages() throws Exception {
        logInDemo();
        // nine older system messages beside the four seeded: 13, a page of 10 and one of 3
        for (int i = 1; i <= 9; i++) {
            // Each inserted message is one day (86400 s) older than the one before: i=1 gives
            // 1759913600 and i=9 gives 1759222400, so Older 9 is the oldest of all.
            server.getStore().insert("systemMessages", new JSONObject().put("buid", "older-" + i)
                    .put("title", "Older " + i).put("abstracts", "").put("listPicture", "").put("bodypicture", "")
                    .put("publishTime", String.valueOf(1760000000L - i * 86400)));
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final RecyclerView system = messages.findViewById(R.id.system_recycler_view);
        final RecyclerView own = messages.findViewById(R.id.user_recycler_view);
        // each list adds a load-more footer row after its messages
        waitUntil(() -> system.getAdapter().getItemCount() == 11 && own.getAdapter().getItemCount() >= 3);
        system.measure(0, 0);
        // A 20000 px tall layout binds every row, including the footer at position 10 that is
        // tapped next.
        system.layout(0, 0, 480, 20000);
        // a tap on the footer loads the next page below the first
        system.findViewHolderForAdapterPosition(10).itemView.performClick();
        waitUntil(() -> system.getAdapter().getItemCount() != 11);
        // 14 items are the 13 messages plus the footer. Position 12, the last message, must be
        // Older 9, the one with the smallest publishTime.
        assertEquals(14, system.getAdapter().getItemCount());
        // Laying out again binds holders for the rows the second page added.
        system.layout(0, 0, 480, 20000);
        assertEquals("Older 9", ((TextView) system.findViewHolderForAdapterPosition(12).itemView
                .findViewById(R.id.txt_message_title)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final EditText problem = feedback.findViewById(R.id.feedback_problem);
        problem.setText("The speech button does nothing");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("me@example.com");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Waits for the problem field to be cleared, then checks the success toast and that the
        // store holds a feedback record with this content and contact.
        waitUntil(() -> problem.getText().length() == 0);
        assertEquals(feedback.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals("me@example.com", server.getStore().find("feedback", "content", "The speech button does nothing").optString("contact"));
    }

    @Test
    public void helpLoadsTheServersQuestions() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = help.findViewById(R.id.help_webview);
        // Robolectric's WebView shadow records the last URL loaded; the page is requested during
        // setup, so no waiting is needed.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/faq"));
    }
}
