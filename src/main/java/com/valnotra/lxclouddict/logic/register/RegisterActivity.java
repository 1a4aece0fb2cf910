/*
 * Runs a phone-number sign-up screen backed by a RegisterPresenter. The presenter is subscribed in
 * onCreate and unsubscribed in onDestroy. Taps on the region, send-code and sign-up views all go
 * through onViewClicked. Any edit in the four input fields reruns afterTextChanged, which
 * recomputes the send-code state and whether sign-up is enabled. The RegisterView methods at the
 * end carry results back from the presenter: code state, terms flag, messages and the sign-up
 * outcome. The chosen region code is kept as the tag of txtRegion rather than in a field.
 */
package com.valnotra.lxclouddict.logic.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallavo.common.util.ValidateUtils;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.dialog.RegionPickerDialog;

public class RegisterActivity extends BaseActivity2 implements TextWatcher, RegisterContract.RegisterView {
    @BindView(R.id.txt_region)
    TextView txtRegion;
    @BindView(R.id.txt_phone)
    EditText txtPhone;
    @BindView(R.id.txt_verify_code)
    EditText txtVerifyCode;
    @BindView(R.id.txt_send_code)
    TextView txtSendCode;
    @BindView(R.id.txt_username)
    EditText txtUsername;
    @BindView(R.id.txt_password)
    EditText txtPassword;
    @BindView(R.id.btn_sign_up)
    TextView btnSignUp;
    @BindView(R.id.txt_terms)
    TextView txtTerms;

    /**
     * Mirrors the last state given to setSendCodeState. Value 2 locks the phone field and makes
     * send-code taps do nothing. initViews requests state 0, and afterTextChanged switches between
     * 0 for an empty phone and 1 for a non-empty one.
     */
    private int codeState = 0;
    /**
     * Changed only through setTermsAccepted and passed unchanged to register; the activity itself
     * never checks it before signing up.
     */
    private boolean termsAccepted = false;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another RegisterPresenter. Every cast
        // of presenter in this class assumes one is returned.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Binding has to happen before initViews, which dereferences the bound fields straight
        // away.
        ButterKnife.bind(this);

        ((RegisterPresenter) presenter).subscribe();
        initViews();
    }

    protected RegisterPresenter newPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((RegisterPresenter) presenter).unsubscribe();
    }

    @OnClick({R.id.txt_region, R.id.txt_send_code, R.id.btn_sign_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_region:
                final RegionPickerDialog ad = new RegionPickerDialog(this, R.style.AlertDialogFullscreenStyle);
                ad.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(Intent data) {
                        String region = data.getStringExtra("region");
                        String regionCode = data.getStringExtra("region_code");
                        // For example, region "China" with code "86" displays "China +86". Only
                        // the bare code goes into the tag, which the send-code and sign-up
                        // branches read back.
                        String flagRegion = region + " +" + regionCode;

                        txtRegion.setText(flagRegion);
                        txtRegion.setTag(regionCode);
                    }
                });
                ad.show();
                break;
            case R.id.txt_send_code:
                // In state 2 the tap is ignored, so repeated taps send nothing.
                if (codeState != 2) {
                    ((RegisterPresenter) presenter).sendVerifyCode(txtRegion.getTag().toString().trim(), txtPhone.getText().toString().trim());
                }
                break;
            case R.id.btn_sign_up:
                String username = txtUsername.getText().toString().trim();
                String password = txtPassword.getText().toString().trim();

                // Checks run username first, then password. The first failure shows one toast and
                // focuses its field, so only one error is reported per tap.
                if (!ValidateUtils.isValidUsername(username)) {
                    ToastUtils.showToast(this, getString(R.string.username_not_match_tips));
                    txtUsername.requestFocus();
                } else {
                    // Bounds are inclusive and apply to the trimmed text: 5 characters fail, while
                    // 6 and 20 pass.
                    if (password.length() < 6 || password.length() > 20) {
                        ToastUtils.showToast(this, getString(R.string.user_password_length));
                        txtPassword.requestFocus();
                    } else {
                        ((RegisterPresenter) presenter).setLoading(View.VISIBLE, getString(R.string.sign_up_registering));

                        ((RegisterPresenter) presenter).register(
                                termsAccepted,
                                txtRegion.getTag().toString().trim(),
                                txtVerifyCode.getText().toString().trim(),
                                txtPhone.getText().toString().trim(),
                                txtUsername.getText().toString().trim(),
                                txtPassword.getText().toString().trim()
                        );
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((RegisterPresenter) presenter).updateCodeState(0);

        // The tag defaults to "86", so send-code and sign-up can read a non-null tag before the
        // region picker is ever used.
        txtRegion.setText(R.string.sign_up_region_number);
        txtRegion.setTag("86");
        // The same watcher is shared by all four fields, and afterTextChanged re-evaluates every
        // field whichever one changed.
        txtPhone.addTextChangedListener(this);
        txtVerifyCode.addTextChangedListener(this);
        txtUsername.addTextChangedListener(this);
        txtPassword.addTextChangedListener(this);

        // Only the trailing part of the text links to the terms page; its start offset depends on the language
        SpannableString spannableString = new SpannableString(getString(R.string.sign_up_terms));
        if (java.util.Locale.getDefault().getLanguage().equals("zh")) {
            // The span runs from the offset to the end of the string. setSpan throws if a
            // translated string is shorter than the offset, so these numbers must be updated
            // together with the text.
            spannableString.setSpan(new URLSpan("https://dict.example/common/terms.do"), 13, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new URLSpan("https://dict.example/common/terms.do"), 29, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtTerms.setText(spannableString);
        // Without LinkMovementMethod the URLSpan is still drawn but taps on it do nothing.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void setSendCodeState(int state, boolean enabled, String msg) {
        // State 2 disables phone editing so the number cannot change while it is locked; any other
        // state re-enables it. The enabled flag and label are applied exactly as given.
        codeState = state;

        if (codeState == 2) {
            txtPhone.setEnabled(false);
        } else {
            txtPhone.setEnabled(true);
        }

        txtSendCode.setEnabled(enabled);
        txtSendCode.setText(msg);
    }

    @Override
    public void onSignUpResult(boolean status, String tips) {
        ((RegisterPresenter) presenter).setLoading(View.GONE, null);

        // The loading indicator was already hidden for both outcomes. On success, NEW_TASK
        // together with CLEAR_TASK removes the sign-up screen from the back stack, so Back cannot
        // return to it.
        if (status) {
            ToastUtils.showToast(this, tips);

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // A failure shows a dialog whose button has no handler, so the form stays filled in
            // for another attempt.
            new AlertDialogBuilder()
                    .setTitle(getString(R.string.common_sign_up))
                    .setMessage(tips)
                    .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
                    .show(this, true);
        }
    }

    @Override
    public void setTermsAccepted(boolean b) {
        termsAccepted = b;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed on every edit: a trimmed, non-empty phone requests state 1, and an empty one
        // requests state 0.
        if (!txtPhone.getText().toString().trim().isEmpty()) {
            ((RegisterPresenter) presenter).updateCodeState(1);
        } else {
            ((RegisterPresenter) presenter).updateCodeState(0);
        }

        // Sign-up is enabled only when all four trimmed fields are non-empty. For example, a
        // password made only of spaces keeps the button disabled.
        if (txtPhone.getText().toString().trim().isEmpty()
                || txtVerifyCode.getText().toString().trim().isEmpty()
                || txtUsername.getText().toString().trim().isEmpty()
                || txtPassword.getText().toString().trim().isEmpty()) {
            btnSignUp.setEnabled(false);
        } else {
            btnSignUp.setEnabled(true);
        }
    }
}
