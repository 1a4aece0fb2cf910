/*
 * Opens TranslatePayActivity with bundles shaped like the ones the translation, dictionary and
 * recording pages pass, always with intent type "ZHIFU". Each test then pays and checks the
 * server's store: order status, remark, payMoney, balances, pushes and uploaded files. ExpandPaid
 * subscribes to EventBus only while the expanded-examples payment runs and is unregistered once it
 * has been told. The failure test starts with a balance of 1.0, so the wallet refuses, and the
 * Alipay and WeChat choices each end in their own toast with the order left at status "-1".
 */
package com.rallavo.emim.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.bean.AliPayExpandPaySuccessEvent;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.valnotra.lxclouddict.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older version's payment: TranslatePayActivity opened as the translation page opens it. */
@RunWith(RobolectricTestRunner.class)
public class OldPaymentTest extends OldOrderSupport {

    /** Told that the expanded examples are paid. */
    public static class ExpandPaid {
        /**
         * volatile, so that a write made on whichever thread posts the event is seen by the test's
         * waiting lambda.
         */
        volatile boolean paid;

        /**
         * Greenrobot EventBus finds subscriber methods by their onEvent name and parameter type.
         */
        public void onEvent(AliPayExpandPaySuccessEvent event) {
            paid = true;
        }
    }

    /** The push message about this order, or null. */
    private static JSONObject pushOf(String orderId) {
        // Goes through every stored push and returns the first whose data object names this order.
        for (JSONObject push : server.getStore().all("pushes")) {
            if (orderId.equals(push.optJSONObject("data").optString("orderId"))) {
                return push;
            }
        }
        return null;
    }

    @Test
    public void textOrderWithRemarkIsSavedAndPaidFromTheWallet() throws Exception {
        final JSONObject user = logIn(58.0);
        final TranslatePayActivity pay = openPayment(startMain(), "Where is the old town?");
        final TextView balance = pay.findViewById(R.id.order_balance);
        // The balance shows with two decimals, so 58.0 is shown as "58.00".
        waitUntil(() -> balance.getText().toString().contains("58.00"));
        assertEquals("¥3.60", ((TextView) pay.findViewById(R.id.id_es_price)).getText().toString());

        // the remark page, and back with its text
        pay.findViewById(R.id.order_remarks).performClick();
        // The remark page counts as open while input_remarks can be found in the activity's views.
        waitUntil(() -> pay.findViewById(R.id.input_remarks) != null);
        ((EditText) pay.findViewById(R.id.input_remarks)).setText("Formal, please");
        pay.findViewById(R.id.remark_summit).performClick();
        // Back on the payment screen once input_remarks is gone again.
        waitUntil(() -> pay.findViewById(R.id.input_remarks) == null);
        assertEquals("Formal, please", ((TextView) pay.findViewById(R.id.order_remarks)).getText().toString());

        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(pay::isFinishing);
        JSONObject order = orderOf("Where is the old town?");
        assertEquals("0", order.optString("status"));
        assertEquals("Formal, please", order.optString("remark"));
        // payMoney keeps the "3.60" price string from the bundle.
        assertEquals("3.60", order.optString("payMoney"));
        // 58.0 less 3.60 leaves 54.4.
        assertEquals(54.4, user.optDouble("balance"), 0.001);
        assertEquals("Payment made", ShadowToast.getTextOfLatestToast());
        // the translators of the order's language are told
        waitUntil(() -> pushOf(order.optString("orderId")) != null);
        // The push goes out on the "vn" channel, the language passed in the bundle.
        assertEquals("vn", pushOf(order.optString("orderId")).optString("channel"));
    }

    @Test
    public void tooLittleBalanceAndTheBillingStandInsLeaveTheOrderUnpaid() throws Exception {
        // A balance of 1.0 is below the 3.60 price.
        final JSONObject user = logIn(1.0);
        final TranslatePayActivity pay = openPayment(startMain(), "How far is the beach?");
        final TextView balance = pay.findViewById(R.id.order_balance);
        waitUntil(() -> balance.getText().toString().contains("1.00"));

        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(() -> "Your wallet balance is too low".equals(ShadowToast.getTextOfLatestToast()));
        // The order is still saved, with status "-1", even though it was not paid.
        assertEquals("-1", orderOf("How far is the beach?").optString("status"));
        // the wallet page opens, to top the balance up
        final android.support.v4.app.Fragment wallet = pay.getSupportFragmentManager().findFragmentByTag("SlidingWalletFragment");
        // The wallet page that opens shows the same 1.0 balance.
        waitUntil(() -> ((TextView) wallet.getView().findViewById(R.id.account_balance)).getText().toString().contains("1.0"));

        pay.findViewById(R.id.ali_pay).performClick();
        pay.findViewById(R.id.order_pay).performClick();
        // No shadow in this test answers paid, so the Alipay path ends in its failure toast.
        waitUntil(() -> "Alipay could not complete the payment".equals(ShadowToast.getTextOfLatestToast()));

        pay.findViewById(R.id.wx_pay).performClick();
        pay.findViewById(R.id.order_pay).performClick();
        // Checked at once without waiting, because the WeChat check ends the click with its toast.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        assertEquals("-1", orderOf("How far is the beach?").optString("status"));
        assertEquals(1.0, user.optDouble("balance"), 0.001);
        // After all three failures the payment screen stays open.
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void dictionaryExpandedExamplesArePaidFromTheWallet() throws Exception {
        final JSONObject user = logIn(58.0);
        MainActivity main = startMain();
        // as FragmentFindDict offers the expanded examples of a word
        Bundle bundle = new Bundle();
        // Bundle keys as the dictionary passes them; there are no language or text keys, unlike a
        // translation order.
        bundle.putString("dict", "CnToVn");
        bundle.putString("word", "你好");
        bundle.putString("type", "EXPAND_EXAMPLE");
        bundle.putString("sumprice", "2.00");
        Intent intent = new Intent(main, TranslatePayActivity.class);
        intent.putExtras(bundle);
        intent.setType("ZHIFU");
        main.startActivity(intent);
        final TranslatePayActivity pay = startNext(main, TranslatePayActivity.class);
        waitUntil(() -> ((TextView) pay.findViewById(R.id.order_balance)).getText().toString().contains("58.00"));
        ExpandPaid paid = new ExpandPaid();
        EventBus.getDefault().register(paid);
        pay.findViewById(R.id.order_pay).performClick();
        // the payment is recorded, then its check posts the event that the examples are paid
        waitUntil(() -> paid.paid);
        EventBus.getDefault().unregister(paid);
        // The record of the examples payment is found by its "2.00" price. It keeps the balance
        // before (58.0) and after (56.0), since 58.0 less 2.00 is 56.0.
        JSONObject payment = server.getStore().find("expandPayments", "price", "2.00");
        assertEquals("58.0", payment.optString("walletBalance"));
        assertEquals("56.0", payment.optString("balance"));
        assertEquals(56.0, user.optDouble("balance"), 0.001);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void voiceOrderUploadsItsRecordingAndIsSavedWithIt() throws Exception {
        logIn(58.0);
        MainActivity main = startMain();
        // The recording is written into the cache directory, and its path is passed as fileName.
        java.io.File recording = new java.io.File(main.getCacheDir(), "record.amr");
        byte[] sound = "#!AMR\nold-orders test recording".getBytes("UTF-8");
        java.nio.file.Files.write(recording.toPath(), sound);
        // as TranslationRecord offers a recording of 12 seconds
        Bundle bundle = new Bundle();
        bundle.putString("sumprice", "3.60");
        bundle.putString("language", "vn");
        bundle.putString("type", "VOICE");
        bundle.putString("text", "");
        bundle.putString("voiceLength", "12");
        bundle.putString("fileName", recording.getPath());
        Intent intent = new Intent(main, TranslatePayActivity.class);
        intent.putExtras(bundle);
        intent.setType("ZHIFU");
        main.startActivity(intent);
        final TranslatePayActivity pay = startNext(main, TranslatePayActivity.class);
        waitUntil(() -> ((TextView) pay.findViewById(R.id.order_balance)).getText().length() > 0);
        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(pay::isFinishing);
        // Takes the last VOICE order the store returns as the one just paid.
        java.util.List<JSONObject> voices = server.getStore().findAll("orders", "type", "VOICE");
        JSONObject order = voices.get(voices.size() - 1);
        assertEquals("VOICE", order.optString("type"));
        assertEquals("0", order.optString("status"));
        // The server must hold exactly the recording's bytes, under the fileName saved with the
        // order.
        assertTrue(java.util.Arrays.equals(sound, server.getStore().getFile(order.optString("fileName"))));
    }
}
