/*
 * Second step of password recovery: the user enters a verification code, which is checked through
 * SMSSDK for type "phone" or by a POST to Var.CHECK_EMAIL_CODE_URL for type "email". On success it
 * opens RetrieveSetPwdFragment with the same arguments bundle it received. SMS SDK callbacks are
 * wrapped into Messages and sent to the fragment's Handler, where the UI is updated. A background
 * countdown thread shares secondsLeft with that handler, and stop_thread_flag ends the countdown
 * when the view is destroyed. onCreateView must read the arguments before initView, and initView
 * must run before initData, because initData uses the found views.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RetrievePwdVerifyCodeFragment extends BaseFragment implements View.OnClickListener {
    private TextView verify_code;
    private TextView code_timer;
    private String type;
    private Button retrieve_back;
    private Button commit_verify_code;
    Bundle bundle;
    private TextView title;
    private String sTitle;
    private RelativeLayout ll_fragment_title;
    /**
     * Shared by the countdown thread, which decrements it once per second, and the handler, which
     * displays it and resets it to 60 when the countdown ends.
     */
    private int secondsLeft = 60;
    /**
     * Volatile so that the countdown thread sees the value set from onDestroyView without waiting
     * for another sync point.
     */
    private volatile boolean stop_thread_flag;
    private String areaNums;
    private String phoneOremail;
    /**
     * The negative `what` codes keep countdown messages apart from SDK messages. Those are built
     * with new Message() and so keep `what` at 0, which sends them to the final else branch.
     */
    private final int RESEND_VERIFICATION_CODE = -9;
    private final int RECEIVE_VERIFICATION_CODE = -8;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESEND_VERIFICATION_CODE) {
                // Each countdown tick shows the resend label followed by the seconds value at the
                // moment the message is handled.
                code_timer.setText(getString(R.string.user_bind_resend) + "(" + secondsLeft + ")");
            } else if (msg.what == RECEIVE_VERIFICATION_CODE) {
                // The countdown has finished, so the link goes back to its request label and can
                // be clicked again, and the counter is restored for the next request.
                code_timer.setText(R.string.get_verify_code);
                code_timer.setClickable(true);
                secondsLeft = 60;
            } else {
                // SDK message: arg1 holds the SDK event and arg2 the result code, as packed in
                // initSDK.
                int event = msg.arg1;
                if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 验证码成功并设置新密码
                        startFragment("RetrieveSetPwdFragment", bundle, CoreAnim.none);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        CommonUtil.showToast(getContext(), getString(R.string.user_verify_code_has_send));
                    } else if (event == SMSSDK.RESULT_ERROR) {
                        JSONObject jsonObject = JSON.parseObject(((Throwable) msg.obj).getMessage());
                        if (jsonObject != null) {
                            CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                        }
                    }
                } else {
                    // When the result is not RESULT_COMPLETE, the data is treated as a Throwable
                    // whose message is parsed as JSON, and its "detail" field is shown. A null
                    // parse result is skipped.
                    JSONObject jsonObject = JSON.parseObject(((Throwable) msg.obj).getMessage());
                    if (jsonObject != null) {
                        CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                    }
                }
            }
        }

    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.retrievepwd_verify_code, container, false);
        // Kept in a field because this same bundle is forwarded to RetrieveSetPwdFragment on
        // either success path.
        bundle = getArguments();
        phoneOremail = bundle.getString("phoneOremailNum");
        areaNums = bundle.getString("areaNums");
        type = bundle.getString("type");
        sTitle = bundle.getString("title");
        // Reset so that a countdown started from a recreated view runs instead of stopping at
        // once.
        stop_thread_flag = false;
        initSDK();
        initView(view);
        initData();
        return view;
    }

    private void initSDK() {
        // Relays each SDK callback to the handler, so the SDK's results reach the UI code only
        // through handleMessage.
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);

            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void initData() {
        // Sizes the title bar to the app bar height. Before KitKat it is 28dp shorter, converted
        // to pixels with dip2px.
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil
                    .dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);

        // Email codes are not requested from this screen, so the resend/countdown link is hidden.
        // Any other type leaves the title text unset.
        if ("email".equals(type)) {
            code_timer.setVisibility(View.GONE);
            title.setText(sTitle);
        } else if ("phone".equals(type)) {
            title.setText(sTitle);
        }

        commit_verify_code.setOnClickListener(this);
        retrieve_back.setOnClickListener(this);
        code_timer.setOnClickListener(this);
    }

    private void initView(View view) {
        verify_code = (TextView) view.findViewById(R.id.verify_code);
        code_timer = (TextView) view.findViewById(R.id.code_timer);
        ll_fragment_title = (RelativeLayout) view.findViewById(R.id.ll_fragment_title);
        retrieve_back = (Button) view.findViewById(me.iwf.photopicker.R.id.back);
        commit_verify_code = (Button) view.findViewById(R.id.commit_verify_code);
        title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.code_timer:
                registerVerificationCode(phoneOremail);
                break;
            case R.id.commit_verify_code:
                // An empty code is rejected here, and no request is made.
                if (verify_code.getText().length() == 0) {
                    CommonUtil.showToast(getContext(), getString(R.string.verify_code_empty_tips));
                } else {
                    if ("email".equals(type)) {

                        commitVerifyEmailCode();

                    } else if ("phone".equals(type)) {

                        // The phone check is asynchronous. Its outcome arrives through the
                        // registered EventHandler as EVENT_SUBMIT_VERIFICATION_CODE.
                        SMSSDK.submitVerificationCode(areaNums, phoneOremail, verify_code.getText().toString());
                    }
                }
                break;
        }
    }

    /**
     * 点击获取验证码请求
     */
    private void registerVerificationCode(String phone) {
        // Asks the SDK to send a code. The link is disabled until the countdown's
        // RECEIVE_VERIFICATION_CODE message re-enables it, so the user cannot start overlapping
        // countdowns.
        SMSSDK.getVerificationCode(areaNums, phone);
        code_timer.setClickable(false);
        code_timer.setText(getString(R.string.user_bind_resend) + "(" + secondsLeft + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, the loop posts one tick and sleeps one second per pass. The
                // last pass runs with 1, after which secondsLeft becomes 0 and the loop ends after
                // about 60 seconds.
                for (; secondsLeft > 0; secondsLeft--) {
                    // Set by onDestroyView so the thread stops touching the handler after the view
                    // is gone.
                    if (stop_thread_flag) {
                        break;
                    }
                    handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
                    if (secondsLeft <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // The reset message is sent only when the countdown ran to the end, not when it
                // was stopped with the view.
                if (!stop_thread_flag) {
                    handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
                }
            }
        }).start();
    }

    /**
     * 提交邮箱的验证码
     */
    private void commitVerifyEmailCode() {
        // The server receives the address under "email" and the typed code under "code".
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", phoneOremail));
        params.add(new BasicNameValuePair("code", verify_code.getText().toString()));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> myAsyncTask = new MyAsyncTaskGen(getContext(), getString(R.string.checking_verify_code), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Any exception leaves the result null, which handleResult reports as a failed
                    // check.
                    result = HttpRequestUtil.doPost(Var.CHECK_EMAIL_CODE_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // A null or not-OK result shows the generic failure toast. Otherwise the body's
                // "status" decides the outcome.
                if (result != null && result.isOK()) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(result.getResult());
                        // Status "0" means the code was accepted. Any other status shows the
                        // server's "msg" text.
                        if ("0".equals(jsonObject.getString("status"))) {
                            // 邮箱验证成功并设置新密码
                            startFragment("RetrieveSetPwdFragment", bundle, CoreAnim.none);

                        } else {
                            CommonUtil.showToast(getContext(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.checking_verify_code_fail));
                }
            }
        });
        myAsyncTask.execute(params);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops this page only when the action value is 4. The superclass result is returned in
        // every case.
        if (event.getAction() == 4) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregisters the SDK handlers again when the fragment itself is destroyed, in addition to
        // onDestroyView.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Makes the countdown thread leave its loop at its next check and skip the final reset
        // message.
        stop_thread_flag = true;
        SMSSDK.unregisterAllEventHandler();
        // the countdown's and the SDK's messages still queued end with the page
        handler.removeCallbacksAndMessages(null);
    }
}
