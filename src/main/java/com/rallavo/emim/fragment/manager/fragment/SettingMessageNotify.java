/*
 * Notification settings screen: it builds three rows (system message, order message and vibration)
 * and shows them in a vertical RecyclerView with dividers, drawn by MessageNotifyAdapter. Each row
 * is a fastjson object serialized to a string, with a "notify_type" label and a boolean "state".
 * The state is read from the session preferences, keyed by the same string resource used as the
 * label.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.MessageNotifyAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */

public class SettingMessageNotify extends BaseFragment implements View.OnClickListener {

    private RecyclerView notifyListView;
    private List<String> notifyList;
    private Button setting_message_back;
    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_message_notify, container, false);
        initView(view);
        initListener();
        return view;
    }

    /**
     * Besides adding the back listener, this sizes the top bar: the app bar height, or 28dp less
     * before KitKat.
     */
    private void initListener() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil
                    .dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        setting_message_back.setOnClickListener(this);
    }

    private void initView(View view) {
        setting_message_back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.top_bar);
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.message_notify);
        notifyList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("notify_type", getString(R.string.system_message_alert));
        // The preference key is the localized label string itself. The system message alert
        // defaults to false when no value is stored.
        jsonObject.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string
                .system_message_alert), false));
        notifyList.add(jsonObject.toJSONString());

        JSONObject orderNotifyJson = new JSONObject();
        orderNotifyJson.put("notify_type", getString(R.string.order_message_alert));
        // Order alerts default to true, unlike the other two rows, so they show as on until a
        // value is saved.
        orderNotifyJson.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R
                .string.order_message_alert), true));
        notifyList.add(orderNotifyJson.toJSONString());

        JSONObject vibrationNotifyJson = new JSONObject();
        vibrationNotifyJson.put("notify_type", getString(R.string.vibration_message));
        // Vibration defaults to false when unset.
        vibrationNotifyJson.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R
                .string.vibration_message), false));
        notifyList.add(vibrationNotifyJson.toJSONString());

        notifyListView = (RecyclerView) ViewUtils.findView(view, R.id.language_list_view);
        notifyListView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        notifyListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The list order here (system, order, vibration) is the display order the adapter
        // receives.
        notifyListView.setAdapter(new MessageNotifyAdapter(getContext(), notifyList));
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so every click handled here leaves the page.
        popToBack();
    }
}
