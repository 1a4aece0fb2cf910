package com.rallavo.emim.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's payment: TranslatePayActivity opened as the translation page opens it. */
@RunWith(RobolectricTestRunner.class)
public class OldPaymentTest extends ServerTestSupport {

    private static JSONObject logIn(double balance) throws Exception {
        JSONObject user = server.getStore().find(Store.USERS, "userId", "demo");
        user.put("token", "old-orders").put("balance", balance);
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "old-orders");
        return user;
    }

    /** The old main screen, then the payment screen as TranslationText's OK opens it for a text order. */
    private static TranslatePayActivity openPayment(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("sumprice", "3.60");
        bundle.putString("language", "vn");
        bundle.putString("type", "TEXT");
        bundle.putString("text", text);
        bundle.putString("voiceLength", "");
        bundle.putString("fileName", "");
        Intent intent = new Intent(main, TranslatePayActivity.class);
        intent.putExtras(bundle);
        intent.setType("ZHIFU");
        main.startActivity(intent);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TranslatePayActivity.class, started).setup().get();
    }

    private static JSONObject orderOf(String text) {
        List<JSONObject> orders = server.getStore().findAll("orders", "text", text);
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Test
    public void textOrderWithRemarkIsSavedAndPaidFromTheWallet() throws Exception {
        final JSONObject user = logIn(58.0);
        final TranslatePayActivity pay = openPayment("Where is the old town?");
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
        final TranslatePayActivity pay = openPayment("How far is the beach?");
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
