/*
 * Runs a two-step phone binding screen: step 0 takes a region code and phone number, and step 1
 * takes a verification code. The Next button drives both steps through the presenter. The current
 * step lives in currentStep, which changes only when the presenter calls showStep; the two text
 * watchers and the Next handler branch on it. The region code is kept as the tag of txtRegion
 * rather than parsed from its text, and every presenter request reads it from there. A successful
 * bind stores the trimmed phone under the "ID" key and closes the host activity, while failures
 * are written into the inline message views.
 */
package com.valnotra.lxclouddict.logic.user.bind.phone;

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
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.dialog.RegionPickerDialog;

public class BindPhoneFragment extends MVPBaseFragment<BindPhoneContract.BindPhoneView, BindPhonePresenter> implements BindPhoneContract.BindPhoneView {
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

    /**
     * Set in onCreateView and released in onDestroyView; after unbind every bound view field is
     * null.
     */
    Unbinder unbinder;

    /**
     * 0 shows the phone input and 1 the verification-code input; any other value leaves the
     * layouts unchanged in showStep.
     */
    private int currentStep = 0;
    /**
     * Last type reported through setSendCodeState; while it equals 2, taps on the send-code view
     * are ignored.
     */
    private int sendCodeState = 1;

    @Override
    protected BindPhonePresenter createPresenter() {
        return newPresenter();
    }

    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        // Binding must come before initViews, which reads txtRegion, txtPhone and the other bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        presenter.onViewCreated();
        initViews();
        return view;
    }

    @Override
    protected String getPageName() {
        return "BindPhoneFragment";
    }

    private void initViews() {
        // Asks the presenter for step 0; currentStep only follows once showStep is called back.
        presenter.switchStep(0);
        txtRegion.setText(R.string.sign_up_region_number);
        // The default region code is "86"; the picker dialog replaces this tag, and presenter
        // calls read it with getTag().toString().
        txtRegion.setTag("86");

        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The same Next button serves both steps, so typing in the phone field while step
                // 1 is shown must not change its state.
                if(currentStep == 0) {
                    // Whitespace-only input counts as empty, so "  " leaves Next disabled.
                    if (!s.toString().trim().isEmpty()) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                }
            }
        });


        txtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher for step 1; because showStep disables Next on each
                // switch, a code typed before the switch needs another edit to enable the button.
                if(currentStep == 1) {
                    if (!s.toString().trim().isEmpty()) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected BindPhonePresenter newPresenter(){
        return new BindPhonePresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds before notifying the presenter; from here on the view fields are null.
        unbinder.unbind();
        presenter.onViewDestroyed();
    }

    @OnClick({R.id.txt_region, R.id.btn_next, R.id.txt_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_region:
                RegionPickerDialog dialog = new RegionPickerDialog(getContext(), R.style.AlertDialogFullscreenStyle);
                dialog.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(Intent data) {
                        String region = data.getStringExtra("region");
                        String regionCode = data.getStringExtra("region_code");
                        // The display text is the region name, then " +", then the code, so a code
                        // of "44" ends the label with " +44"; only the code goes into the tag.
                        txtRegion.setText(region + " +" + regionCode);
                        txtRegion.setTag(regionCode);
                    }
                });
                dialog.show();
                break;

            case R.id.btn_next:
                if(currentStep == 0) {
                    ToastUtils.cancel();

                    //check phone number
                    String currentPhone = NetworkUtils.getUserInfo(getContext()).getName();
                    if(currentPhone.equals(txtPhone.getText().toString().trim())) {
                        txtPhoneMessage.setText(getString(R.string.user_bind_phone_has_exist));
                        return;
                    }

                    presenter.switchStep(1);
                } else if(currentStep == 1) {
                    ToastUtils.cancel();

                    // The loading indicator shown here is hidden only in the failure branch of
                    // onSendCodeResult.
                    presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));

                    // Arguments are the region code, the verification code and then the phone,
                    // each trimmed.
                    presenter.checkVerifyCode(txtRegion.getTag().toString().trim(), txtVerifyCode.getText().toString().trim(), txtPhone.getText().toString().trim());
                }

                break;

            case R.id.txt_send_code:
                if(sendCodeState != 2) {
                    // Reads whatever is in the phone field, so the number entered in step 0 is
                    // reused here.
                    presenter.sendVerifyCode(txtRegion.getTag().toString().trim(), txtPhone.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void showStep(int step) {
        // Updates the step before toggling layouts so the watchers see the new step on the next
        // edit.
        currentStep = step;
        if(currentStep == 0) {
            phoneInputLayout.setVisibility(View.VISIBLE);
            retrieveVerifyCodeLayout.setVisibility(View.GONE);
            btnNext.setEnabled(false);
        } else if(currentStep == 1) {
            phoneInputLayout.setVisibility(View.GONE);
            retrieveVerifyCodeLayout.setVisibility(View.VISIBLE);
            btnNext.setEnabled(false);
        }
    }

    @Override
    public void onBindResult(boolean isSuccess, String msg) {
        if(isSuccess) {
            ToastUtils.showToast(getContext(), getString(R.string.user_bind_phone_success));

            // Stores the bound phone in user info under "ID" before finishing, so later reads of
            // that key see the new number.
            NetworkUtils.saveUserInfo(getContext(), "ID", txtPhone.getText().toString().trim());

            // Closes the host activity, not just this fragment.
            getActivity().finish();
        } else {
            txtVerificationCodeMessage.setText(msg);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void setSendCodeState(int type, boolean isEnabled, String msg) {
        // Stores the type for the click guard in onViewClicked; the enabled state and label come
        // straight from the presenter.
        sendCodeState = type;
        txtSendCode.setEnabled(isEnabled);
        txtSendCode.setText(msg);
    }

    @Override
    public void onSendCodeResult(boolean isSuccess, String msg) {
        if(isSuccess) {
            // A successful result moves on to binding the phone number, and the loading indicator
            // stays visible.
            presenter.bindPhone(txtPhone.getText().toString().trim());
        } else {
            presenter.setLoadingVisibility(View.GONE, null);

            txtVerificationCodeMessage.setText(msg);
        }
    }
}
