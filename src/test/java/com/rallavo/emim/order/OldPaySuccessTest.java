/*
 * Replaces PayTask.payV2 through the @Config shadow, with com.alipay.sdk.app instrumented so that
 * Robolectric can shadow that class, so every Alipay payment in these tests answers paid. Both
 * tests go through paidTopUp, which goes from the side menu to the wallet, charges 25 with Alipay
 * and waits for TranslatePaySuccessFragment. The success page and where it leads are then checked
 * by fragment tags.
 */
package com.rallavo.emim.order;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rallavo.emim.activity.MainActivity;
import com.valnotra.lxclouddict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The old payment's success page (TranslatePaySuccessFragment), which only a paid Alipay answer
 * opens: this test alone makes the Alipay stand-in answer paid ("9000").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldPaySuccessTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
public class OldPaySuccessTest extends OldOrderSupport {

    /** Alipay answering paid, for this test only. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Answers at once with resultStatus "9000". It ignores orderInfo and showLoading, and the
         * Alipay SDK's own payV2 code never runs.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "paid");
            return result;
        }
    }

    @Test
    public void paidTopUpShowsTheSuccessPageWhichLeadsToTheWalletRecords() throws Exception {
        final MainActivity main = paidTopUp();
        // The success page is found by its fragment tag.
        Fragment success = main.getSupportFragmentManager().findFragmentByTag("TranslatePaySuccessFragment");
        idle();
        assertEquals("Payment made", ((TextView) success.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Payment made", ShadowToast.getTextOfLatestToast());

        // view_order takes the user from the success page to the wallet records.
        success.getView().findViewById(R.id.view_order).performClick();
        idle();
        // The success page must be gone, with WalletDetailNewFragment in its place.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("TranslatePaySuccessFragment"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("WalletDetailNewFragment"));
    }

    @Test
    public void theBackKeyOnTheSuccessPageGoesBackHome() throws Exception {
        final MainActivity main = paidTopUp();
        idle();

        // A down and an up event are sent, to make one full press of the back key.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back from the success page must not finish the activity. It leaves both the success page
        // and the wallet page, showing the home content.
        assertFalse(main.isFinishing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("TranslatePaySuccessFragment"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SlidingWalletFragment"));
    }

    /** Logs in, tops the wallet up by 25 with Alipay (paid by the shadow) and waits for the success page. */
    private MainActivity paidTopUp() throws Exception {
        logIn(58.0);
        MainActivity main = startMain();
        NavigationView menu = main.findViewById(R.id.sliding_menu);
        // performIdentifierAction opens the wallet through the menu item.
        menu.getMenu().performIdentifierAction(R.id.sliding_wallet, 0);
        idle();
        main.getSupportFragmentManager().findFragmentByTag("SlidingWalletFragment").getView()
                .findViewById(R.id.charge_money).performClick();
        idle();
        Fragment pay = main.getSupportFragmentManager().findFragmentByTag("WalletMoneyPayFragment");
        ((EditText) pay.getView().findViewById(R.id.input_amount)).setText("25");
        pay.getView().findViewById(R.id.teasure_pay).performClick();
        pay.getView().findViewById(R.id.charge_pay).performClick();
        // Done once the paid answer has brought up the success fragment.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TranslatePaySuccessFragment") != null);
        return main;
    }
}
