/*
 * Drives the Email branch of password retrieval as two steps in one view. First the user enters an
 * Email, which the presenter checks and answers through onEmailCodeSent; then the user enters the
 * received code, which the presenter verifies and answers through onVerifyCodeResult. The step
 * field is written only by onStepChanged. It decides which input layout is shown, which text
 * watcher may toggle Next, and which presenter call a Next click makes. goToResetPassword hands
 * the trimmed Email to the host activity, which must implement OnEmailConfirmedListener or
 * onAttach throws.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.email;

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

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.utils.ToastUtils;

public class EmailRetrievePasswordFragment extends MVPBaseFragment implements EmailRetrievePasswordContract.EmailRetrievePasswordView {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView; the bound view fields are
     * only non-null between those two calls.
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

    // Confirm new email callback interface
    private OnEmailConfirmedListener listener;


    // Current step: 0 enter Email, 1 enter verification code
    private int step = 0;

    /**
     * The empty public constructor lets the fragment manager re-create the fragment on restore;
     * build new instances with newInstance instead.
     */
    public EmailRetrievePasswordFragment() {
    }

    /**
     * Attaches an empty argument bundle, so no Email or step is passed in and the fragment starts
     * from step 0 with blank fields.
     */
    public static EmailRetrievePasswordFragment newInstance() {
        EmailRetrievePasswordFragment fragment = new EmailRetrievePasswordFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Delegates to newPresenter. Every cast to EmailRetrievePasswordPresenter in this class
     * depends on newPresenter returning that type or a subclass.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Keeps the host as the confirmation listener. A host that does not implement
     * OnEmailConfirmedListener fails here with a RuntimeException, not later in goToResetPassword.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Check the container activity implemented the listener
        if (!(context instanceof OnEmailConfirmedListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnGoToEmailResetPasswordFragmentListener");
        }

        listener = (OnEmailConfirmedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_email_retrieve_password, container, false);
        // Binding must come before setupListeners, which dereferences txtEmail, txtVerifyCode and
        // btnNext.
        unbinder = ButterKnife.bind(this, view);

        setupListeners();

        return view;
    }

    protected EmailRetrievePasswordPresenter newPresenter() {
        return new EmailRetrievePasswordPresenter();
    }


    @Override
    protected String getPageName() {
        return "EmailRetrievePasswordFragment";
    }

    /**
     * Requests step 0 from the presenter, then adds watchers that keep Next enabled only while the
     * current step's field has non-blank text. For example, typing three spaces into the Email box
     * leaves Next disabled, because trim() reduces the text to empty.
     */
    private void setupListeners() {
        // Start with the Email step.
        ((EmailRetrievePasswordPresenter) presenter).setStep(0);

        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits to the Email box while step is 1 are ignored, so they cannot re-enable
                // Next during code entry.
                if (step == 0) {
                    // Confirm Email
                    if (!s.toString().trim().isEmpty()) {
                        // Enable the "Next" TextView.
                        btnNext.setEnabled(true);
                    } else {
                        // Disable the "Next" TextView.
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
            public void afterTextChanged(Editable s) {

                // Edits to the code box count only in step 1, which keeps Next tied to the Email
                // box during step 0.
                if (step == 1) {
                    // Confirm verification code
                    if (!s.toString().trim().isEmpty()) {
                        // Enable the "Next" TextView.
                        btnNext.setEnabled(true);
                    } else {
                        // Disable the "Next" TextView.
                        btnNext.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * Shows the loading indicator, then sends the trimmed Email in step 0, or the trimmed Email
     * and code in step 1, to the presenter. onEmailCodeSent or onVerifyCodeResult hides the
     * indicator again. Any visible toast is cancelled after the request is made.
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                ((EmailRetrievePasswordPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));

                if (step == 0) {
                    ((EmailRetrievePasswordPresenter) presenter).checkEmail(txtEmail.getText().toString().trim());
                } else if (step == 1) {
                    ((EmailRetrievePasswordPresenter) presenter).verifyCode(txtEmail.getText().toString().trim(), txtVerifyCode.getText().toString().trim());
                }

                ToastUtils.cancel();
                break;
        }
    }


    /**
     * Only writer of step. Either switch hides the other input layout and disables Next, so the
     * user must type into the newly shown field before continuing. Values other than 0 and 1
     * update step but leave the views unchanged.
     */
    @Override
    public void onStepChanged(int step) {
        this.step = step;

        if (this.step == 0) {
            // Show view to enter Email.
            emailInputLayout.setVisibility(View.VISIBLE);
            retrieveVerifyCodeLayout.setVisibility(View.GONE);

            // Disable the next button
            btnNext.setEnabled(false);
        } else if (this.step == 1) {
            // Show view to enter verification code.
            emailInputLayout.setVisibility(View.GONE);
            retrieveVerifyCodeLayout.setVisibility(View.VISIBLE);

            // Disable the next button
            btnNext.setEnabled(false);
        }
    }

    /**
     * Hides loading first. On success it requests step 1 and shows the message under the code
     * field; on failure it stays at step 0 and shows the message under the Email field.
     */
    @Override
    public void onEmailCodeSent(boolean success, String message) {
        ((EmailRetrievePasswordPresenter) presenter).setLoadingVisibility(View.GONE, null);

        if (success) {
            ((EmailRetrievePasswordPresenter) presenter).setStep(1);

            txtVerificationCodeMessage.setText(message);
        } else {
            txtEmailMessage.setText(message);
        }
    }

    /**
     * On success it leaves the next move to the presenter through onCodeVerified rather than
     * calling goToResetPassword itself; on failure it shows the message under the code field.
     */
    @Override
    public void onVerifyCodeResult(boolean success, String message) {
        ((EmailRetrievePasswordPresenter) presenter).setLoadingVisibility(View.GONE, null);

        if (success) {
            ((EmailRetrievePasswordPresenter) presenter).onCodeVerified();
        } else {
            txtVerificationCodeMessage.setText(message);
        }
    }

    /**
     * Sends the current trimmed Email text to the host. This needs listener, which is set only
     * between onAttach and onDetach.
     */
    @Override
    public void goToResetPassword() {
        listener.onEmailConfirmed(txtEmail.getText().toString().trim());
    }

    /**
     * Holds activity's implementation of OnEmailConfirmedListener
     */
    public interface OnEmailConfirmedListener {
        void onEmailConfirmed(String email);
    }

    /**
     * After unbinding, the bound view fields are null until onCreateView binds a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Drops the host reference so the detached fragment no longer holds the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }





}
