/*
 * Lets the user pick a language and a duration for an online translation order, asks the server
 * for the order price and then opens the payment screen. onCreateView builds the main view and a
 * reusable popup holding a grid of preset minute values. Tapping the time field opens that popup.
 * A grid item, or the custom time dialog, sets the shared `time` field. Submitting runs
 * checkoutWorkTime, which validates the input, posts the order on a background task and, on status
 * "0", hands the reply to onlineSubmmit, which starts TranslatePayActivity.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.adapter.CommonRecyclerViewAdapter;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.bean.DataManager;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.dialog.CustomTimeDialog;
import com.rallavo.emim.dialog.TimeToastDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.LanguageSelectView;
import com.rallavo.emim.view.OnLanguageSelectedListener;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as listener for view clicks, language picks, grid item clicks and the custom
 * time dialog, so onClick must tell sources apart by view id.
 */
public class FragmentOnlineTranslate extends BaseFragment implements View.OnClickListener,//布局点击事件
        OnLanguageSelectedListener,//语言框点击回调
        OnItemClickListener,
        CommonDialog.OnClickListener {
    private TextView select_language,// 选择语言
            select_time;//选择时间
    private LanguageSelectView languageSelectView;//选择语言弹框
    /**
     * Selected duration in minutes; 0 means nothing chosen yet, and checkoutWorkTime refuses to
     * submit while it is 0.
     */
    private int time = 0;
    /**
     * Holds the popup last built by show(); the cancel, custom-time and grid-item handlers dismiss
     * this instance, so they expect select_time to have opened it first.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once with no parent and reused for every popup that show() creates.
     */
    private View popuContentView;
    private RecyclerView timeList;
    /**
     * Preset durations as minute strings; a grid item's tag is used as an index into this list.
     */
    private List<String> list;
    private TextView txt_translate_language,            //语种
            translate_price_desc;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_translate, container, false);
        select_language = (TextView) view.findViewById(R.id.select_language);
        select_time = (TextView) view.findViewById(R.id.select_time);
        translate_price_desc = (TextView) ViewUtils.findView(view,R.id.translate_price_desc);
        select_time.setOnClickListener(this);
        // Must run before OnLanguageSelected below, because that method calls destoryView on the
        // languageSelectView created here.
        showOnlineLanguage();
        popuContentView = inflater.inflate(R.layout.order_select_time,null);
        popuContentView.findViewById(R.id.select_cancel).setOnClickListener(this);
        popuContentView.findViewById(R.id.custom_time).setOnClickListener(this);
        txt_translate_language = (TextView) ViewUtils.findView(popuContentView,R.id.txt_translate_language);
        Button submit_translate = (Button) view.findViewById(R.id.submit_translate);
        submit_translate.setOnClickListener(this);
        timeList = (RecyclerView) ViewUtils.findView(popuContentView,R.id.time_list);
        // Six presets shown in a three-column grid, so they fill two rows.
        list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("30");
        list.add("40");
        list.add("60");
        list.add("90");
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        timeList.setLayoutManager(layoutManager);
        CommonRecyclerViewAdapter customerServiceAdapter = new CommonRecyclerViewAdapter(getContext(), list);
        // setOnItemClickListener returns the adapter itself, which is why its result can be passed
        // straight to setAdapter.
        timeList.setAdapter(customerServiceAdapter.setOnItemClickListener(this));

        // 语种下拉列表
        ((MainActivity)getActivity()).setlanguageSelectViewlist();
        // Maps the current order language to its display title. When no title is found, the first
        // dictionary entry is used as the default, stored under "language_type" and applied as the
        // language setting.
        String out = CommonUtil.getDict2Title(getContext(), OrderManager.instance().getCurrentChina());
        if(out.isEmpty())
        {
            out = CommonUtil.getDictMap2List(mActivity).get(0);
            DataManager.instance().putString("language_type",out, true);
            String strLangCode = CommonUtil.getTitle2Dict(mActivity, out);
            select_language.setText(out);
            CommonUtil.setAllLanguageSetting(mActivity, strLangCode);
        }
        else
            select_language.setText(out);
        // Runs the selection callback for the shown language so that the price label and language
        // settings match it right after creation.
        OnLanguageSelected(select_language.getText().toString());

        return view;
    }
    /**
     * 在线语种选择弹出框
     */
    private void showOnlineLanguage() {
        // If record-audio permission is missing, it is requested from the hosting activity with
        // request code 1; the result is delivered to that activity, not to this fragment.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //申请录音权限
            String[] permStorage = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(getActivity(), permStorage,1);
        }
        select_language.setText(CommonUtil.getDict2Title(getContext(), OrderManager.instance().getCurrentChina()));
        // A new selector is built on every call, replacing the previous one; its list comes from
        // the same dictionary used for the default language.
        languageSelectView = new LanguageSelectView();
        languageSelectView.setOnLanguageSelectedListener(this);
        languageSelectView.setLanguageList(CommonUtil.getDictMap2List(getContext()));
        languageSelectView.OnCreateVeiw(getActivity(), select_language, select_language, select_language.getWidth());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_time://自定义时间
                // The custom time dialog sends a view whose tag holds the typed minutes as a
                // String. For example, a tag of "45" sets time to 45 and shows "45" followed by
                // the minute string; an empty tag leaves both unchanged.
                String customTime= (String) v.getTag();
                if (!"".equals(customTime)) {
                  time = Integer.parseInt(customTime);
                    select_time.setText(customTime + getString(R.string.common_minute));
                }
                break;
            case R.id.select_time://选择时间
                // With no login token the login dialog opens in place of the time popup.
                if (CommonUtil.getLoginToken(getContext()) == null) {
                    CommonDialog.getInstance().showLoginDialog();//未登录，提示登录
                } else {
                   popupWindow = show(getActivity(),popuContentView);
                }
                break;
            case R.id.submit_translate://提交订单
                checkoutWorkTime();
                break;
            case R.id.select_cancel:
                popupWindow.dismiss();
                break;
            case R.id.custom_time:
                popupWindow.dismiss();
             // The old popup is closed first; the dialog gets this fragment as its listener, so
             // its confirm comes back through the confirm_time case.
             new CustomTimeDialog().setOnClickListener(this).show(getFragmentManager(),"dialog");
                break;
        }
    }

    /**
     * Checks run in order: login, then a non-empty current language, then a nonzero duration. Only
     * the first failure is reported, and only when all three pass is the order request sent.
     */
    public void checkoutWorkTime() {
        if (CommonUtil.getLoginToken(getContext()) == null) {
            CommonDialog.getInstance().showLoginDialog();//未登录，提示登录
        } else if ("".equals(OrderManager.instance().getCurrentChina())) {
            CommonUtil.showToast(getContext(), getString(R.string.translate_language_empty_tips));
        } else if (time == 0) {
            CommonUtil.showToast(getContext(), getString(R.string.translate_duration_empty_tips));
        } else {
            //生成订单信息
            List<NameValuePair> params = new ArrayList<>();
            // The request carries the order type CHAT, the current language code and the duration
            // in minutes; for example, time 30 sends contentLength "30".
            params.add(new BasicNameValuePair("type","CHAT"));
            params.add(new BasicNameValuePair("language",OrderManager.instance().getCurrentLanguage()));
            params.add(new BasicNameValuePair("contentLength",String.valueOf(time)));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.get_translation_price), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    // The list passed to execute arrives as the first vararg element.
                    List<NameValuePair> param=params[0];
                    // Any exception during the POST is printed and swallowed, leaving result null,
                    // which handleResult reports as a failed order.
                    HttpResult result = null;
                    try {
                        result=HttpRequestUtil.doPost( Var.GENERATE_ORDER_INFO_URL, param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void handleResult(HttpResult result) {
                    if (result != null && result.isOK()) {
                        try {
                            JSONObject jsonObj=CommonUtil.parseToJSONObj(result.getResult());
                            // Status "0" goes on to payment, status "9" shows TimeToastDialog, and
                            // any other status shows the server's "MSG" text.
                            if("0".equals(jsonObj.getString("status"))){
                                    onlineSubmmit(jsonObj);
                            }else if("9".equals(jsonObj.getString("status"))){
                                    new TimeToastDialog().show(getFragmentManager(),"time");
                            }else {
                                CommonUtil.showToast(getContext(),jsonObj.getString("MSG"));
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            CommonUtil.showToast(getContext(), getString(R.string.send_order_failure));
                        }
                    } else {
                        CommonUtil.showToast(getContext(), getString(R.string.send_order_failure));
                    }
                }
            }).execute(params);
        }
    }

    private void onlineSubmmit(JSONObject jsonObj) {
        // Bundle contents for the payment screen: pay type, the server's order type and price,
        // plus the locally chosen minutes and language.
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", "online");
        try {
            bundle.putString("type",jsonObj.getString("type"));
            // The price is reformatted to two decimals, so "12.5" becomes "12.50". If either key
            // is missing, the JSONException skips the remaining server fields, but time and
            // language are still added.
            String temp_sumprice = String.format("%.2f", Double.valueOf(jsonObj.getString("sumprice")));
            bundle.putString("sumprice",temp_sumprice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putInt("time",time);
        bundle.putString("language",OrderManager.instance().getCurrentLanguage());
        Intent intent = new Intent(getContext(), TranslatePayActivity.class);
        intent.putExtras(bundle);
        //支付跳转类型
        intent.setType("ZHIFU");
        // Started from the fragment's context, so no result comes back to this fragment.
        getContext().startActivity(intent);
    }

    @Override
    public void OnLanguageSelected(String language) {
        select_language.setText(language);
        String strLangCode = CommonUtil.getTitle2Dict(getContext(), language);
        CommonUtil.setAllLanguageSetting(getContext(), strLangCode);
        languageSelectView.destoryView();

        List<String> result = ((MainActivity)mActivity).getPricesList();
        if(result != null && result.size() != 0) {
            for (String prices : result) {
                // Each entry has the form "TYPE|price". The pipe is escaped because split takes a
                // regex, and only the first space-separated token of the price is shown. For
                // example, "CHAT_th|1.5 x" gives the currency string, then "1.5/" and the minute
                // string.
                String[] temp = prices.split("\\|");
                String type = temp[0];
                String price = temp[1];
                // Each type code is tied to one language title resource. The first matching entry
                // wins because of break, and with no match the previous price text stays.
                if(type.equals("CHAT_vn") && language.equals(getString(R.string.dict_short_cntovn_require))) {
                    translate_price_desc.setText(getString(R.string.common_rmb)+price.split(" ")[0]+"/"+getString(R.string.common_minute));
                    break;
                } else if(type.equals("CHAT_mm") && language.equals(getString(R.string.dict_short_cntomm_require))) {
                    translate_price_desc.setText(getString(R.string.common_rmb)+price.split(" ")[0]+"/"+getString(R.string.common_minute));
                    break;
                } else if(type.equals("CHAT_lao") && language.equals(getString(R.string.dict_short_cntolao_require))) {
                    translate_price_desc.setText(getString(R.string.common_rmb)+price.split(" ")[0]+"/"+getString(R.string.common_minute));
                    break;
                } else if(type.equals("CHAT_th") && language.equals(getString(R.string.dict_short_cntoth_require))) {
                    translate_price_desc.setText(getString(R.string.common_rmb)+price.split(" ")[0]+"/"+getString(R.string.common_minute));
                    break;
                } else if(type.equals("CHAT_cam") && language.equals(getString(R.string.dict_short_cntocam_require))) {
                    translate_price_desc.setText(getString(R.string.common_rmb)+price.split(" ")[0]+"/"+getString(R.string.common_minute));
                    break;
                } else if(type.equals("CHAT_in") && language.equals(getString(R.string.dict_short_cntoin_require))) {
                    translate_price_desc.setText(getString(R.string.common_rmb)+price.split(" ")[0]+"/"+getString(R.string.common_minute));
                    break;
                }
            }
        }
    }

    private PopupWindow show(Activity activity, View popView){
        // Removes the content view from its previous popup container so it can be added to a new
        // PopupWindow; a view that still has a parent cannot be added again.
        if(popView!=null&&popView.getParent()!=null){
            ((ViewGroup)popView.getParent()).removeAllViews();
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Copies the currently selected language into the popup's header each time it opens.
        txt_translate_language.setText(select_language.getText());//语种
        // A full-screen, focusable popup anchored at the top-left of the decor view; the
        // background drawable is set so that back or an outside touch can close it.
        final PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,0,0);
        popupWindow.update();
        return popupWindow;
    }

    @Override
    public void onItemClick(View view, int position) {
        popupWindow.dismiss();
        // The tag is read as an Integer index into list; for example, tag 4 picks "60" and sets
        // time to 60.
        time = Integer.parseInt(list.get((Integer)view.getTag()));
        if(time != 0)
            select_time.setText(time+getString(R.string.common_minute));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The language default is refreshed on both hide and show, the same way as in
        // onCreateView.
        super.onHiddenChanged(hidden);
        ((MainActivity)getActivity()).setlanguageSelectViewlist();
        String out = CommonUtil.getDict2Title(getContext(), OrderManager.instance().getCurrentChina());
        if(out.isEmpty())
        {
            out = CommonUtil.getDictMap2List(mActivity).get(0);
            DataManager.instance().putString("language_type",out, true);
            String strLangCode = CommonUtil.getTitle2Dict(mActivity, out);
            select_language.setText(out);
            CommonUtil.setAllLanguageSetting(mActivity, strLangCode);
        }
        else
            select_language.setText(out);
        // Only when the fragment becomes visible is the toolbar shown and the language selector
        // rebuilt.
        if (!hidden){
            ((MainActivity)getActivity()).showToolbar();
            showOnlineLanguage();
        }
    }
}
