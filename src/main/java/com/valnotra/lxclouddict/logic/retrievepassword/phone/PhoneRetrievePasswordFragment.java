/*
 * Drives the phone branch of password retrieval in two steps. The user picks a region and enters a
 * number, then enters a verification code; the step field decides which layout is shown and what a
 * Next click sends to the presenter. The dial code is kept in txtRegion's tag, starting at 86 and
 * replaced by RegionPickerDialog picks, and is passed along with the number to sendCode and
 * verifyCode. updateSendCodeButton sets the send button's state, and state 2 blocks further send
 * requests. A successful code check shows a toast and hands the trimmed number to the host through
 * OnPhoneConfirmedListener.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.phone;

import android.content.Context;
import android.content.Intent;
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
import com.valnotra.lxclouddict.utils.dialog.RegionPickerDialog;

public class PhoneRetrievePasswordFragment extends MVPBaseFragment implements PhoneRetrievePasswordContract.PhoneRetrievePasswordView {

    /**
     * Set in onCreateView and used in onDestroyView; the bound fields are non-null only between
     * those calls.
     */
    Unbinder unbinder;
    @BindView(R.id.txt_region)
    TextView txtRegion;
    @BindView(R.id.txt_phone)
    EditText txtPhone;
    @BindView(R.id.txt_check_phone_message)
    TextView txtPhoneMessage;
    @BindView(R.id.phone_input_layout)
    LinearLayout phoneInputLayout;
    @BindView(R.id.txt_verify_code)
    EditText txtVerifyCode;
    @BindView(R.id.txt_send_code)
    TextView txtSendCode;
    @BindView(R.id.txt_check_verification_code_message)
    TextView txtVerificationCodeMessage;
    @BindView(R.id.retrieve_verify_code_layout)
    LinearLayout retrieveVerifyCodeLayout;
    @BindView(R.id.btn_next)
    TextView btnNext;

    // Confirm new phone number callback interface
    private OnPhoneConfirmedListener listener;


    // Current step: 0 enter phone number, 1 enter verification code
    private int step = 0;
    // A value of 2 blocks sending another code
    private int sendCodeState = 1;

    /**
     * The empty public constructor lets the fragment manager re-create the fragment on restore;
     * use newInstance for new instances.
     */
    public PhoneRetrievePasswordFragment() {
    }

    /**
     * The argument bundle is empty, so each instance starts at step 0 with the default region.
     */
    public static PhoneRetrievePasswordFragment newInstance() {
        PhoneRetrievePasswordFragment fragment = new PhoneRetrievePasswordFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Goes through newPresenter. The PhoneRetrievePasswordPresenter casts throughout the class
     * rely on that return type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_phone_retrieve_password, container, false);
        unbinder = ButterKnife.bind(this, view);

        ((PhoneRetrievePasswordPresenter) presenter).init();

        // Runs after presenter.init(), so its setStep(0) request reaches a presenter that is
        // already initialised. onDestroyView calls release to pair with that init.
        setupListeners();

        return view;
    }


    @Override
    protected String getPageName() {
        return "PhoneRetrievePasswordFragment";
    }

    /**
     * Requests step 0, sets the default region label and dial code, then adds watchers that enable
     * Next only while the current step's field has non-blank text.
     */
    private void setupListeners() {
        // Start with the phone number step.
        ((PhoneRetrievePasswordPresenter) presenter).setStep(0);

        // Default region
        txtRegion.setText(R.string.sign_up_region_number);
        // The tag, not the label text, is what sendCode and verifyCode read. For example, after
        // picking a region with code 1, the label reads "<name> +1" and the tag holds "1".
        txtRegion.setTag("86");


        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits to the number are ignored in step 1, so they cannot re-enable Next while
                // the code field is shown.
                if (step == 0) {
                    // Confirm phone number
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

                // Edits to the code count only in step 1, leaving Next tied to the number in step
                // 0.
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
     * Stores the host as listener. A host that lacks OnPhoneConfirmedListener fails here with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Check the container activity implemented the listener
        if (!(context instanceof OnPhoneConfirmedListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnGoToEmailResetPasswordFragmentListener");
        }

        listener = (OnPhoneConfirmedListener) context;
    }

    /**
     * Clears the host reference; goToResetPassword must not run after this.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    /**
     * Override point for the presenter; it must return a PhoneRetrievePasswordPresenter because of
     * the casts in this class.
     */
    protected PhoneRetrievePasswordPresenter newPresenter() {
        return new PhoneRetrievePasswordPresenter();
    }

    /**
     * Unbinds the views, then calls release on the presenter to match init in onCreateView. The
     * fragment can bind and init again if its view is re-created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        ((PhoneRetrievePasswordPresenter) presenter).release();
    }

    /**
     * Handles three clicks: the region label opens the picker, send-code asks for a code, and Next
     * checks the number or the code depending on step.
     */
    @OnClick({R.id.txt_region, R.id.txt_send_code, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_region:
                // Builds a new dialog on each click. Its callback reads the region and region_code
                // extras from the returned Intent and updates both the label and the tag.
                RegionPickerDialog regionPickerDialog = new RegionPickerDialog(getContext(),
                        R.style.AlertDialogFullscreenStyle);
                regionPickerDialog.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(Intent intent) {
                        String name = intent.getStringExtra("region");
                        String code = intent.getStringExtra("region_code");

                        txtRegion.setText(name + " +" + code);
                        txtRegion.setTag(code);
                    }
                });
                regionPickerDialog.show();
                break;
            case R.id.txt_send_code:
                // Requests are skipped while sendCodeState is 2. Otherwise the trimmed dial code
                // and number go to the presenter.
                if (sendCodeState != 2) {
                    ((PhoneRetrievePasswordPresenter) presenter).sendCode(txtRegion.getTag().toString().trim(), txtPhone.getText().toString().trim());
                }
                break;
            // Shows loading before the request; onPhoneCodeSent, onVerifyCodeResult or showError
            // hides it.
            case R.id.btn_next:
                ((PhoneRetrievePasswordPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));

                // Step 0 checks only the number. Step 1 passes the dial code, code and number in
                // that order.
                if (step == 0) {
                    ((PhoneRetrievePasswordPresenter) presenter).checkPhone(txtPhone.getText().toString().trim());
                } else if (step == 1) {
                    ((PhoneRetrievePasswordPresenter) presenter).verifyCode(txtRegion.getTag().toString().trim(),
                            txtVerifyCode.getText().toString().trim(),
                            txtPhone.getText().toString().trim());
                }

                ToastUtils.cancel();
                break;
        }
    }

    /**
     * Only writer of step. Either switch hides the other layout and disables Next until the new
     * field gets text. Values other than 0 and 1 change step but not the views.
     */
    @Override
    public void onStepChanged(int step) {
        this.step = step;

        if (this.step == 0) {
            // Show view to enter phone number.
            phoneInputLayout.setVisibility(View.VISIBLE);
            retrieveVerifyCodeLayout.setVisibility(View.GONE);

            // Disable the next button
            btnNext.setEnabled(false);
        } else if (this.step == 1) {
            // Show view to enter verification code.
            phoneInputLayout.setVisibility(View.GONE);
            retrieveVerifyCodeLayout.setVisibility(View.VISIBLE);

            // Disable the next button
            btnNext.setEnabled(false);
        }
    }


    /**
     * Hides loading. On success it requests step 1 without showing the message; on failure it
     * shows the message under the number and stays at step 0.
     */
    @Override
    public void onPhoneCodeSent(boolean success, String message) {
        ((PhoneRetrievePasswordPresenter) presenter).setLoadingVisibility(View.GONE, null);

        if (success) {
            ((PhoneRetrievePasswordPresenter) presenter).setStep(1);
        } else {
            txtPhoneMessage.setText(message);
        }
    }

    /**
     * Unlike the Email branch, success here is handled in the fragment itself: it shows a toast
     * and then calls goToResetPassword directly.
     */
    @Override
    public void onVerifyCodeResult(boolean success, String message) {
        ((PhoneRetrievePasswordPresenter) presenter).setLoadingVisibility(View.GONE, null);

        if (success) {
            ToastUtils.showToast(getContext(), getString(R.string.find_password_phone_verify_code_success));

            goToResetPassword();
        } else {
            txtVerificationCodeMessage.setText(message);
        }
    }




    /**
     * Hides the loading indicator so a failed request does not leave it showing, then shows the
     * message as a toast.
     */
    @Override
    public void showError(String message) {
        ((PhoneRetrievePasswordPresenter) presenter).setLoadingVisibility(View.GONE, null);

        ToastUtils.showToast(getContext(), message);
    }

    /**
     * Records the presenter's send state, which onViewClicked checks before sending, and applies
     * the enabled flag and title. With state 2 and enable false, clicks are blocked twice: by the
     * disabled view and by the state check.
     */
    @Override
    public void updateSendCodeButton(int sendCodeState, boolean enable, String title) {
        this.sendCodeState = sendCodeState;

        txtSendCode.setEnabled(enable);
        txtSendCode.setText(title);
    }

    /**
     * Passes only the trimmed number to the host; the dial code in txtRegion's tag is not
     * included.
     */
    public void goToResetPassword() {
        listener.onPhoneConfirmed(txtPhone.getText().toString().trim());
    }

    /**
     * Holds activity's implementation of OnPhoneConfirmedListener
     */
    public interface OnPhoneConfirmedListener {
        void onPhoneConfirmed(String phone);
    }
}
