package com.rallavo.emim.fragment.manager.fragment;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.H5PayDemoActivity;
import com.rallavo.emim.activity.MainActivity;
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

/** Issue 11 job 1: the old wallet pages, from the old main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class OldWalletTest extends OldStart {

    private JSONObject demo;
    private MainActivity main;

    @Before
    public void logInAndStart() throws Exception {
        demo = server.getStore().find("users", "userId", "demo");
        demo.put("token", "wallet-token");
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "wallet-token");
        main = startMain();
    }

    private Fragment page(String name) {
        return main.getSupportFragmentManager().findFragmentByTag(name);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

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
        assertEquals("￥ 58.0", text(wallet, R.id.account_balance));
        assertEquals("￥ 100.0", text(wallet, R.id.cumulative_topup));
        assertEquals("￥ 42.0", text(wallet, R.id.cumulative_consumption));

        wallet.getView().findViewById(R.id.money_detail).performClick();
        idle();
        final Fragment detail = page("WalletDetailNewFragment");
        final RecyclerView list = detail.getView().findViewById(R.id.request_order_list);
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return list.getAdapter().getItemCount() >= 4 && list.getChildCount() >= 4;
        });
        View newest = list.getChildAt(0);
        assertEquals(main.getString(R.string.common_refund), ((TextView) newest.findViewById(R.id.wallet_type)).getText().toString());
        assertEquals("+8.00", ((TextView) newest.findViewById(R.id.wallet_pay)).getText().toString());
        View oldest = list.getChildAt(3);
        assertEquals(main.getString(R.string.common_recharge), ((TextView) oldest.findViewById(R.id.wallet_type)).getText().toString());
        assertEquals("+100.00", ((TextView) oldest.findViewById(R.id.wallet_pay)).getText().toString());
    }

    @Test
    public void topUpAsksForAnAmountThenAlipayLeavesTheOrderUnpaidAndOpensTheWebPage() throws Exception {
        Fragment wallet = openWallet();
        wallet.getView().findViewById(R.id.charge_money).performClick();
        idle();
        Fragment pay = page("WalletMoneyPayFragment");
        pay.getView().findViewById(R.id.charge_pay).performClick();
        idle();
        assertEquals(main.getString(R.string.wallet_recharge_money_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) pay.getView().findViewById(R.id.input_amount)).setText("25");
        pay.getView().findViewById(R.id.teasure_pay).performClick();
        pay.getView().findViewById(R.id.charge_pay).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(H5PayDemoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        JSONObject order = server.getStore().find("rechargeOrders", "userId", demo.optLong("id"));
        assertEquals(25.0, order.optDouble("amount"), 0.001);
        assertFalse(order.optBoolean("paid"));
        assertEquals(58.0, demo.optDouble("balance"), 0.001);
        assertTrue(page("TranslatePaySuccessFragment") == null);
    }
}
