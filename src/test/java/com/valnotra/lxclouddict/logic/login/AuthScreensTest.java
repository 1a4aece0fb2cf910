/*
 * Walks the account screens through Robolectric: signing up from the main screen's drawer,
 * resetting a password with a phone or email code, keeping the reset screen's state across
 * recreation, and rebinding an older login to a phone and a new name. Codes are never read from a
 * message; codeFor takes them from the verifyCodes rows the server stored, keyed by target and
 * type. Each move to a new screen is checked on the intent Robolectric recorded as started, and
 * the next activity is built from that intent so it gets the extras the previous screen set.
 * Results are checked both on the device, through NetworkUtils, and in the server's stored user
 * rows.
 */
package com.valnotra.lxclouddict.logic.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;
import com.valnotra.lxclouddict.logic.rebind.RebindActivity;
import com.valnotra.lxclouddict.logic.register.RegisterActivity;
import com.valnotra.lxclouddict.logic.retrievepassword.RetrievePasswordActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up, retrieving a password by phone or email and rebinding an older account, from the
 *  login screen against the stand-in server (seeded users "demo" and "olduser", password 123456). */
@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest extends ServerTestSupport {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The code the server logged for target (a phone or an email) and type. */
    private static String codeFor(String target, String type) {
        // One target may hold codes of several types (register, reset, rebind), so the first row
        // whose type matches is used; null means no code has been logged yet, which the tests poll
        // on.
        for (JSONObject row : server.getStore().findAll("verifyCodes", "target", target)) {
            if (type.equals(row.optString("type"))) {
                return row.optString("code");
            }
        }
        return null;
    }

    /** Whether activity asked to start screen; other starts (permission requests) are passed over. */
    private static boolean started(Activity activity, Class<?> screen) {
        // Each getNextStartedActivity call removes the intent it returns, so this loop drains the
        // queue: intents read before a match are gone for later calls, and false means none of the
        // queued starts was for the wanted screen.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the program, answers its version dialog with "Not now" and opens the login screen from the drawer. */
    private static LoginActivity loginFromTheStart() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen shows a version dialog on start; the wait needs it both recorded and
        // showing before its negative button is pressed, and only then is the drawer used.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        android.support.design.widget.NavigationView navigation = main.findViewById(R.id.nav_view);
        // The avatar in the drawer's header is the path to the login screen used here; tapping it
        // records a start of LoginActivity.
        navigation.getHeaderView(0).findViewById(R.id.image_avatar).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** Taps "Forgot password?" and picks the way (0 email, 1 phone). */
    private static RetrievePasswordActivity retrieve(LoginActivity login, int way) {
        login.findViewById(R.id.txt_forget_password).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list position is also passed as the item id, and the chosen way goes to
        // RetrievePasswordActivity in the intent that is started.
        choice.getListView().performItemClick(null, way, way);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RetrievePasswordActivity.class, next).setup().get();
    }

    /** Types the new password twice, submits, and waits for the login screen to be asked for. */
    private static void resetTo(RetrievePasswordActivity retrieve, String password) throws InterruptedException {
        // The new-password field exists only once the code step has been passed, so this wait
        // covers the server round trip of the last Next tap.
        waitUntil(() -> retrieve.findViewById(R.id.txt_new_password) != null);
        ((EditText) retrieve.findViewById(R.id.txt_new_password)).setText(password);
        ((EditText) retrieve.findViewById(R.id.txt_confirm_new_password)).setText(password);
        retrieve.findViewById(R.id.btn_submit).performClick();
        // A successful reset is judged by the screen asking for LoginActivity, not by any message.
        waitUntil(() -> started(retrieve, LoginActivity.class));
    }

    @Test
    public void signUpFromTheStartLogsTheNewUserIn() throws Exception {
        LoginActivity login = loginFromTheStart();
        login.findViewById(R.id.txt_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        ((EditText) register.findViewById(R.id.txt_phone)).setText("13900000001");
        register.findViewById(R.id.txt_send_code).performClick();
        // The button counts down until a code may be sent again.
        waitUntil(() -> ((TextView) register.findViewById(R.id.txt_send_code)).getText().toString().startsWith("Send again in"));
        ((EditText) register.findViewById(R.id.txt_verify_code)).setText(codeFor("13900000001", "register"));
        ((EditText) register.findViewById(R.id.txt_username)).setText("9lives");
        ((EditText) register.findViewById(R.id.txt_password)).setText("secret1");

        // A user name that does not start with a letter gets the screen's own message.
        register.findViewById(R.id.btn_sign_up).performClick();
        // The check follows the tap with no wait, so the message comes from a check on the device
        // before any request is made.
        assertEquals(register.getString(R.string.username_not_match_tips), ShadowToast.getTextOfLatestToast());
        // idle lets the toast's posted work finish before the second attempt is made with a valid
        // name.
        idle();

        ((EditText) register.findViewById(R.id.txt_username)).setText("newcomer");
        register.findViewById(R.id.btn_sign_up).performClick();
        // Registration ends by starting MainActivity; only after that are the device login and the
        // new user row checked.
        waitUntil(() -> started(register, MainActivity.class));

        assertTrue(NetworkUtils.isLoggedIn(register));
        assertEquals("newcomer", NetworkUtils.getUserInfo(register).getUserId());
        JSONObject user = server.getStore().find("users", "userId", "newcomer");
        assertEquals("13900000001", user.optString("phone"));
        // The stored password equals PasswordUtils.encrypt of the typed password, not the plain
        // text.
        assertEquals(PasswordUtils.encrypt("secret1"), user.optString("password"));
    }

    @Test
    public void passwordIsResetWithTheCodeSentToThePhone() throws Exception {
        // The login screen is built directly here; the drawer path is used only by the sign-up
        // test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final RetrievePasswordActivity retrieve = retrieve(login, 1);
        idle();
        ((EditText) retrieve.findViewById(R.id.txt_phone)).setText("13800000000");
        // The first Next submits the phone and reveals the code step; by phone, the code is sent
        // only on the send tap, and the second Next submits it.
        retrieve.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> retrieve.findViewById(R.id.retrieve_verify_code_layout).isShown());
        retrieve.findViewById(R.id.txt_send_code).performClick();
        waitUntil(() -> codeFor("13800000000", "reset") != null);
        ((EditText) retrieve.findViewById(R.id.txt_verify_code)).setText(codeFor("13800000000", "reset"));
        retrieve.findViewById(R.id.btn_next).performClick();

        resetTo(retrieve, "phone-pass");
        assertEquals(PasswordUtils.encrypt("phone-pass"), server.getStore().find("users", "userId", "demo").optString("password"));
    }

    @Test
    public void passwordIsResetWithTheCodeSentToTheEmail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final RetrievePasswordActivity retrieve = retrieve(login, 0);
        idle();
        ((EditText) retrieve.findViewById(R.id.txt_email)).setText("nobody@example.com");
        // An email with no account stops at the message under the field, and the test then retries
        // with a known email on the same screen.
        retrieve.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> ((TextView) retrieve.findViewById(R.id.txt_email_message)).length() > 0);
        assertEquals("No account has this email", ((TextView) retrieve.findViewById(R.id.txt_email_message)).getText().toString());

        ((EditText) retrieve.findViewById(R.id.txt_email)).setText("demo@example.com");
        retrieve.findViewById(R.id.btn_next).performClick();
        // No send tap is made on this path: the reset-type code for the email is read as soon as
        // the code step shows.
        waitUntil(() -> retrieve.findViewById(R.id.retrieve_verify_code_layout).isShown());
        ((EditText) retrieve.findViewById(R.id.txt_verify_code)).setText(codeFor("demo@example.com", "reset"));
        retrieve.findViewById(R.id.btn_next).performClick();

        resetTo(retrieve, "email-pass");
        assertEquals(PasswordUtils.encrypt("email-pass"), server.getStore().find("users", "userId", "demo").optString("password"));
    }

    @Test
    public void retrievePasswordKeepsOneStepAndThePhoneWhenTurned() throws Exception {
        // Builds the screen straight from an intent with way 1, the phone, without going through
        // the login screen's choice dialog.
        Intent byPhone = new Intent(RuntimeEnvironment.getApplication(), RetrievePasswordActivity.class)
                .putExtra("retrieve_password_type", 1);
        ActivityController<RetrievePasswordActivity> screen = Robolectric.buildActivity(RetrievePasswordActivity.class, byPhone).setup();
        ((EditText) screen.get().findViewById(R.id.txt_phone)).setText("13800000000");
        // recreate destroys and rebuilds the activity as a configuration change would; the typed
        // phone must survive, and the content layout must still hold a single step view rather
        // than gaining one on each creation.
        screen.recreate();
        idle();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.find_password_content_layout)).getChildCount());
        assertEquals("13800000000", ((EditText) screen.get().findViewById(R.id.txt_phone)).getText().toString());
    }

    @Test
    public void olderAccountIsReboundToAPhoneAndANewName() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.txt_account)).setText("olduser");
        ((EditText) login.findViewById(R.id.txt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in as olduser finishes the login screen and starts RebindActivity instead of the
        // main screen.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RebindActivity.class.getName(), next.getComponent().getClassName());
        final RebindActivity rebind = Robolectric.buildActivity(RebindActivity.class, next).setup().get();

        ((EditText) rebind.findViewById(R.id.txt_phone)).setText("13900000002");
        rebind.findViewById(R.id.txt_send_code).performClick();
        waitUntil(() -> codeFor("13900000002", "rebind") != null);
        ((EditText) rebind.findViewById(R.id.txt_verify_code)).setText(codeFor("13900000002", "rebind"));
        ((EditText) rebind.findViewById(R.id.txt_username)).setText("oldtimer");
        rebind.findViewById(R.id.btn_rebind).performClick();
        // Rebinding finishes the screen; started then checks the recorded intents to confirm that
        // MainActivity was asked for.
        waitUntil(rebind::isFinishing);

        assertTrue(started(rebind, MainActivity.class));
        // After rebinding, the saved user's id is the new name, and its name field holds the phone
        // number.
        assertEquals("oldtimer", NetworkUtils.getUserInfo(rebind).getUserId());
        assertEquals("13900000002", NetworkUtils.getUserInfo(rebind).getName());
        // The row is looked up by its numeric id, because its userId is expected to have changed.
        JSONObject user = server.getStore().find("users", "id", 502);
        assertEquals("oldtimer", user.optString("userId"));
        assertEquals("13900000002", user.optString("phone"));
    }
}
