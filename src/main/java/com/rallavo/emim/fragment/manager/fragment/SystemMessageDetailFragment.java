/*
 * Shows a detail page inside the app: the title bar is sized for the status bar, the back button
 * pops this fragment, and the URL passed in the "article_url" argument is loaded into an embedded
 * WebView. While each page loads, the WebView is hidden and a progress bar is shown, and the two
 * swap back when loading finishes. Everything is wired once in initView, which runs from
 * onCreateView.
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
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

public class SystemMessageDetailFragment extends BaseFragment {
    /**
     * Arguments captured in initView; only "article_url" is read from them.
     */
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_message_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bundle = getArguments();

        //设置状态栏的高度
        RelativeLayout mRelativeLayout = ViewUtils.findView(view, R.id.ll_fragment_title);
        ViewGroup.LayoutParams mLayoutParams = mRelativeLayout.getLayoutParams();
        // On KitKat and later the title bar gets the full app bar height; on older versions 28dp,
        // converted to pixels by dip2px, is taken off that height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mLayoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            mLayoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28f, getContext());
        }
        mRelativeLayout.setLayoutParams(mLayoutParams);

        TextView faq_back = ViewUtils.findView(view, R.id.back);
        faq_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });

        TextView title = ViewUtils.findView(view, R.id.title);
        title.setText(getString(R.string.detail_page));

        final ProgressBar mProgressBar = ViewUtils.findView(view, R.id.detail_progressbar);
        // Both views are final so the anonymous WebViewClient below can toggle their visibility.
        final WebView mWebView = ViewUtils.findView(view, R.id.detail_webview);

        // Without a custom client, link navigation would not be handled here; this client also
        // drives the progress bar.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps every navigation
                // inside the page rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden rather than gone, so the layout keeps its space while the progress bar
                // covers the load; onPageFinished reverses both.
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
        //如果访问的页面中有JavaScript，则webview必须设置支持JavaScript。
        mWebSettings.setJavaScriptEnabled(true);
        //设置编码格式
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // The fragment must be started with an arguments bundle holding "article_url"; with no
        // arguments, bundle is null and this call throws.
        mWebView.loadUrl(bundle.getString("article_url"));
    }
}
