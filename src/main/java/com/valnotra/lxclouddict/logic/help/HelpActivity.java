/*
 * Shows the server's FAQ page, built from ApiConfig.BASE_URL plus "help/faq", in a
 * CommonProgressWebView under a toolbar with an up button.
 */
package com.valnotra.lxclouddict.logic.help;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.rallavo.common.widget.CommonProgressWebView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.utils.ApiConfig;

/**
 * Frequently asked questions: the server's help page in a web view.
 */
public class HelpActivity extends BaseActivity {

    private CommonProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (CommonProgressWebView) findViewById(R.id.help_webview);
        webView.loadUrl(ApiConfig.BASE_URL + "help/faq");
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's own history first and leaves the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed here before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
