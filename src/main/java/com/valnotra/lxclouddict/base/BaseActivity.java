package com.valnotra.lxclouddict.base;

import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

/**
 * The program's activity base: listed in ActivityStack while it lives, reports each screen to
 * analytics while it is shown, and lets the toolbar's up button go back.
 */
public class BaseActivity extends com.rallavo.common.base.BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupStatusBar();
    }

    /** Runs once the content view is set; screens that colour the status bar override it. */
    protected void setupStatusBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
