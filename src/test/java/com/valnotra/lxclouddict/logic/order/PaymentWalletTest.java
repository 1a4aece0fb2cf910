/*
 * Pays two orders through the payment screen under Robolectric and checks what the inherited
 * server store and the screen report afterwards. The wallet test reads the shown balance, picks
 * wallet pay, pays, and then checks the result code, the order status, the user's balance and the
 * top row of the wallet records. The other test taps pay on the default option and expects a
 * cancelled result with the order left at status -1. Every wait is driven by pump or by the
 * inherited waitUntil.
 */
package com.valnotra.lxclouddict.logic.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.payment.PaymentActivity;
import com.valnotra.lxclouddict.logic.wallet.detail.WalletDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentWalletTest extends ServerTestSupport {

    /**
     * Runs the main looper in 100 ms steps of looper time, then sleeps 30 ms of real time so work
     * on other threads can post back. pump(30) therefore covers about 3 s of looper time and about
     * 0.9 s of wall time.
     */
    private static void pump(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void unpaidOrderIsPaidFromTheWallet() throws Exception {
        JSONObject user = OrderActivityTest.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("type", "TEXT").putExtra("orderId", "ORDER202512021001").putExtra("price", "3.60");
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        PaymentActivity activity = controller.get();
        pump(30);
        // The wallet balance has to be loaded before wallet pay is chosen; the pump(30) above
        // gives the screen time to fill it in.
        assertEquals("58.00", ((TextView) activity.findViewById(R.id.txt_wallet_balance)).getText().toString());
        activity.findViewById(R.id.radio_wallet_pay).performClick();
        pump(2);
        activity.findViewById(R.id.txt_pay).performClick();
        // Real-time deadline of 10 s: the loop pumps until the screen finishes or time runs out,
        // and the assertTrue below turns a timeout into a failure.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            pump(1);
        }
        JSONObject order = server.getStore().find("orders", "orderId", "ORDER202512021001");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("0", order.optString("status"));
        // 58.00 − 3.60 = 54.40; the 0.001 delta absorbs the double's binary rounding.
        assertEquals(54.4, user.optDouble("balance"), 0.001);
        // the payment is the wallet's newest record
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        final RecyclerView records = detail.findViewById(R.id.wallet_record_list);
        waitUntil(() -> records.getAdapter().getItemCount() > 1);
        // The rows arrive after the list's first layout, so this manual measure (both specs 0,
        // which is UNSPECIFIED) and 1600 px layout binds view holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        records.measure(0, 0);
        records.layout(0, 0, 480, 1600);
        assertEquals("-3.60", ((TextView) records.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txt_wallet_record_price)).getText().toString());
    }

    @Test
    public void alipayStandInLeavesTheOrderUnpaid() throws Exception {
        JSONObject user = OrderActivityTest.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("type", "CHAT").putExtra("orderId", "ORDER202512081007").putExtra("price", "20.00");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        pump(30);
        activity.findViewById(R.id.txt_pay).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            pump(1);
        }
        assertTrue(activity.isFinishing());
        // Paying without choosing the wallet ends in RESULT_CANCELED, and the order's status reads
        // -1, which the test name takes as unpaid.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertEquals("-1", server.getStore().find("orders", "orderId", "ORDER202512081007").optString("status"));
    }
}
