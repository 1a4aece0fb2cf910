package com.valnotra.lxclouddict.logic.retrievepassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.logic.retrievepassword.email.EmailRetrievePasswordFragment;
import com.valnotra.lxclouddict.logic.retrievepassword.phone.PhoneRetrievePasswordFragment;
import com.valnotra.lxclouddict.logic.retrievepassword.reset.ResetPasswordFragment;

/**
 * Retrieve password step container.
 * The step one is enter Email or phone number and verification code.
 * The step two is enter login password.
 */

public class RetrievePasswordActivity extends BaseActivity implements EmailRetrievePasswordFragment.OnEmailConfirmedListener, PhoneRetrievePasswordFragment.OnPhoneConfirmedListener {


    /**
     * The "retrieve_password_type" extra picks the flow. 0, or a missing extra, shows the Email
     * step. Any other value shows the phone step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Get the retrieve password type
        int retrieveType = getIntent().getIntExtra("retrieve_password_type", 0);

        // A type other than 0 or 1 sets no toolbar title, but the phone fragment is still shown,
        // because only 0 selects the Email fragment.
        if (retrieveType == 0) {
            toolbar.setTitle(getString(R.string.login_retrieve_email));
        } else if (retrieveType == 1) {
            toolbar.setTitle(getString(R.string.login_retrieve_phone));
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fragments restored by the fragment manager are kept as they are
        if (savedInstanceState != null) {
            return;
        }

        if (retrieveType == 0) {
            // Initial first fragment
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.find_password_content_layout, EmailRetrievePasswordFragment.newInstance())
                    .commit();
        } else {
            // Initial first fragment
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.find_password_content_layout, PhoneRetrievePasswordFragment.newInstance())
                    .commit();

        }


    }

    /**
     * Callback after confirmed Email.
     * Go to reset password fragment
     */
    @Override
    public void onEmailConfirmed(String email) {
        // Both confirm callbacks put the reset step into the same container that holds the confirm
        // fragment. The first argument names the kind of identifier that follows it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.find_password_content_layout, ResetPasswordFragment.newInstance("email", email))
                .commit();
    }

    /**
     * Callback after confirmed phone number
     * Goto reset password fragment
     */
    @Override
    public void onPhoneConfirmed(String phone) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.find_password_content_layout, ResetPasswordFragment.newInstance("phone", phone))
                .commit();
    }
}
