/*
 * Shows two password fields for the last step of a password reset and sends the new password to a
 * ResetPasswordPresenter. The factory stores two strings as fragment arguments, onCreate reads
 * them back, and only the second is sent with the password. Both fields are watched to enable the
 * submit view. A tap validates the input and starts the request, and the presenter answers through
 * onResetResult, which returns to login or shows the error.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.reset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.logic.login.LoginActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;

public class ResetPasswordFragment extends MVPBaseFragment implements TextWatcher, ResetPasswordContract.ResetPasswordView {
    @BindView(R.id.txt_new_password)
    EditText txtNewPassword;
    @BindView(R.id.txt_confirm_new_password)
    EditText txtConfirmNewPassword;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    /**
     * Read from the arguments in onCreate; stays null when no arguments were set.
     */
    private String type;
    /**
     * The second factory argument, sent to the presenter together with the new password.
     */
    private String value;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder binder;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose declared return type is what makes the casts to
        // ResetPasswordPresenter in this class succeed.
        return newPresenter();
    }

    /**
     * The first argument is stored under the key "type" and the second under "value". Keeping them
     * in arguments rather than in fields lets them survive when the system recreates the fragment.
     */
    public static ResetPasswordFragment newInstance(String mobile, String mobileCode) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("type", mobile);
        args.putString("value", mobileCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            value = getArguments().getString("value");
        }
    }

    /**
     * Data is passed through newInstance; this no-argument constructor is what the system uses
     * when it recreates the fragment.
     */
    public ResetPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        binder = ButterKnife.bind(this, view);
        // The same watcher is registered on both fields, so editing either one re-runs
        // afterTextChanged against both values.
        txtNewPassword.addTextChangedListener(this);
        txtConfirmNewPassword.addTextChangedListener(this);
        return view;
    }

    @Override
    protected String getPageName() {
        // With no arguments both fields are null and the name becomes
        // "ResetPasswordnull_nullFragment".
        return "ResetPassword" + type + "_" + value + "Fragment";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected ResetPasswordPresenter newPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so the view fields are null until onCreateView binds again.
        binder.unbind();
    }
    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        ToastUtils.cancel();
        // Both values are trimmed before comparing, so " abc123" and "abc123" count as equal, and
        // the trimmed text is also what gets submitted.
        if (!txtNewPassword.getText().toString().trim().equals(txtConfirmNewPassword.getText().toString().trim())) {
            new AlertDialogBuilder()
                    .setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.common_twice_password_not_same))
                    .setPositiveButton(getString(R.string.common_ok), null)
                    .show(getActivity(), true);
        } else {
            // The length check is inclusive on the trimmed text: "abc12" (5 characters) shows the
            // length dialog, while "abc123" (6) is submitted. Progress is shown before the request
            // so onResetResult can hide it.
            if (txtNewPassword.getText().toString().trim().length() >= 6 && txtNewPassword.getText().toString().trim().length() <= 20) {
                ((ResetPasswordPresenter) presenter).showProgress(View.VISIBLE, getString(R.string.common_submitting));
                ((ResetPasswordPresenter) presenter).resetPassword(value, txtNewPassword.getText().toString().trim());
            } else {
                new AlertDialogBuilder()
                        .setTitle(getString(R.string.common_tips))
                        .setMessage(getString(R.string.common_password_length_error))
                        .setPositiveButton(getString(R.string.common_ok), null)
                        .show(getActivity(), true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submit is enabled only while both fields hold non-whitespace text; matching and length
        // are checked later in onViewClicked.
        if (!txtNewPassword.getText().toString().trim().isEmpty()
                && !txtConfirmNewPassword.getText().toString().trim().isEmpty()) {
            btnSubmit.setEnabled(true);
        } else{
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onResetResult(boolean success, String message) {
        ((ResetPasswordPresenter) presenter).showProgress(View.GONE, null);
        // On success, FLAG_ACTIVITY_CLEAR_TOP means that if LoginActivity is already in the task,
        // the activities above it, including this screen's host, are finished.
        if (success){
            ToastUtils.showToast(getActivity(), getString(R.string.find_password_reset_password_success));
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            // On failure the presenter's message is shown as given and the user stays here to
            // retry.
            ToastUtils.showToast(getActivity(), message);
        }
    }
}
