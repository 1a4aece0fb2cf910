/*
 * Shows the signed-in user's profile and sends taps on its rows to other screens. onCreate
 * inflates the layout, binds the views through ButterKnife and sets up the toolbar. onResume
 * re-reads the stored user each time the screen comes to the front and copies its non-empty values
 * into the text rows. The phone and email rows open BindActivity with a bind_type extra, and the
 * password row opens ChangePasswordActivity. The logout row asks for confirmation before it signs
 * out and closes the screen.
 */
package com.valnotra.lxclouddict.logic.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.bean.User;
import com.valnotra.lxclouddict.logic.user.bind.BindActivity;
import com.valnotra.lxclouddict.logic.user.changepassword.ChangePasswordActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;

public class UserProfileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_avatar)
    ImageView imageAvatar;
    @BindView(R.id.txt_username)
    TextView txtUsername;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;
    @BindView(R.id.txt_email)
    TextView txtEmail;
    @BindView(R.id.layout_email)
    LinearLayout layoutEmail;
    @BindView(R.id.layout_change_password)
    LinearLayout layoutChangePassword;
    @BindView(R.id.layout_logout)
    LinearLayout layoutLogout;

    /**
     * Replaced on every onResume, and only used there to fill the text rows.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout. Must also come before setupToolbar, which reads the bound toolbar field.
        ButterKnife.bind(this);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than once in onCreate, so values stored while a bind or password screen
        // was open show up when the user comes back.
        currentUser = NetworkUtils.getUserInfo(this);

        // An empty or null value leaves the view's current text as it is, either the layout
        // default or the value set on an earlier resume.
        if (!TextUtils.isEmpty(currentUser.getUserId())) {
            txtUsername.setText(currentUser.getUserId());
        }
        if (!TextUtils.isEmpty(currentUser.getName())) {
            txtPhone.setText(currentUser.getName());
        }
        if (!TextUtils.isEmpty(currentUser.getAddress())) {
            txtEmail.setText(currentUser.getAddress());
        }
    }

    @OnClick({R.id.layout_change_password, R.id.layout_email, R.id.layout_logout, R.id.layout_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_email:
                Intent bindEmailIntent = new Intent(UserProfileActivity.this, BindActivity.class);
                // BindActivity reads this int extra under the same key to choose its title and
                // fragment.
                bindEmailIntent.putExtra("bind_type", BindActivity.BIND_EMAIL);
                startActivity(bindEmailIntent);
                break;
            case R.id.layout_phone:
                Intent bindPhoneIntent = new Intent(UserProfileActivity.this, BindActivity.class);
                bindPhoneIntent.putExtra("bind_type", BindActivity.BIND_PHONE);
                startActivity(bindPhoneIntent);
                break;
            case R.id.layout_change_password:
                startActivity(new Intent(UserProfileActivity.this, ChangePasswordActivity.class));
                break;
            case R.id.layout_logout:
                // Nothing happens until the user confirms. The cancel button has no listener, so
                // it only closes the dialog.
                new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                        .setMessage(getString(R.string.common_logout_confirm))
                        .setPositiveButton(getString(R.string.common_confirm), new AlertDialogBuilder.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ((EmindApplication) EmindApplication.getInstance()).logoutLeanCloud();
                                // Clears the stored login data after the logoutLeanCloud call.
                                // finish then closes the profile screen.
                                NetworkUtils.clearLoginInfo(EmindApplication.getInstance());
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.common_cancel), null).show(this, false);
                break;
            default:
                break;
        }
    }

    private void setupToolbar() {
        // setSupportActionBar must run first, so that getSupportActionBar returns the bar backed
        // by this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
