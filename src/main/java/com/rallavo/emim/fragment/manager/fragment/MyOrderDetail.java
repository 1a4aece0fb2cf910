/*
 * Shows the details of one booked translation order and lets the user rate it. onCreateView binds
 * the views and starts requestOrderDetail, which posts the "id" argument as "oid" in the
 * background. It passes the response's "data" object to initData, which fills the fields and picks
 * labels by translation type. Only after that does it wire the back and submit buttons, so neither
 * responds before the details load. A successful evaluation POST from commitEvaluation calls
 * setCommitSuccessStatus, which freezes the rating and text in place.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderDetail extends BaseFragment implements View.OnClickListener {
    private TextView title;
    private Button back;
    /**
     * Fragment arguments; the "id" entry is the order to load and also the id that is shown and
     * submitted.
     */
    private Bundle bundle;
    private RelativeLayout ll_fragment_title;
    private LinearLayout ll_order_evaluation;

    private TextView tv_time_length;
    private TextView tv_unit;
    private TextView order_number;
    private TextView text_or_voice;
    private TextView order_price;
    private TextView order_language;
    private TextView order_pay_actual;
    private EditText order_evaluation;
    private RatingBar order_grade;
    private TextView order_evaluation_submit;

    /**
     * Rating to submit, updated by the rating bar listener set in initData. It starts at 5, so an
     * untouched bar submits "5.0".
     */
    private float numStars = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_have_order_detail, container, false);
        initView(view);
        // Runs after initView, because the response handler writes into the views bound there.
        requestOrderDetail();
        return view;
    }


    /**
     * 请求预约订单详情信息
     */
    private void requestOrderDetail() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", bundle.getString("id")));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... p) {
                        List<NameValuePair> param = p[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(
                                    Var.ORDER_ITEM_ALL_DETAIL_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {

                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(result.getResult());
                                com.alibaba.fastjson.JSONObject detail = jsonObject.getJSONObject("data");

                                // A missing "data" field yields null and skips rendering, leaving
                                // the layout defaults. Parse errors and null pointers are caught
                                // and only logged, with no toast.
                                if (detail != null) {
                                    initData(detail);
                                }
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            CommonUtil.showToast(getContext(),
                                    MyOrderDetail.this.getString(R.string.query_detail_fail));
                        }
                    }
                }).execute(params);
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        ll_order_evaluation = (LinearLayout) ViewUtils.findView(view, R.id.ll_order_evaluation);

        tv_time_length = (TextView) ViewUtils.findView(view, R.id.tv_time_length);
        tv_unit = (TextView) ViewUtils.findView(view, R.id.tv_unit);
        order_number = (TextView) ViewUtils.findView(view, R.id.order_number);
        text_or_voice = (TextView) ViewUtils.findView(view, R.id.text_or_voice);
        order_price = (TextView) ViewUtils.findView(view, R.id.order_price);
        order_language = (TextView) ViewUtils.findView(view, R.id.order_language);
        order_pay_actual = (TextView) ViewUtils.findView(view, R.id.order_pay_actual);
        order_evaluation = (EditText) ViewUtils.findView(view, R.id.order_evaluation);
        order_grade = (RatingBar) ViewUtils.findView(view, R.id.order_grade);
        order_evaluation_submit = (TextView) ViewUtils.findView(view, R.id.order_evaluation_submmit);
    }

    private void initData(com.alibaba.fastjson.JSONObject detail) {

        // Title bar height is the full app bar height on API 19 and above, or that height minus
        // 28dp (converted to pixels) below that.
        ViewGroup.LayoutParams params = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            params.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(params);

        // Only status 2 reveals the evaluation section; other values leave it as the layout sets
        // it.
        int status = Integer.parseInt(detail.getString("status"));
        if (status == 2) {
            ll_order_evaluation.setVisibility(View.VISIBLE);
        }
        // A grade above zero marks an already-rated order. The bar shows the grade read-only, and
        // the text box is hidden if the stored message is empty or made non-focusable if not. The
        // submit button goes invisible while keeping its space.
        if (Float.parseFloat(detail.getString("evaluationGrade")) > 0) {
            order_grade.setIsIndicator(true);
            order_grade.setRating(Float.parseFloat(detail.getString("evaluationGrade")));
            if (CommonUtil.isStringEmpty(detail.getString("evaluationMsg"))) {
                order_evaluation.setVisibility(View.GONE);
            } else {
                order_evaluation.setVisibility(View.VISIBLE);
                order_evaluation.setFocusable(false);
            }
            order_evaluation_submit.setVisibility(View.INVISIBLE);
        }

        // Both click listeners are attached only after a successful load, so back and submit do
        // nothing while the request is pending or after it fails.
        back.setOnClickListener(this);
        order_evaluation_submit.setOnClickListener(this);
        order_grade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                numStars = rating;
            }
        });

        title.setText(getString(R.string.common_detail));
        // The stored message is always copied into the box, whether or not the order was rated.
        order_evaluation.setText(detail.getString("evaluationMsg"));
        String order_no = bundle.getString("id");
        // The number comes from the arguments, not the response, minus its first five characters:
        // "ABCDE1024" shows "1024". An id shorter than five characters throws
        // StringIndexOutOfBoundsException.
        order_number.setText(order_no.substring(5, order_no.length()));
        order_price.setText(detail.getString("money"));
        order_pay_actual.setText(detail.getString("payMoney"));

        // Picks what the amount field means. VOICE shows the duration label, the seconds unit and
        // voiceLength. IMAGE with imageRow "0" shows textLength with a word-count unit under the
        // layout's label. IMAGE with any other imageRow shows the row label, imageRow and the row
        // unit, and IMAGE without an imageRow key changes nothing. Any other type shows
        // transTextLength with the layout's labels.
        if ("VOICE".equals(detail.getString("transType"))) {
            tv_time_length.setText(R.string.time_duration);
            tv_unit.setText(R.string.voice_chat_second);
            text_or_voice.setText(detail.getString("voiceLength"));
        } else if ("IMAGE".equals(detail.getString("transType"))) {
            if (detail.containsKey("imageRow")) {
                if (detail.getString("imageRow").equals("0")) {
                    text_or_voice.setText(detail.getString("textLength"));
                    tv_unit.setText(R.string.word_count);
                } else {
                    tv_time_length.setText(R.string.row_count);
                    text_or_voice.setText(detail.getString("imageRow"));
                    tv_unit.setText(R.string.common_row);
                }
            }
        } else {
            text_or_voice.setText(detail.getString("transTextLength"));
        }
        // 获取语言显示
        Map<String, String> mp = Var.getLanguageMap(this.getContext());
        // Reverse lookup of the TagLanguage value to its key, whose dictionary title is shown. The
        // last match in iteration order wins, and no match leaves the layout text.
        for (String key : mp.keySet()) {
            if (mp.get(key).equals(detail.getString("TagLanguage"))) {
                order_language.setText(CommonUtil.getDict2Title(this.getContext(), key));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.order_evaluation_submmit:
                // Any nonzero rating submits; the text has no length check here.
                if (numStars != 0) {
                    // 设置订单评价
                    commitEvaluation();
                    break;
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_detail_review_rate_tips));
                    break;
                }
        }
    }

    /**
     * 提交订单评价
     */
    private void commitEvaluation() {
        List<NameValuePair> params = new ArrayList<>();
        // Sends the order id from the arguments, the rating as a float string such as "3.5", and
        // the untrimmed text.
        params.add(new BasicNameValuePair("orderId", bundle.getString("id")));
        params.add(new BasicNameValuePair("evaluationGrade", String.valueOf(numStars)));
        params.add(new BasicNameValuePair("evaluationMsg", order_evaluation.getText().toString()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... p) {
                        List<NameValuePair> param = p[0];
                        HttpResult result = null;
                        // Exceptions from the POST are logged and give a null result, which
                        // handleResult reports with the failure toast.
                        try {
                            result = HttpRequestUtil.doPost(Var.ORDER_EVALUATION_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                org.json.JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                                // optInt returns 0 when the key is absent or not numeric, and 0 is
                                // also the value treated as success below.
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    CommonUtil.showToast(getContext(), getString(R.string.evaluation_success));
                                    setCommitSuccessStatus();
                                } else {
                                    CommonUtil.showToast(getContext(), getString(R.string.query_order_details_fail));
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.query_order_details_fail));
                        }
                    }
                }).execute(params);
    }

    /**
     * Freezes the form from the values just submitted. Empty text hides the box and other text
     * becomes non-focusable; a positive rating makes the bar an indicator and hides the submit
     * button.
     */
    private void setCommitSuccessStatus() {

        if (order_evaluation.getText().length() == 0) {
            order_evaluation.setVisibility(View.GONE);
        } else {
            order_evaluation.setVisibility(View.VISIBLE);
            order_evaluation.setFocusable(false);
        }
        if (numStars > 0) {
            order_grade.setIsIndicator(true);
            order_grade.setRating(numStars);
            order_evaluation_submit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

}
