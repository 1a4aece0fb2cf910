/*
 * Log-in screen: it checks that account and password are filled, encrypts the password and hands
 * both to LoginPresenter, which reports back through onLoginResult. On success it saves the login,
 * starts the chat login on the application, and then either opens RebindActivity for an account
 * without a phone or just closes. Register and forgotten password open their own screens; for a
 * forgotten password the user first picks retrieval by email or by phone.
 */
package com.valnotra.lxclouddict.logic.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.logic.rebind.RebindActivity;
import com.valnotra.lxclouddict.logic.register.RegisterActivity;
import com.valnotra.lxclouddict.logic.retrievepassword.RetrievePasswordActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

import org.json.JSONObject;

/**
 * Logs in with account (user name, phone or email) and password against the server, stores the
 * login through NetworkUtils and opens the chat session. An account without a bound phone is sent
 * on to RebindActivity, as the older login screen did.
 */
public class LoginActivity extends BaseActivity2<LoginPresenter> implements LoginContract.LoginView, View.OnClickListener {

    /**
     * Set in onCreate after setContentView and read only in login.
     */
    private EditText txtAccount;
    private EditText txtPassword;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected by closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtAccount = (EditText) findViewById(R.id.txt_account);
        txtPassword = (EditText) findViewById(R.id.txt_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txt_register).setOnClickListener(this);
        findViewById(R.id.txt_forget_password).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; finishing returns to the previous screen without
        // logging in.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.txt_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.txt_forget_password:
                showRetrieveChoice();
                break;
            default:
                break;
        }
    }

    private void login() {
        // Both are trimmed, so input of only spaces counts as empty and the password's leading or
        // trailing spaces are not sent.
        String account = txtAccount.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(this, getString(R.string.common_enter_username));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.common_enter_password));
            return;
        }
        // The dialog is shown before the request; LoginPresenter hides it when the answer arrives,
        // whatever the outcome.
        presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.user_logging));
        // The presenter receives only the encrypted form, not the typed password.
        presenter.login(account, PasswordUtils.encrypt(password));
    }

    // 0 retrieves by email, 1 by phone: the values RetrievePasswordActivity reads.
    private void showRetrieveChoice() {
        String[] choices = {getString(R.string.login_retrieve_email), getString(R.string.login_retrieve_phone)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_forget_password)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen index is passed on as the extra.
                        Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                        intent.putExtra("retrieve_password_type", which);
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onLoginResult(boolean success, String message, JSONObject user) {
        // The server's message is shown, or a generic text when it is empty; the screen stays open
        // so the user can try again.
        if (!success) {
            ToastUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.user_login_fail) : message);
            return;
        }
        // The user name is the id (also the chat client id); NetworkUtils keeps the phone as name.
        NetworkUtils.saveLoginInfo(this, user.optString("userId"), user.optString("phone"),
                user.optString("email"), user.optString("avatar"), user.optString("token"));
        ((EmindApplication) EmindApplication.getInstance()).loginLeanCloud();
        // user is non-null here, since LoginPresenter reports success only with a JSONObject.
        ToastUtils.showToast(this, getString(R.string.user_login_success));

        // org.json's optString returns "" for a missing key and the text "null" for a JSON null,
        // so both must be treated as no phone.
        String phone = user.optString("phone");
        if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
            // Older accounts have no phone yet: bind one before going on.
            Intent intent = new Intent(this, RebindActivity.class);
            // Reads what NetworkUtils holds after the save above, so the save has to come first.
            intent.putExtra("User", NetworkUtils.getUserInfo(this));
            startActivity(intent);
        }
        // Runs in both cases, so with a rebind, going back from RebindActivity does not return to
        // this screen.
        finish();
    }
}
