/*
 * Walks the old account pages from a MainActivity started before each test. Covered are login,
 * sign-up with an SMS code, password reset by phone or email, the country picker with its letter
 * bar, binding a phone to an account without one, and the user center's email, phone, password and
 * logout actions. Pages are found by fragment tag after idling, filled and clicked by view id, and
 * checked through toasts, the local session and the server's store. Codes are read back from the
 * store's verifyCodes rows. restoreDemo puts demo's password, phone and email back because every
 * test uses the same server.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.ui.SideBar;
import com.rallavo.emim.ui.SortAdapter;
import com.rallavo.emim.ui.SortModel;
import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The old account pages, from the old start against the stand-in server (seeded
 *  users "demo" with a phone and "olduser" without one, password 123456); phone codes come
 *  through the SMSSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountPagesTest extends OldStart {
    /**
     * Set fresh in startAtMain before each test; every helper reads its pages from this activity.
     */
    private MainActivity main;

    @Before
    public void startAtMain() {
        main = startMain();
    }

    /** The tests share the server: demo has its password, phone and email again after each. */
    @After
    public void restoreDemo() throws Exception {
        // The store keeps passwords as hashes from the app's MD5 helper, so the restored password
        // is hashed the same way.
        server.getStore().find("users", "userId", "demo").put("password", com.rallavo.emim.util.MD5.Md5Encryp("123456"))
                .put("phone", "13800000000").put("email", "demo@example.com");
    }

    /** The open page of this name. */
    private Fragment page(String name) {
        // Runs queued main-thread work first, because a click only schedules the fragment
        // transaction that opens the next page.
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(name);
        assertNotNull("page " + name + " is not open", page);
        return page;
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Waits for this toast. */
    private static void toast(String text) throws InterruptedException {
        // If waitUntil gives up with an AssertionError, the assertEquals fails again but reports
        // the toast that actually showed.
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The code the server keeps for target and type. */
    private static String codeFor(String target, String type) {
        // One target can have codes of several types, such as sms, reset or bind. The first row of
        // the requested type wins, and null means no such code was issued.
        for (JSONObject row : server.getStore().findAll("verifyCodes", "target", target)) {
            if (type.equals(row.optString("type"))) {
                return row.optString("code");
            }
        }
        return null;
    }

    /** The side menu's header opens the log-in page (or the user's page when logged in). */
    private Fragment openFromMenuHeader(String name) {
        ((NavigationView) main.findViewById(R.id.sliding_menu)).getHeaderView(0).performClick();
        // The page method idles first, so the transaction that the header click scheduled has run
        // before the lookup.
        return page(name);
    }

    /**
     * Only fills in and submits the form; callers wait for the toast or the next page themselves.
     */
    private Fragment logIn(String user, String password) throws InterruptedException {
        Fragment login = openFromMenuHeader("FragmentLogin");
        type(login, R.id.login_name, user);
        type(login, R.id.login_password, password);
        click(login, R.id.login_commit);
        return login;
    }

    @Test
    public void loginChecksItsFieldsAndTheServerStoresTheUserAndOpensTheChatClient() throws Exception {
        // Empty fields are refused before any request, so their toasts are there at once and need
        // no wait.
        Fragment login = logIn("", "");
        assertEquals(main.getString(R.string.common_enter_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_name, "demo");
        click(login, R.id.login_commit);
        assertEquals(main.getString(R.string.common_enter_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password, "654321");
        click(login, R.id.login_commit);
        // The server refuses a wrong password, and its message reaches the toast later, so this
        // step waits for it.
        toast("Wrong user name or password");
        assertFalse(NetworkUtils.isLoggedIn(main));

        type(login, R.id.login_password, "123456");
        click(login, R.id.login_commit);
        toast(main.getString(R.string.user_login_success));
        // The stored user id is demo's phone number, not the user name.
        assertEquals("13800000000", CommonUtil.getUserInfo(main).getId());
        assertEquals(server.getStore().find("users", "userId", "demo").optString("token"), CommonUtil.getLoginToken(main));
        // Logging in also connects the chat kit client in the background; its client id is the
        // user's name.
        waitUntil(() -> cn.leancloud.chatkit.LCChatKit.getInstance().getClient() != null);
        assertEquals(CommonUtil.getUserInfo(main).getName(), cn.leancloud.chatkit.LCChatKit.getInstance().getClient().getClientId());
        // "home_main" closes the pages
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentLogin") == null);
    }

    @Test
    public void signUpWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        click(openFromMenuHeader("FragmentLogin"), R.id.login_register);
        Fragment register = page("FragmentRegister");
        // Asking for a code with no phone entered is refused locally.
        click(register, R.id.register_code);
        assertEquals(main.getString(R.string.common_enter_telphone), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_phone, "13900000011");
        click(register, R.id.register_code);
        toast(main.getString(R.string.user_verify_code_has_send));

        type(register, R.id.register_user, "oldnewcomer");
        type(register, R.id.register_password, "secret1");
        // Picks a code that cannot match the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(register, R.id.register_verification, "000000".equals(codeFor("13900000011", "sms")) ? "111111" : "000000");
        click(register, R.id.register_commit);
        toast("The verification code is wrong");
        // A refused code must leave no new user on the server.
        assertNull(server.getStore().find("users", "userId", "oldnewcomer"));

        type(register, R.id.register_verification, codeFor("13900000011", "sms"));
        click(register, R.id.register_commit);
        toast(main.getString(R.string.user_register_success));
        JSONObject user = server.getStore().find("users", "userId", "oldnewcomer");
        assertEquals("13900000011", user.optString("phone"));
        // Signing up logs the user in at once: the local token equals the new user's token on the
        // server.
        assertEquals(user.optString("token"), CommonUtil.getLoginToken(main));
    }

    @Test
    public void aForgottenPasswordIsResetWithThePhoneCodeAndLogsInAgain() throws Exception {
        click(openFromMenuHeader("FragmentLogin"), R.id.login_forget_pw);
        click(page("RetrievePwdFragment"), R.id.retrieve_phone);
        Fragment phone = page("RetrievePwdPhoneFragment");
        // the country list, sorted by letter, with the letter bar
        click(phone, R.id.select_country);
        Fragment countries = page("RegisterSelectCountry");
        ListView list = countries.getView().findViewById(R.id.country_lvcountry);
        waitUntil(() -> list.getAdapter() != null);
        // The list is sorted by letter, so Australia comes first.
        assertEquals("Australia", ((SortModel) list.getAdapter().getItem(0)).getName());
        SideBar bar = countries.getView().findViewById(R.id.sidrbar);
        // The side bar gets a 30 by 270 frame by hand. A touch at y 95 in that frame selects J,
        // which the picker shows in its dialog view.
        bar.layout(0, 0, 30, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 95, 0));
        assertEquals("J", text(countries, R.id.dialog));
        // getPositionForSection gives the first row under J, which is Japan with area +81.
        int japan = ((SortAdapter) list.getAdapter()).getPositionForSection('J');
        assertEquals("+81", ((SortModel) list.getAdapter().getItem(japan)).getArea());
        // Clicking the row closes the picker and returns the choice to the phone page.
        list.performItemClick(null, japan, japan);
        idle();
        assertEquals("Japan+81", text(phone, R.id.select_country));

        type(phone, R.id.phone_input, "13911112222");
        click(phone, R.id.phone_next);
        // No account on the server has this number, so the flow stops with the server's message.
        toast("No account has this phone number");
        type(phone, R.id.phone_input, "13800000000");
        click(phone, R.id.phone_next);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RetrievePwdVerifyCodeFragment") != null);

        Fragment verify = page("RetrievePwdVerifyCodeFragment");
        click(verify, R.id.code_timer);
        toast(main.getString(R.string.user_verify_code_has_send));
        // The code request sends the picked country's area code, stored with the code as region.
        assertEquals("+81", server.getStore().find("verifyCodes", "target", "13800000000").optString("region"));
        type(verify, R.id.verify_code, codeFor("13800000000", "sms"));
        click(verify, R.id.commit_verify_code);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RetrieveSetPwdFragment") != null);

        Fragment set = page("RetrieveSetPwdFragment");
        type(set, R.id.input_new_pwd, "newpass1");
        type(set, R.id.confirm_new_pwd, "newpass2");
        click(set, R.id.confirm_pwd);
        // Two different new passwords are refused locally before any request.
        assertEquals(main.getString(R.string.common_twice_password_not_same), ShadowToast.getTextOfLatestToast());
        type(set, R.id.confirm_new_pwd, "newpass1");
        click(set, R.id.confirm_pwd);
        toast(main.getString(R.string.user_update_password_success));
        // After the reset the phone pages close, leaving the login page open for the check below.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RetrievePwdPhoneFragment") == null);

        Fragment login = page("FragmentLogin");
        type(login, R.id.login_name, "13800000000");
        type(login, R.id.login_password, "newpass1");
        click(login, R.id.login_commit);
        toast(main.getString(R.string.user_login_success));
    }

    @Test
    public void theCountryPickerTakesTheSideBarAndItsCloseBeforeTheListHasLoaded() throws Exception {
        click(openFromMenuHeader("FragmentLogin"), R.id.login_forget_pw);
        click(page("RetrievePwdFragment"), R.id.retrieve_phone);
        click(page("RetrievePwdPhoneFragment"), R.id.select_country);
        // the picker opens without idling, so the list's result still waits on the main thread
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment countries = main.getSupportFragmentManager().findFragmentByTag("RegisterSelectCountry");
        SideBar bar = countries.getView().findViewById(R.id.sidrbar);
        bar.layout(0, 0, 30, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 95, 0));
        assertEquals("J", text(countries, R.id.dialog));

        ListView list = countries.getView().findViewById(R.id.country_lvcountry);
        // Back is pressed while the country load is still unfinished.
        click(countries, me.iwf.photopicker.R.id.back);
        main.getSupportFragmentManager().executePendingTransactions();
        // The serial executor runs its tasks one after another, so get() returns only after
        // AsyncTask work queued earlier, such as the country load, has finished.
        java.util.concurrent.FutureTask<Void> loaded = new java.util.concurrent.FutureTask<>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get();
        // Idling then delivers the load's result to the closed picker, which must set no adapter;
        // the phone page is still open.
        idle();
        assertNull(list.getAdapter());
        assertNotNull(page("RetrievePwdPhoneFragment"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheEmailCode() throws Exception {
        click(openFromMenuHeader("FragmentLogin"), R.id.login_forget_pw);
        click(page("RetrievePwdFragment"), R.id.retrieve_email);
        Fragment email = page("RetrievePwdEmailFragment");
        type(email, R.id.email_input, "demo@");
        click(email, R.id.email_next);
        // The address demo@ fails the local mail format check, so no request is sent.
        assertEquals(main.getString(R.string.user_mail_format_error), ShadowToast.getTextOfLatestToast());
        type(email, R.id.email_input, "demo@example.com");
        click(email, R.id.email_next);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RetrievePwdVerifyCodeFragment") != null);

        Fragment verify = page("RetrievePwdVerifyCodeFragment");
        // Codes for a password reset by email are stored under the type reset.
        type(verify, R.id.verify_code, codeFor("demo@example.com", "reset"));
        click(verify, R.id.commit_verify_code);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RetrieveSetPwdFragment") != null);
        Fragment set = page("RetrieveSetPwdFragment");
        type(set, R.id.input_new_pwd, "bymail1");
        type(set, R.id.confirm_new_pwd, "bymail1");
        click(set, R.id.confirm_pwd);
        toast(main.getString(R.string.user_update_password_success));
        assertEquals(com.rallavo.emim.util.MD5.Md5Encryp("bymail1"), server.getStore().find("users", "userId", "demo").optString("password"));
    }

    @Test
    public void aForgottenPasswordIsAskedForWithAnAddressOfALongTopLevelDomain() throws Exception {
        // The address has a plus in its local part and a six-letter top-level domain; putting it
        // on demo's row lets the server find the account.
        server.getStore().find("users", "userId", "demo").put("email", "demo+dict@example.travel");
        click(openFromMenuHeader("FragmentLogin"), R.id.login_forget_pw);
        click(page("RetrievePwdFragment"), R.id.retrieve_email);
        Fragment email = page("RetrievePwdEmailFragment");
        type(email, R.id.email_input, "demo+dict@example.travel");
        click(email, R.id.email_next);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RetrievePwdVerifyCodeFragment") != null);
        // A stored reset code shows that the address passed the format check and reached the
        // server.
        assertNotNull(codeFor("demo+dict@example.travel", "reset"));
    }

    @Test
    public void anOldAccountWithoutAPhoneBindsOneAndPicksAUserName() throws Exception {
        // The account olduser has no phone, so logging in leads to the bind page instead of
        // closing the pages.
        logIn("olduser", "123456");
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentOldUserLogin") != null);
        Fragment bind = page("FragmentOldUserLogin");
        type(bind, R.id.bind_new_phone, "13900000022");
        click(bind, R.id.obtain_code);
        toast(main.getString(R.string.user_verify_code_has_send));
        type(bind, R.id.bind_phone_code, codeFor("13900000022", "sms"));
        click(bind, R.id.bind_commit);
        // A valid code without a user name is still refused locally.
        assertEquals(main.getString(R.string.user_bind_username_empty_tips), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bind_new_user, "renamed");
        click(bind, R.id.bind_commit);
        toast(main.getString(R.string.user_bind_success));
        JSONObject user = server.getStore().find("users", "userId", "renamed");
        assertEquals("13900000022", user.optString("phone"));
        // After binding, the session holds the new name and uses the bound phone as the id.
        assertEquals("renamed", CommonUtil.getUserInfo(main).getName());
        assertEquals("13900000022", CommonUtil.getUserInfo(main).getId());
    }

    @Test
    public void theUserPageBindsAnEmailChangesThePasswordAndLogsOut() throws Exception {
        logIn("demo", "123456");
        toast(main.getString(R.string.user_login_success));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentLogin") == null);
        Fragment center = openFromMenuHeader("SlidingUserCenter");
        // The user center shows demo's bound phone.
        assertEquals("13800000000", text(center, R.id.go_bind_phone));

        click(center, R.id.bind_email);
        Fragment first = page("UserCenterBindEmailFirst");
        type(first, R.id.input_bind_email, "not-an-address");
        click(first, R.id.bind_next);
        assertEquals(main.getString(R.string.user_mail_format_error), ShadowToast.getTextOfLatestToast());
        type(first, R.id.input_bind_email, "demo-new@example.com");
        click(first, R.id.bind_next);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("UserCenterBindEmailSecond") != null);
        Fragment second = page("UserCenterBindEmailSecond");
        // Codes for binding an email are stored under the type bind.
        type(second, R.id.bind_email_code, codeFor("demo-new@example.com", "bind"));
        click(second, R.id.bind_email);
        toast(main.getString(R.string.user_bind_email_success));
        assertEquals("demo-new@example.com", server.getStore().find("users", "userId", "demo").optString("email"));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("UserCenterBindEmailFirst") == null);
        // Back on the user center, the new email is shown once the bind pages have closed.
        assertEquals("demo-new@example.com", text(page("SlidingUserCenter"), R.id.go_bind_email));

        click(page("SlidingUserCenter"), R.id.phone_number);
        Fragment phoneFirst = page("UserCenterBindPhoneFirst");
        type(phoneFirst, R.id.bind_phone_number, "13900000033");
        click(phoneFirst, R.id.bind_phone_next);
        Fragment phoneSecond = page("UserCenterBindPhoneSecond");
        click(phoneSecond, R.id.count_down);
        toast(main.getString(R.string.user_verify_code_has_send));
        type(phoneSecond, R.id.phone_code, codeFor("13900000033", "sms"));
        click(phoneSecond, R.id.bind_phone);
        // The bind request reaches the server, which stores the new phone checked below.
        toast(main.getString(R.string.user_bind_phone_success));
        assertEquals("13900000033", server.getStore().find("users", "userId", "demo").optString("phone"));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("UserCenterBindPhoneFirst") == null);
        assertEquals("13900000033", text(page("SlidingUserCenter"), R.id.go_bind_phone));

        click(page("SlidingUserCenter"), R.id.modify_pwd);
        Fragment change = page("UserCenterChangePwd");
        type(change, R.id.old_pwd, "wrong1");
        type(change, R.id.new_pwd, "changed1");
        type(change, R.id.confirm_pwd, "changed1");
        click(change, R.id.submit);
        // The server checks the current password and refuses a wrong one with its own message.
        toast("The current password is wrong");
        type(change, R.id.old_pwd, "123456");
        click(change, R.id.submit);
        toast(main.getString(R.string.user_update_password_success));
        assertEquals(com.rallavo.emim.util.MD5.Md5Encryp("changed1"), server.getStore().find("users", "userId", "demo").optString("password"));

        click(page("SlidingUserCenter"), R.id.logout);
        idle();
        // The logout confirmation is a DialogFragment added under the tag dialog; its content text
        // is checked before OK is pressed.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(main.getString(R.string.common_logout_confirm), ((TextView) dialog.getView().findViewById(R.id.dialog_content)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertFalse(NetworkUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        // After logout the center may be gone or only detached, and either counts as closed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SlidingUserCenter") == null
                || !main.getSupportFragmentManager().findFragmentByTag("SlidingUserCenter").isAdded());
    }

    @Test
    public void anEmailOfAnotherAccountIsRefusedWithTheServersReason() throws Exception {
        logIn("demo", "123456");
        toast(main.getString(R.string.user_login_success));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentLogin") == null);
        click(openFromMenuHeader("SlidingUserCenter"), R.id.bind_email);
        Fragment first = page("UserCenterBindEmailFirst");
        type(first, R.id.input_bind_email, "old@example.com"); // olduser's
        click(first, R.id.bind_next);
        // The server refuses an email already bound to olduser, and its message becomes the toast;
        // the second bind page never opens.
        toast("This email is bound to another account");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UserCenterBindEmailSecond"));
    }
}
