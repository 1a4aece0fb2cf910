package com.rallavo.emim.order;

import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.activity.TranslatePayActivity;
import com.valnotra.lxclouddict.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older version's payment: TranslatePayActivity opened as the translation page opens it. */
@RunWith(RobolectricTestRunner.class)
public class OldPaymentTest extends OldOrderSupport {

    @Test
    public void textOrderWithRemarkIsSavedAndPaidFromTheWallet() throws Exception {
        final JSONObject user = logIn(58.0);
        final TranslatePayActivity pay = openPayment(startMain(), "Where is the old town?");
        final TextView balance = pay.findViewById(R.id.order_balance);
        waitUntil(() -> balance.getText().toString().contains("58.00"));
        assertEquals("¥3.60", ((TextView) pay.findViewById(R.id.id_es_price)).getText().toString());

        // the remark page, and back with its text
        pay.findViewById(R.id.order_remarks).performClick();
        waitUntil(() -> pay.findViewById(R.id.input_remarks) != null);
        ((EditText) pay.findViewById(R.id.input_remarks)).setText("Formal, please");
        pay.findViewById(R.id.remark_summit).performClick();
        waitUntil(() -> pay.findViewById(R.id.input_remarks) == null);
        assertEquals("Formal, please", ((TextView) pay.findViewById(R.id.order_remarks)).getText().toString());

        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(pay::isFinishing);
        JSONObject order = orderOf("Where is the old town?");
        assertEquals("0", order.optString("status"));
        assertEquals("Formal, please", order.optString("remark"));
        assertEquals("3.60", order.optString("payMoney"));
        assertEquals(54.4, user.optDouble("balance"), 0.001);
        assertEquals("Payment made", ShadowToast.getTextOfLatestToast());
        // the translators of the order's language are told
        JSONObject push = server.getStore().find("pushes", "channel", "vn");
        assertTrue(push != null && order.optString("orderId").equals(push.getJSONObject("data").optString("orderId")));
    }

    @Test
    public void tooLittleBalanceAndTheBillingStandInsLeaveTheOrderUnpaid() throws Exception {
        final JSONObject user = logIn(1.0);
        final TranslatePayActivity pay = openPayment(startMain(), "How far is the beach?");
        final TextView balance = pay.findViewById(R.id.order_balance);
        waitUntil(() -> balance.getText().toString().contains("1.00"));

        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(() -> "Your wallet balance is too low".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-1", orderOf("How far is the beach?").optString("status"));

        pay.findViewById(R.id.ali_pay).performClick();
        pay.findViewById(R.id.order_pay).performClick();
        waitUntil(() -> "Alipay could not complete the payment".equals(ShadowToast.getTextOfLatestToast()));

        pay.findViewById(R.id.wx_pay).performClick();
        pay.findViewById(R.id.order_pay).performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        assertEquals("-1", orderOf("How far is the beach?").optString("status"));
        assertEquals(1.0, user.optDouble("balance"), 0.001);
        assertTrue(!pay.isFinishing());
    }
}
