/*
 * Second step of binding a phone number: the SMS SDK sends a code to the number and area code from
 * the arguments, then checks the code the user types. A successful check makes the fragment post
 * the number to the bind endpoint. SDK callbacks reach an event handler registered in
 * onCreateView, which forwards them as messages to the fragment's Handler. That Handler also
 * drives a 60-second resend countdown fed by a worker thread, which shares secondsLeft and
 * stop_thread_flag with it. Tapping count_down requests a code and tapping bind_phone submits it,
 * and only a completed submit event leads to bindPhone.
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
import android.widget.EditText;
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
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCenterBindPhoneSecond extends BaseFragment implements View.OnClickListener{

    private Button back, bind_phone;
    private RelativeLayout ll_fragment_title;
    private TextView count_down;
    /**
     * Set in onDestroyView to end the countdown thread's loop and suppress its final message. It
     * is reset to false in onCreateView.
     */
    private boolean stop_thread_flag;
    private EditText phone_code;
    /**
     * Seconds left on the resend countdown. The worker thread decrements it, the handler reads it
     * for the label, and it goes back to 60 when the countdown ends.
     */
    private int secondsLeft = 60;
    /**
     * Countdown message codes are negative. SDK messages built in initSDK leave what at its
     * default of 0, so the branches in handleMessage cannot clash.
     */
    private final int RESEND_VERIFICATION_CODE = -9, RECEIVE_VERIFICATION_CODE = -8;
    private String phone_number, areaNums;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Three kinds of messages arrive here: a countdown tick, the countdown end, and everything
        // else. The last kind is read as an SDK callback, with the event in arg1, the result in
        // arg2 and the payload in obj.
        public void handleMessage(Message msg) {
            if (msg.what == RESEND_VERIFICATION_CODE) {
                count_down.setText(getString(R.string.user_bind_resend) + "(" + secondsLeft + ")");
            }else if(msg.what == RECEIVE_VERIFICATION_CODE) {
                // End of countdown: the label is restored and made tappable for a new request, and
                // the counter is reset for the next run.
                count_down.setText(R.string.get_verify_code);
                count_down.setClickable(true);
                secondsLeft = 60;
            }else {
                int event = msg.arg1;
                int result = msg.arg2;
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证码验证成功
                        // 请求绑定手机
                        bindPhone();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//服务器验证码发送成功
                        CommonUtil.showToast(getContext(), getString(R.string.user_verify_code_has_send));

                        // 60秒倒计时
                        count_down.setText(getString(R.string.user_bind_resend) + "(" + secondsLeft + ")");
                        // Countdown trace: the label first shows resend(60). The thread sends a
                        // tick, sleeps one second and decrements, so ticks show 60 down to 1 about
                        // a second apart. The loop ends at 0, and unless the page was left, the
                        // end message restores the label.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while(secondsLeft > 0 && !stop_thread_flag) {
                                    handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
                                    if (secondsLeft <= 0) {
                                        break;
                                    }
                                    try {
                                        // An interrupt only cuts this one wait short; the loop
                                        // still decrements and goes on.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    secondsLeft--;
                                }

                                // When the page has been left, the end message is skipped, so
                                // nothing restores the label after its view is gone.
                                if(!stop_thread_flag) {
                                    // 倒计时结束
                                    handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
                                }

                            }
                        }).start();

                    } else if (event == 5) {
                        CommonUtil.showToast(getContext(), "MSG register success");
                    }else if(event == SMSSDK.RESULT_ERROR) {
                        Throwable throwable = (Throwable) msg.obj;
                        JSONObject jsonObject = JSON.parseObject(throwable.getMessage());
                        if (jsonObject != null) {
                            CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                            if(!count_down.isClickable())
                                count_down.setClickable(true);
                        }
                    }
                } else {
                    // Any result other than complete lands here. The SDK's error text is parsed as
                    // JSON, its "detail" field is shown, and the label is made tappable again. If
                    // parsing throws, the catch re-enables the label, and no toast appears because
                    // jsonObject stays null.
                    Throwable throwable = (Throwable) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSON.parseObject(throwable.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(!count_down.isClickable())
                            count_down.setClickable(true);
                    }
                    if (jsonObject != null) {
                        CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                        if(!count_down.isClickable())
                            count_down.setClickable(true);
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bind_phone_second, container, false);
        // Reset here, so a countdown started after the view is recreated is not stopped at once by
        // a flag left over from onDestroyView.
        stop_thread_flag = false;
        // Each created view registers a new SDK event handler. onDestroyView and onDestroy call
        // the SDK's unregister-all method.
        initSDK();
        initView(view);
        initListener();

        return view;
    }

    private void initSDK() {
        // 创建EventHandler对象
        EventHandler eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // A new Message keeps what at 0, so handleMessage treats it as an SDK event and
                // reads the fields set below.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void initListener() {

        ViewGroup.LayoutParams params = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.height = CommonUtil.getAppBarHeight(getContext());
        }else {
            params.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(params);

        back.setOnClickListener(this);
        bind_phone.setOnClickListener(this);
        count_down.setOnClickListener(this);

    }

    private void initView(View view) {

        // Needs the "phone" and "areaNums" arguments put there by the first step. Without
        // arguments, getArguments returns null and this line throws.
        Bundle bundle = getArguments();
        phone_number = bundle.getString("phone");
        areaNums = bundle.getString("areaNums");

        back = (Button) ViewUtils.findView(view, R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        count_down = (TextView) ViewUtils.findView(view, R.id.count_down);
        TextView title = (TextView) ViewUtils.findView(view, R.id.title);
        title.setText(getContext().getString(R.string.common_bind_phone));
        bind_phone = (Button) ViewUtils.findView(view, R.id.bind_phone);
        phone_code = (EditText) ViewUtils.findView(view, R.id.phone_code);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                popToBack();
                break;
            case R.id.count_down:
                obtainVerifyCode();
                break;
            case R.id.bind_phone:
                // An empty field only shows a toast. Otherwise the code goes to the SDK, and
                // binding starts only when the SDK reports the submit as complete.
                if(phone_code.getText().length() == 0) {
                    CommonUtil.showToast(getContext(), getString(R.string.verify_code_empty_tips));
                }else {
                    SMSSDK.submitVerificationCode(areaNums, phone_number, phone_code.getText().toString());
                }
                break;
        }

    }

    private void obtainVerifyCode(){
        // 向后台请求该号码对应的验证码
        SMSSDK.getVerificationCode(areaNums, phone_number);
        // The label becomes untappable at once, so repeat taps cannot request another code. It is
        // tappable again when the countdown ends or an SDK error arrives.
        count_down.setVisibility(View.VISIBLE);
        count_down.setClickable(false);
    }

    private void bindPhone() {

        // Only the phone number is posted; the area code is not sent to the bind endpoint.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneNum", phone_number));

        // 请求绑定手机
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getContext(),
                getString(R.string.common_loading),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {

                        // Any exception from the post becomes a null result, which handleResult
                        // reports with the phone bind failure toast.
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.BIND_PHONE_CODE_URL, param);
                        } catch (Exception e) {
                            result = null;
                        }
                        return result;

                    }

                    @Override
                    public void handleResult(HttpResult result) {

                        if (result != null && result.isOK()) {
                            try {
                                org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(result
                                        .getResult());

                                // optInt yields 0 when "status" is absent, so an answer object
                                // without that field takes the success branch.
                                if (jsonObj.optInt("status") == 0) {  // 绑定成功
                                    CommonUtil.showToast(getContext(), getString(R.string.user_bind_phone_success));

                                    // Name, email and token are kept from the stored user, and
                                    // phone_number from the arguments takes the phone position of
                                    // the new record.
                                    String name = CommonUtil.getUserInfo(getContext()).getName();
                                    String email = CommonUtil.getUserInfo(getContext()).getEmail();
                                    String token = CommonUtil.getUserInfo(getContext()).getToken();

                                    CommonUtil.saveUserInfo(getContext(), new User(name, phone_number, email, token));

                                    // Pops the first step by its tag, then this page, and then
                                    // starts the user center page.
                                    BaseFragment firstFragment = (BaseFragment) getFragmentManager().findFragmentByTag("UserCenterBindPhoneFirst");
                                    firstFragment.popToBack();

                                    popToBack();
                                    startFragment("SlidingUserCenter", null, CoreAnim.none);

                                } else {
                                    CommonUtil.showToast(getContext(), jsonObj.optString("msg"));
                                }

                            } catch (JSONException | NullPointerException e) {
                                // A JSONException or NullPointerException while reading the answer
                                // is only logged, so no toast is shown.
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.user_bind_phone_fail));
                        }
                    }
                }).execute(params);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The base class's onKeyDown still runs after popToBack.
        if(event.getAction() == KeyEvent.KEYCODE_BACK)
            popToBack();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown loop stops at its next check. A thread sleeping in its one-second wait
        // exits after waking, without sending the end message.
        stop_thread_flag = true;
        SMSSDK.unregisterAllEventHandler();
        // the countdown's and the SDK's messages still queued end with the page
        handler.removeCallbacksAndMessages(null);
    }
}
