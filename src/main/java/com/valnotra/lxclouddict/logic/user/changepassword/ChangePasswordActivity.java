/*
 * Lets a user change their password: all three fields must be non-empty to enable submit. The
 * input is then checked locally, and the current and new passwords are encrypted and sent through
 * the presenter. The activity is itself the TextWatcher for all three fields, so any edit
 * re-evaluates the button. The presenter reports back through onChangePasswordResult, which clears
 * the loading indicator and either closes the screen or shows the message.
 */
package com.valnotra.lxclouddict.logic.user.changepassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity2<ChangePasswordPresenter> implements TextWatcher, ChangePasswordContract.ChangePasswordView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_current_password)
    EditText txtCurrentPassword;
    @BindView(R.id.txt_new_password)
    EditText txtNewPassword;
    @BindView(R.id.txt_confirm_new_password)
    EditText txtConfirmNewPassword;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;

    private String currentPassword;
    /**
     * Set by validateInput, which must run before these are read in onViewClicked.
     */
    private String newPassword;
    private String confirmPassword;

    @Override
    protected ChangePasswordPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        initViews();
    }

    protected ChangePasswordPresenter newPresenter(){
        return new ChangePasswordPresenter();
    }

    @OnClick(R.id.txt_submit)
    public void onViewClicked() {
        ToastUtils.cancel();

        // validateInput fills newPassword as a side effect, so it has to run before the
        // changePassword call below.
        if(validateInput()) {
            currentPassword = txtCurrentPassword.getText().toString().trim();
            presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.user_changing_password));
            // Both values pass through PasswordUtils.encrypt; the confirmation copy is used only
            // for the equality check.
            presenter.changePassword(PasswordUtils.encrypt(currentPassword),
                    PasswordUtils.encrypt(newPassword));
        }
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One listener instance serves all three fields; afterTextChanged ignores which field
        // changed and rechecks all of them.
        txtCurrentPassword.addTextChangedListener(this);
        txtNewPassword.addTextChangedListener(this);
        txtConfirmNewPassword.addTextChangedListener(this);
    }

    private boolean validateInput() {
        newPassword = txtNewPassword.getText().toString().trim();
        confirmPassword = txtConfirmNewPassword.getText().toString().trim();

        // The mismatch check runs first, so "abc" against "abcd" reports a mismatch rather than a
        // length error.
        if(!newPassword.equals(confirmPassword)) {
            ToastUtils.showToast(this, getString(R.string.user_current_password_not_same_new_password));
            return false;
        }

        // The trimmed length must be 6 to 20 inclusive: "abc12" (5 characters) fails, a
        // 20-character password passes, and 21 characters fail.
        if(newPassword.length() < 6 || newPassword.length() > 20) {
            ToastUtils.showToast(this, getString(R.string.user_password_length));
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Values are trimmed, so a field holding only spaces keeps submit disabled.
        if(TextUtils.isEmpty(txtCurrentPassword.getText().toString().trim()) ||
                TextUtils.isEmpty(txtNewPassword.getText().toString().trim()) ||
                TextUtils.isEmpty(txtConfirmNewPassword.getText().toString().trim())) {
            txtSubmit.setEnabled(false);
        } else {
            txtSubmit.setEnabled(true);
        }
    }

    @Override
    public void onChangePasswordResult(boolean isSuccess, String msg, JSONObject token) {
        // Hidden first so the indicator disappears on both outcomes.
        presenter.setLoadingVisibility(View.GONE, null);

        if(isSuccess) {
            ToastUtils.showToast(this, getString(R.string.user_update_password_success));
            finish();
        } else {
            ToastUtils.showToast(this, msg);
        }
    }
}
