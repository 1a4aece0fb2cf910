/*
 * Hosts the bind flow for either email or phone, and picks the toolbar title and the fragment from
 * the bind_type int extra.
 */
package com.valnotra.lxclouddict.logic.user.bind;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.logic.user.bind.email.BindEmailFragment;
import com.valnotra.lxclouddict.logic.user.bind.phone.BindPhoneFragment;

public class BindActivity extends BaseActivity {

    public static final int BIND_EMAIL = 0;
    public static final int BIND_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // A missing extra falls back to email. Any value other than 0 or 1 sets no title but still
        // gets the phone fragment below, because that branch is a plain else. For example, 5 keeps
        // the layout's default title and shows BindPhoneFragment.
        int bindType = getIntent().getIntExtra("bind_type", BIND_EMAIL);
        if (bindType == BIND_EMAIL) {
            toolbar.setTitle(getString(R.string.common_bind_email));
        } else if (bindType == BIND_PHONE) {
            toolbar.setTitle(getString(R.string.common_bind_phone));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fragments restored by the fragment manager are kept as they are
        if (savedInstanceState != null) {
            return;
        }

        // The fragment is added only on first creation, so a rotation does not stack a second copy
        // into bind_content_layout.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (bindType == BIND_EMAIL) {
            fragmentManager.beginTransaction().add(R.id.bind_content_layout, BindEmailFragment.newInstance()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.bind_content_layout, BindPhoneFragment.newInstance()).commit();
        }
    }
}
