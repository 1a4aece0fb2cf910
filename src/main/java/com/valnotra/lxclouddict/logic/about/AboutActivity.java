/*
 * Shows the about screen: a toolbar with up navigation and the app's version name placed into a
 * formatted string resource.
 */
package com.valnotra.lxclouddict.logic.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.txt_version_code) TextView mVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView because it looks the views up in the inflated
        // layout; before it, both fields are null.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mVersionCode.setText(getString(R.string.about_version_code, ToastUtils.getVersionName(AboutActivity.this)));
    }
}
