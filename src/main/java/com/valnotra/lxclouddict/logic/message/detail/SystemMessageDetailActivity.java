/*
 * Shows one system message as a web page. The intent's title goes to the toolbar, with a default
 * when it is absent, and its URL loads into the progress web view. Back steps through the page's
 * own history before leaving, and the web view is destroyed with the activity.
 */
package com.valnotra.lxclouddict.logic.message.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallavo.common.widget.CommonProgressWebView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;

/**
 * Shows one system message's page ("article_url" extra) under its title ("title" extra).
 */
public class SystemMessageDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressWebView)
    CommonProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_detail);
        // Must follow setContentView, so that toolbar and progressWebView exist before they are
        // used below.
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("title");
        toolbar.setTitle(title == null ? getString(R.string.message_system) : title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String url = getIntent().getStringExtra("article_url");
        // Without a URL the page stays blank, and no error is shown.
        if (url != null) {
            progressWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history; only on the first page does it leave the
        // activity.
        if (progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the web view is released while the activity is still
        // being torn down.
        progressWebView.destroy();
        super.onDestroy();
    }
}
