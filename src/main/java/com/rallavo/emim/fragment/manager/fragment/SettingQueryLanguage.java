/*
 * Shows a settings screen listing seven dictionary language pairs, each with an on/off state, in a
 * vertical RecyclerView. onCreateView inflates the layout, then builds the rows and the adapter in
 * initView, then sizes the header and wires the back button in initListener. Each row reaches
 * LanguageSettingListAdapter as a JSON string holding the pair's label and its saved state.
 * Leaving through the back button may first pass the single remaining dictionary entry to
 * CommonUtil.setAllLanguageSetting.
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
import com.rallavo.emim.adapter.LanguageSettingListAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

public class SettingQueryLanguage extends BaseFragment implements View.OnClickListener {
    private Button setting_query_back;
    private RecyclerView languageListView;
    private RelativeLayout ll_fragment_title;
    /**
     * Rows in display order, seven in all; each is a JSON string with a "language" label and a
     * boolean "state".
     */
    private List<String> languageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_query_language, container, false);
        // initView must run first, because initListener reads ll_fragment_title and
        // setting_query_back, which initView assigns; the other order would throw
        // NullPointerException.
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // From KitKat on, the header takes the full CommonUtil.getAppBarHeight value. Below KitKat
        // it is reduced by CommonUtil.dip2px(28, ...), so 120 and 56 would give a header 64 px
        // tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        setting_query_back.setOnClickListener(this);
    }

    private void initView(View view) {
        setting_query_back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.top_bar);
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.query_language);
        languageList = new ArrayList<>();
        // Each row's state is read from the session under the same label string that the row
        // displays, with true passed as the default.
        JSONObject CHINA_CAM = new JSONObject();
        CHINA_CAM.put("language", getString(R.string.dict_short_cntocam_require));
        CHINA_CAM.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_cntocam_require), true));
        // Each row is stored as fastjson text rather than as an object, so the adapter receives
        // plain strings.
        languageList.add(CHINA_CAM.toJSONString());
        JSONObject CHINA_LAO = new JSONObject();
        CHINA_LAO.put("language", getString(R.string.dict_short_cntolao_require));
        CHINA_LAO.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_cntolao_require), true));
        languageList.add(CHINA_LAO.toJSONString());
        JSONObject CHINA_MA = new JSONObject();
        CHINA_MA.put("language", getString(R.string.dict_short_matocn_require));
        CHINA_MA.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_matocn_require), true));
        languageList.add(CHINA_MA.toJSONString());
        JSONObject CHINA_MIAN = new JSONObject();
        CHINA_MIAN.put("language", getString(R.string.dict_short_cntomm_require));
        CHINA_MIAN.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_cntomm_require), true));
        languageList.add(CHINA_MIAN.toJSONString());
        JSONObject CHINA_TAI = new JSONObject();
        CHINA_TAI.put("language", getString(R.string.dict_short_cntoth_require));
        CHINA_TAI.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_cntoth_require), true));
        languageList.add(CHINA_TAI.toJSONString());
        JSONObject CHINA_YIN = new JSONObject();
        CHINA_YIN.put("language", getString(R.string.dict_short_cntoin_require));
        CHINA_YIN.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_cntoin_require), true));
        languageList.add(CHINA_YIN.toJSONString());
        JSONObject CHINA_YUE = new JSONObject();
        CHINA_YUE.put("language", getString(R.string.dict_short_cntovn_require));
        CHINA_YUE.put("state", CommonUtil.getSession(getContext()).getBoolean(getString(R.string.dict_short_cntovn_require), true));
        languageList.add(CHINA_YUE.toJSONString());
        languageListView = (RecyclerView) ViewUtils.findView(view, R.id.language_list_view);
        languageListView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        languageListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets languageList after all seven rows have been added, so the list is
        // complete when it is first bound.
        languageListView.setAdapter(new LanguageSettingListAdapter(getContext(), languageList));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every click lands here. When
        // Var.getDictShort returns exactly one entry, that entry goes to
        // CommonUtil.setAllLanguageSetting before the fragment pops. With zero entries or with
        // several, it pops straight away.
        if (Var.getDictShort(getContext()).size() == 1) {
            CommonUtil.setAllLanguageSetting(getContext(), Var.getDictShort(getContext()).get(0));
        }
        popToBack();
    }
}
