/*
 * Settings screen: it inflates sliding_setting, sizes the title bar to the app bar height and
 * routes taps on its rows to sub-screens or actions. onCreateView must bind the views in initView
 * before initData sets their layout and listeners, since initData dereferences each field. onClick
 * dispatches by view id to go back, open the notification or query-language settings, clear the
 * image disk cache after confirmation, show a ZxingDialog, or check for an app update.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.dialog.ZxingDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能 : 系统设置
 */
public class SlidingSettingFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout setting_notify;
    private RelativeLayout setting_query;
    private RelativeLayout setting_clear_cache;
    private RelativeLayout setting_share;
    private RelativeLayout ll_fragment_title;
    private Button setting_back;
    private RelativeLayout setting_update;
    /**
     * Shows the version text that CommonUtil.loadVersionInfo fills in; it is also registered for
     * clicks.
     */
    private TextView version_update;//版本号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_setting, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // On KitKat and newer the title bar takes the full app bar height; on older releases it is
        // 28dp shorter, with the 28dp converted to pixels by dip2px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        setting_notify.setOnClickListener(this);
        setting_query.setOnClickListener(this);
        setting_clear_cache.setOnClickListener(this);
        setting_share.setOnClickListener(this);
        setting_back.setOnClickListener(this);
        setting_update.setOnClickListener(this);
        version_update.setOnClickListener(this);
        CommonUtil.loadVersionInfo(getActivity(), version_update);
    }

    private void initView(View view) {
        setting_notify = ViewUtils.findView(view, R.id.setting_notify);
        setting_query = ViewUtils.findView(view, R.id.setting_query);
        setting_clear_cache = ViewUtils.findView(view, R.id.setting_clear_cache);
        setting_share = ViewUtils.findView(view, R.id.setting_share);
        ll_fragment_title = ViewUtils.findView(view, R.id.ll_fragment_title);
        // The back button and title are looked up by the photopicker library's ids, so
        // sliding_setting must contain views with those ids; onClick matches the same back id.
        setting_back = ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        setting_update = ViewUtils.findView(view, R.id.setting_update);
        version_update = ViewUtils.findView(view, R.id.version_update);
        TextView title = ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.common_setting);
    }

    private void showClearCacheDialog() {
        // Only the positive button clears anything, and only ImageLoader's disk cache; the neutral
        // button has no listener and just closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageLoader.getInstance().clearDiskCache();
            }
        };
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_clear_cache)
                .setMessage(R.string.setting_clear_cache_dialog_message)
                .setPositiveButton(getString(R.string.common_yes), listener)
                .setNeutralButton(getString(R.string.common_no), null)
                .show();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, including version_update's, fall through to default and do nothing.
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.setting_notify:
                //当前不需要参数
                startFragment("SettingMessageNotify", null, CoreAnim.none);
                break;
            case R.id.setting_query:
                //当前不需要参数
                startFragment("SettingQueryLanguage", null, CoreAnim.none);
                break;
            case R.id.setting_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.setting_share:
                // Shown through the fragment manager under the tag "zxing".
                new ZxingDialog().show(getFragmentManager(), "zxing");
                break;
            case R.id.setting_update:
                CommonUtil.checkVersion(getActivity());
                break;
            default:
                break;
        }
    }
}
