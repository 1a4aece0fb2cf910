/*
 * Shows the details of one past online chat order and lets the user rate it once. onCreate keeps
 * the arguments and sets the window to pan for the keyboard. onCreateView binds the views and
 * starts requestChatOrderDetail, whose background POST returns a JSON "data" object; that object
 * is stored in data and drawn by initData. The submit listener is attached only inside initData,
 * so commitEvaluation, which reads data's "id", can run only after a detail load has succeeded. A
 * successful evaluation POST calls setCommitSuccessStatus, which locks the rating and text the
 * same way initData does for an order that already has a grade.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * 历史的在线聊天详情
 */
public class MyChatOrderDetail extends BaseFragment implements View.OnClickListener {

    private TextView title;
    private TextView chat_number;
    private TextView chat_time;
    private TextView chat_length;
    private TextView chat_status;

    private TextView chat_language;
    private TextView chat_price;
    private TextView chat_pay_actual;
    private EditText chat_evaluation;
    private RatingBar chat_grade;

    private Button back;
    private TextView review_submit;

    /**
     * Detail object from the server's "data" field. It is null until requestChatOrderDetail
     * succeeds, and is then read by initData and by commitEvaluation for the order "id".
     */
    private JSONObject data;
    /**
     * Rating to submit, kept in step with the rating bar by the listener set in initData. It
     * starts at 5, so submitting without touching the bar sends "5.0".
     */
    private float numStars = 5;

    /**
     * Fragment arguments; the "oid" entry names the chat order to load.
     */
    private Bundle bundle;

    private RelativeLayout ll_fragment_title;
    private LinearLayout ll_chat_evaluation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyboard mode for the whole window on API 19 and above; onDestroyView sets it to
        // ADJUST_NOTHING when this view goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_order_detail, container, false);
        initView(view);
        // Starts the load after initView, because the response handler writes straight into the
        // views bound there.
        requestChatOrderDetail();
        return view;
    }

    private void initView(View view) {
        title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);

        // Back is wired here, so it works before the details arrive; the submit button is wired
        // later, in initData.
        back.setOnClickListener(this);
        ll_chat_evaluation = (LinearLayout) ViewUtils.findView(view, R.id.ll_chat_evaluation);
        chat_length = (TextView) ViewUtils.findView(view, R.id.chat_length);
        chat_status = (TextView) ViewUtils.findView(view, R.id.chat_status);
        chat_number = (TextView) ViewUtils.findView(view, R.id.chat_number);
        chat_time = (TextView) ViewUtils.findView(view, R.id.chat_time);
        chat_price = (TextView) ViewUtils.findView(view, R.id.chat_price);
        chat_language = (TextView) ViewUtils.findView(view, R.id.chat_language);
        chat_pay_actual = (TextView) ViewUtils.findView(view, R.id.chat_pay_actual);
        chat_evaluation = (EditText) ViewUtils.findView(view, R.id.chat_evaluation);
        chat_grade = (RatingBar) ViewUtils.findView(view, R.id.chat_grade);
        review_submit = (TextView) ViewUtils.findView(view, R.id.review_submit);

    }

    private void initData() {

        // Title bar height is the full app bar height on API 19 and above, or that height minus
        // 28dp (converted to pixels) on older versions.
        ViewGroup.LayoutParams params = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            params.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(params);
        // Status decides whether the evaluation section is shown; see setChatStatus.
        setChatStatus(Integer.parseInt(data.getString("status")));
        // A grade above zero means the order was already rated. The bar becomes display-only with
        // that grade, and the submit button goes invisible but keeps its space. The text box is
        // hidden when the stored message is empty, or made non-focusable when it is not.
        if (Float.parseFloat(data.getString("evaluationGrade")) > 0) {
            chat_grade.setIsIndicator(true);
            chat_grade.setRating(Float.parseFloat(data.getString("evaluationGrade")));
            review_submit.setVisibility(View.INVISIBLE);
            if (CommonUtil.isStringEmpty(data.getString("evaluationMsg"))) {
                chat_evaluation.setVisibility(View.GONE);
            } else {
                chat_evaluation.setVisibility(View.VISIBLE);
                chat_evaluation.setFocusable(false);
            }
        }


        review_submit.setOnClickListener(this);
        chat_grade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                numStars = rating;
            }
        });

        title.setText(R.string.common_detail);
        String order_no = data.getString("id");
        // Shows the id without its first five characters, so "ABCDE1024" becomes "1024". An id
        // shorter than five characters throws StringIndexOutOfBoundsException.
        chat_number.setText(order_no.substring(5, order_no.length()));
        // Round-trips through int so the number is normalised, e.g. "007" shows as "7".
        chat_length.setText(String.valueOf(Integer.parseInt(data.getString("chatTime"))));
        String beginDate = CommonUtil.converTime(data.getString("beginDate"));
        chat_time.setText(beginDate);
        // Only the exact trimmed string "0" clears the text; any other grade string, including
        // "0.0", shows the stored message.
        if (data.getString("evaluationGrade").trim().equals("0")) {
            chat_evaluation.setText("");
        } else {
            chat_evaluation.setText(data.getString("evaluationMsg"));
        }
        chat_price.setText(data.getString("money"));
        chat_pay_actual.setText(data.getString("payMoney"));
        // 获取语言显示
        Map<String, String> mp = Var.getLanguageMap(this.getContext());
        // Reverse lookup: finds the key whose value equals the order's TagLanguage and shows that
        // key's dictionary title. With several matches the last in the map's iteration order wins;
        // with none, the language view keeps its layout text.
        for (String key : mp.keySet()) {
            if (mp.get(key).equals(data.getString("TagLanguage"))) {
                chat_language.setText(CommonUtil.getDict2Title(this.getContext(), key));
            }
        }
    }

    /**
     * Maps the numeric order status to a label. Only 2 (finished) reveals the evaluation section;
     * any value other than 0, 1, 2 or 4 leaves the label unchanged.
     */
    private void setChatStatus(int status) {
        switch (status) {
            case 0:
                // 未服务
                chat_status.setText(R.string.order_state_NOT_IN_SERVICE);
                break;
            case 1:
                // 服务中
                chat_status.setText(R.string.order_state_IN_SERVICE);
                break;
            case 2:
                // 已完成
                chat_status.setText(R.string.order_state_FINISHED);
                ll_chat_evaluation.setVisibility(View.VISIBLE);
                break;
            case 4:
                // 订单已退款
                chat_status.setText(R.string.order_state_REFUNDED);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.review_submit:
                // Submits only with a nonzero rating and at most 140 characters after trimming.
                // Otherwise the length check comes first: rating 0 with 150 characters shows the
                // word-limit tip, and rating 0 with 10 characters shows the rating tip.
                if (numStars != 0.0 && chat_evaluation.getText().toString().trim().length() <= 140) {
                    commitEvaluation();
                } else if (chat_evaluation.getText().toString().trim().length() > 140) {
                    CommonUtil.showToast(getContext(), getString(R.string.order_detail_review_word_tips));
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_detail_review_rate_tips));
                }
                break;
        }
    }

    /**
     * 提交订单聊天评价
     */
    private void commitEvaluation() {
        // Sends the order id from data, the rating as a float string such as "4.5", and the
        // untrimmed text.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderId", data.getString("id")));
        params.add(new BasicNameValuePair("evaluationGrade", String.valueOf(numStars)));
        params.add(new BasicNameValuePair("evaluationMsg", chat_evaluation.getText().toString()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... p) {
                        List<NameValuePair> param = p[0];
                        // Any exception from the POST is logged and becomes a null result, which
                        // handleResult reports with the failure toast.
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.ORDER_EVALUATION_URL,
                                    param);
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
                                String status = jsonObject.getString("status");
                                // Status 0 in the response body means success; any other number
                                // shows the failure toast. JSON parse errors and null pointers are
                                // caught and only logged, so no toast appears for them.
                                if (result != null && Integer.parseInt(status) == 0) {
                                    CommonUtil.showToast(getContext(), "评价成功");
                                    setCommitSuccessStatus();
                                } else {
                                    CommonUtil.showToast(getContext(), "订单评价失败，请检查网络后重试");
                                }
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            CommonUtil.showToast(getContext(), "订单评价失败，请检查网络后重试");
                        }
                    }
                }).execute(params);
    }

    /**
     * Locks the form using the values just sent rather than server data. Empty text hides the box
     * and non-empty text is made non-focusable; a positive rating turns the bar into an indicator
     * and hides the submit button.
     */
    private void setCommitSuccessStatus() {

        if (chat_evaluation.getText().length() == 0) {
            chat_evaluation.setVisibility(View.GONE);
        } else {
            chat_evaluation.setVisibility(View.VISIBLE);
            chat_evaluation.setFocusable(false);
        }
        if (numStars > 0) {
            chat_grade.setIsIndicator(true);
            chat_grade.setRating(numStars);
            review_submit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 请求聊天详情信息
     */
    private void requestChatOrderDetail() {
        List<NameValuePair> params = new ArrayList<>();
        // The server expects the chat order id under "oid".
        params.add(new BasicNameValuePair("oid", bundle.getString("oid")));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... p) {
                        List<NameValuePair> param = p[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(
                                    Var.ONLINE_CHAT_ALL_DETAIL_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // getActivity is null once the fragment is detached; returning here keeps
                        // the handler from touching views or a context after the request outlived
                        // the screen.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(result.getResult());
                                data = jsonObject.getJSONObject("data");
                                // An empty object skips rendering. A missing "data" field makes
                                // data null, and the resulting NullPointerException is caught and
                                // logged, leaving the layout defaults on screen.
                                if (data.size() != 0) {
                                    initData();
                                }
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            CommonUtil.showToast(getContext(),
                                    MyChatOrderDetail.this.getString(R.string.query_conversation_details_fail));
                        }
                    }
                }).execute(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sets the window mode at teardown, because the window belongs to the activity and
            // keeps the pan mode set in onCreate otherwise.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

    }
}
