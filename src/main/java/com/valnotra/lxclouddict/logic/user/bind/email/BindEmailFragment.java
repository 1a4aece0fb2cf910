/*
 * Runs a two-step email binding screen: the user types an email, receives a code, then types that
 * code. The step field decides which input is visible, which watcher may enable the next button
 * and what a tap on that button does. showStep is the place where step and the layouts change.
 * Taps ask the presenter to send or verify a code, and the presenter answers through
 * showSendCodeResult and showVerifyResult. Those hide the loading indicator and then move on,
 * finish the host activity, or show a message under the current input.
 */
package com.valnotra.lxclouddict.logic.user.bind.email;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallavo.common.util.StringUtils;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.NetworkUtils;

public class BindEmailFragment extends MVPBaseFragment implements BindEmailContract.BindPhoneView {

    /**
     * Set in onCreateView and released in onDestroyView; the view fields are only valid between
     * those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.txt_email)
    EditText txtEmail;
    @BindView(R.id.email_input_layout)
    LinearLayout emailInputLayout;
    @BindView(R.id.txt_verify_code)
    EditText txtVerifyCode;
    @BindView(R.id.retrieve_verify_code_layout)
    LinearLayout retrieveVerifyCodeLayout;
    @BindView(R.id.btn_next)
    TextView btnNext;
    @BindView(R.id.txt_email_message)
    TextView txtEmailMessage;
    @BindView(R.id.txt_verification_code_message)
    TextView txtVerificationCodeMessage;

    /**
     * 0 while the email is entered, 1 while the code is entered. Only showStep changes it.
     */
    private int step = 0;

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this class casts the inherited presenter field to
        // EmailBindPresenter.
        return createEmailPresenter();
    }

    public static BindEmailFragment newInstance() {
        // The arguments bundle is empty, because the fragment needs no input to start.
        Bundle args = new Bundle();

        BindEmailFragment fragment = new BindEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_email, container, false);

        // Binding must happen before setupInputWatchers, which attaches listeners to the bound
        // EditTexts.
        unbinder = ButterKnife.bind(this, view);
        setupInputWatchers();

        return view;
    }

    protected EmailBindPresenter createEmailPresenter() {
        return new EmailBindPresenter();
    }

    @Override
    protected String getPageName() {
        return "BindEmailFragment";
    }

    /**
     * Resets the presenter to step 0 each time the view is created, then attaches one watcher to
     * each input.
     */
    private void setupInputWatchers() {
        ((EmailBindPresenter)presenter).setStep(0);
        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable emailEditable) {
                // Each watcher acts only in its own step, so text in the hidden input never
                // changes the button. Text that is blank after trimming disables it: "  " trims to
                // "" and disables the button, while " a " enables it.
                if (step == 0) {
                    if (!emailEditable.toString().trim().isEmpty()) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                }
            }
        });

        txtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable verifyCodeEditable) {
                if (step == 1) {
                    if (!verifyCodeEditable.toString().trim().isEmpty()) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Removes any toast still on screen, such as an earlier format error, before the
                // new attempt starts.
                ToastUtils.cancel();
                ((EmailBindPresenter)presenter).showLoading(View.VISIBLE, getString(R.string.common_loading));
                // The loading indicator is shown for both steps first. Each branch that stops
                // without a presenter request must therefore hide it again.
                if (step == 0) {
                    String email = txtEmail.getText().toString().trim();
                    if (StringUtils.isEmail(email)) {
                        // 判断邮箱和绑定的邮箱是否一致
                        if (email.equals(NetworkUtils.getUserInfo(getContext()).getAddress())) {
                            // The comparison is exact and case-sensitive, so the same address
                            // typed in a different letter case still requests a code.
                            txtEmailMessage.setText(R.string.user_bind_email_has_exist);
                            ((EmailBindPresenter)presenter).showLoading(View.GONE, getString(R.string.common_loading));
                        } else {
                            ((EmailBindPresenter)presenter).sendEmailCode(email);
                        }
                    } else {
                        // An address that isEmail rejects leaves step 0 and the typed text
                        // unchanged, so the user can correct it.
                        ToastUtils.showToast(getContext(), getString(R.string.user_mail_format_error));
                        ((EmailBindPresenter)presenter).showLoading(View.GONE, getString(R.string.common_loading));
                    }
                } else if (step == 1) {
                    ((EmailBindPresenter)presenter).verifyEmailCode(txtEmail.getText().toString().trim(), txtVerifyCode.getText().toString().trim());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void showStep(int step) {
        // Both steps start with the button disabled, so it stays off until the matching watcher
        // sees non-blank text in the newly shown input. Values other than 0 and 1 are stored but
        // change neither the layouts nor the button.
        this.step = step;
        if (this.step == 0) {
            emailInputLayout.setVisibility(View.VISIBLE);
            retrieveVerifyCodeLayout.setVisibility(View.GONE);
            btnNext.setEnabled(false);
        } else if (this.step == 1) {
            emailInputLayout.setVisibility(View.GONE);
            retrieveVerifyCodeLayout.setVisibility(View.VISIBLE);
            btnNext.setEnabled(false);
        }
    }

    @Override
    public void showSendCodeResult(boolean isSuccess, String message) {
        ((EmailBindPresenter)presenter).showLoading(View.GONE, null);
        // On success the presenter is moved to step 1 and the message goes under the code field.
        // On failure the message goes under the email field and step 0 remains.
        if (isSuccess) {
            ((EmailBindPresenter)presenter).setStep(1);
            txtVerificationCodeMessage.setText(message);
        } else {
            txtEmailMessage.setText(message);
        }
    }

    @Override
    public void showVerifyResult(boolean isSuccess, String message) {
        ((EmailBindPresenter)presenter).showLoading(View.GONE, null);
        if (isSuccess) {
            // Stores the trimmed email under the EMAIL key. UserProfileActivity re-reads the user
            // info in onResume once finish closes BindActivity.
            NetworkUtils.saveUserInfo(getContext(), "EMAIL", txtEmail.getText().toString().trim());
            ToastUtils.showToast(getContext(), getString(R.string.user_bind_email_success));
            getActivity().finish();
        } else {
            txtVerificationCodeMessage.setText(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the button listener, so none of the view fields may be
        // used after this.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
