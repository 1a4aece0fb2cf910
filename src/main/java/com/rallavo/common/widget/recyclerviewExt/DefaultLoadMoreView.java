/*
 * A list footer view that shows one of four load-more states: loading, with a visible spinner, or
 * click-to-load, no-more or network-error, each with the spinner gone. The constructors inflate
 * the layout into the view and look up both child views, so every state method can use them
 * afterwards. getFooterView hands out the view itself as the footer.
 */
package com.rallavo.common.widget.recyclerviewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.common.R;

public class DefaultLoadMoreView extends RelativeLayout implements LoadMoreView {

    private ProgressBar progressBar;

    private TextView loadingText;

    /**
     * The constructors chain to the three-argument one, so initView runs exactly once whichever is
     * used.
     */
    public DefaultLoadMoreView(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this RelativeLayout, which
        // is why findViewById on this finds them on the next lines.
        inflate(context, R.layout.layout_default_loadmore, this);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    @Override
    public void showClickToLoad() {
        // GONE rather than INVISIBLE frees the spinner's space, leaving only the message.
        progressBar.setVisibility(View.GONE);
        loadingText.setText(R.string.common_loading_view_click_loading_more);
    }

    @Override
    public void showNoMore() {
        progressBar.setVisibility(View.GONE);
        loadingText.setText(R.string.common_loading_view_no_more);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.common_loading_view_loading);
    }

    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        loadingText.setText(R.string.common_loading_view_network_error);
    }

    @Override
    public View getFooterView() {
        // The footer is this view, with its layout already inflated.
        return this;
    }
}
