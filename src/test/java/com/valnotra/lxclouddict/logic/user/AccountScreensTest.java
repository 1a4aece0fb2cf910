/*
 * Checks four account screens under Robolectric against the inherited server. Login must store the
 * user on the device, the wallet must show its balance and totals, a password change must reach
 * the server's user record, and an email must be bound once its verify code is typed in. Every
 * test except login first seeds a login through logInDemo. Each test then drives its screen and
 * waits for it to finish or to fill in.
 */
package com.valnotra.lxclouddict.logic.user;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.login.LoginActivity;
import com.valnotra.lxclouddict.logic.user.bind.BindActivity;
import com.valnotra.lxclouddict.logic.user.changepassword.ChangePasswordActivity;
import com.valnotra.lxclouddict.logic.wallet.WalletActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens' jobs against the stand-in server (seeded user "demo", password 123456). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ServerTestSupport {

    /**
     * One second of main-looper clock, running every task that falls due in it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Logs the seeded user in on the server and stores the login on the device. */
    private static JSONObject logInDemo() throws Exception {
        // Writes a token onto the store's user record and saves the same token, with the user id,
        // phone and email, as the device's login.
        JSONObject demo = server.getStore().find("users", "userId", "demo");
        demo.put("token", "account-test-token");
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", demo.optString("phone"),
                demo.optString("email"), "", "account-test-token");
        return demo;
    }

    @Test
    public void loginStoresTheLogin() throws Exception {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.txt_account)).setText("demo");
        ((EditText) login.findViewById(R.id.txt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login screen to finish before reading the stored login.
        waitUntil(login::isFinishing);

        assertTrue(NetworkUtils.isLoggedIn(login));
        assertEquals("demo", NetworkUtils.getUserInfo(login).getUserId());
        // The stored name is the seeded phone number, not the account name.
        assertEquals("13800000000", NetworkUtils.getUserInfo(login).getName());
    }

    @Test
    public void walletShowsBalanceAndTotals() throws Exception {
        logInDemo();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        final TextView balance = wallet.findViewById(R.id.txt_wallet_balance);
        final TextView topUp = wallet.findViewById(R.id.txt_cumulative_topup);
        final TextView spent = wallet.findViewById(R.id.txt_cumulative_consumption);
        // Waits on the consumption total only, then checks all three fields. The seeded figures
        // agree: 100.0 topped up minus 42.0 spent leaves 58.0. Values here carry one decimal,
        // unlike the payment screen's 58.00.
        waitUntil(() -> spent.getText().toString().contains("42"));
        assertEquals(wallet.getString(R.string.common_amount_num, "58.0"), balance.getText().toString());
        assertEquals(wallet.getString(R.string.common_amount_num, "100.0"), topUp.getText().toString());
        assertEquals(wallet.getString(R.string.common_amount_num, "42.0"), spent.getText().toString());
    }

    @Test
    public void changePasswordStoresTheNewPassword() throws Exception {
        JSONObject demo = logInDemo();
        // server is used as a static field, so its store may be shared beyond this test; the
        // finally block puts the seeded password back whether or not the asserts pass.
        String before = demo.optString("password");
        try {
            final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
            ((EditText) change.findViewById(R.id.txt_current_password)).setText("123456");
            ((EditText) change.findViewById(R.id.txt_new_password)).setText("abcdef");
            ((EditText) change.findViewById(R.id.txt_confirm_new_password)).setText("abcdef");
            change.findViewById(R.id.txt_submit).performClick();
            waitUntil(change::isFinishing);
            // The store keeps the password in the form PasswordUtils.encrypt gives, not as typed.
            assertEquals(PasswordUtils.encrypt("abcdef"), demo.optString("password"));
        } finally {
            demo.put("password", before);
        }
    }

    @Test
    public void emailIsBoundWithTheCodeSentToIt() throws Exception {
        logInDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("bind_type", BindActivity.BIND_EMAIL);
        final BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        idle();
        // an address in the wrong format shows its message and leaves no loading dialog up
        ((EditText) bind.findViewById(R.id.txt_email)).setText("new-address.example.com");
        bind.findViewById(R.id.btn_next).performClick();
        assertEquals(bind.getString(R.string.user_mail_format_error), ShadowToast.getTextOfLatestToast());
        // getLatestDialog returns null if no dialog was ever shown, so this check also needs the
        // screen to have shown a loading dialog before.
        assertFalse("the loading dialog stays up", ShadowDialog.getLatestDialog().isShowing());
        // A second tap on btn_next only takes effect after the main looper has run.
        idle();
        ((EditText) bind.findViewById(R.id.txt_email)).setText("new-address@example.com");
        bind.findViewById(R.id.btn_next).performClick();
        // Here the code layout appears only after the send request, so the wait covers both the
        // stored code and the shown layout.
        waitUntil(() -> server.getStore().find("verifyCodes", "target", "new-address@example.com") != null
                && bind.findViewById(R.id.retrieve_verify_code_layout).isShown());
        String code = server.getStore().find("verifyCodes", "target", "new-address@example.com").optString("code");
        ((EditText) bind.findViewById(R.id.txt_verify_code)).setText(code);
        bind.findViewById(R.id.btn_next).performClick();
        waitUntil(bind::isFinishing);

        // The saved address and the server record's email both hold the new address.
        assertEquals("new-address@example.com", NetworkUtils.getUserInfo(bind).getAddress());
        assertEquals("new-address@example.com", server.getStore().find("users", "userId", "demo").optString("email"));
    }
}
