/*
 * Shows an about screen with the app's version text and a header sized to the app bar height, and
 * leaves through a back button. onCreateView calls initView, which finds the views and sets their
 * texts, and then initData, which resizes the header. initData depends on ll_fragment_title, which
 * initView assigns, so the two calls must stay in that order.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

public class SlidingAboutFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_about, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams=ll_fragment_title.getLayoutParams();
        // From KitKat on, the header takes the full app bar height. Below KitKat it is reduced by
        // CommonUtil.dip2px(28, ...), so 120 and 56 would give 64 px.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            layoutParams.height=CommonUtil.getAppBarHeight(getContext());
        }else{
            layoutParams.height=CommonUtil.getAppBarHeight(getContext())- CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
    }

    private void initView(View view) {
        TextView version_code = (TextView) ViewUtils.findView(view, R.id.version_code);
        ll_fragment_title=(RelativeLayout)ViewUtils.findView(view,R.id.ll_fragment_title);
        Button about_back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        about_back.setOnClickListener(this);
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(getString(R.string.about_translation));
        // The text is the version_code string resource followed directly by the result of
        // CommonUtil.getAppVersion, with no separator added here.
        version_code.setText(getString(R.string.version_code) + CommonUtil.getAppVersion(CAppliction.get()));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every click pops the fragment.
        popToBack();
    }
}
