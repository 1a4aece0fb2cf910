/*
 * Shows a help page loaded from Var.COMMONISSUE_URL in a WebView, under a header sized to the app
 * bar, with a back control that pops the fragment. A WebViewClient keeps link navigation inside
 * the same WebView. Between page start and page finish it swaps the WebView and a progress bar, so
 * the user sees the progress bar instead of a half-loaded page.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

public class SlidingFAQFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_faq, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout mRelativeLayout=(RelativeLayout)ViewUtils.findView(view,R.id.ll_fragment_title);
        ViewGroup.LayoutParams mLayoutParams=mRelativeLayout.getLayoutParams();
        // Same header sizing as the other screens: the full app bar height from KitKat on, and the
        // app bar height minus CommonUtil.dip2px(28, ...) below it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            mLayoutParams.height=CommonUtil.getAppBarHeight(getContext());
        }else{
            mLayoutParams.height=CommonUtil.getAppBarHeight(getContext())- CommonUtil.dip2px(28, getContext());
        }
        mRelativeLayout.setLayoutParams(mLayoutParams);
        TextView faq_back = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        faq_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(getString(R.string.common_help));
        // Both views are final so that the anonymous WebViewClient below can capture them.
        final ProgressBar mProgressBar = (ProgressBar) ViewUtils.findView(view, R.id.faq_progressbar);
        final WebView mWebView = (WebView) ViewUtils.findView(view, R.id.faq_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // INVISIBLE keeps the WebView's layout space while it is hidden. The progress bar
                // becomes GONE once the page finishes, so it then takes no space.
                mWebView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript is enabled for the loaded page, and utf-8 is the fallback text encoding for a
        // page that declares none.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // Loading starts only after the client is set, so the first page also triggers
        // onPageStarted and onPageFinished.
        mWebView.loadUrl(Var.COMMONISSUE_URL);
    }
}
