/*
 * Drives a phone-number registration screen: the user picks a country code, requests an SMS code,
 * then submits phone, code, username and password. SMS requests go through SMSSDK, whose callbacks
 * are forwarded into the handler, which runs a one-second countdown on the code button and, once
 * the code is accepted, posts the registration form to the server in a background task. A
 * successful reply stores the user and token, then either opens MainActivity or posts a
 * "home_main" event. The countdown thread, the handler and the SDK listener share countdown,
 * thread_stop_flag and the verified phone and code, and onDestroyView stops all three.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MD5;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.util.StringUtils;

public class FragmentRegister extends BaseFragment implements View.OnClickListener {
    private String TAG = FragmentRegister.class.getSimpleName();
    //验证码重发计时
    private int countdown = 60;
    //计时线程
    private Thread timer_thread;
    //线程停止标志
    private boolean thread_stop_flag;
    //重发验证码
    private final int RESEND_VERIFICATION_CODE = -9;
    //接收验证码
    private final int RECEIVE_VERIFICATION_CODE = -8;
    //条款
    private TextView register_terms;
    //区号
    private String areaNums = "86";
    //跳转到国家区域标记
    private static final int REQUEST_CODE = -1;
    //选择国家
    private TextView select_country;
    //登录
    private TextView register_login;
    //手机号
    private EditText register_phone;
    //验证码
    private EditText register_verification;
    //邮箱
    private EditText register_email;
    //昵称
    private EditText register_user;
    //密码
    private EditText register_password;
    //获取验证码
    private TextView register_code;
    //注册
    private Button register_commit;
    //通过验证标识
    private boolean isVerified = false;
    //验证通过后手机号
    private String mPhoneNum;
    //验证通过后验证码
    private String mVerifyCode;
    //屏幕
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initListener and addTermJump, since both use the views it looks
        // up.
        View view = inflater.inflate(R.layout.layout_register, container, false);
        initView(view);
        initListener();
        // Reset so that a view created again after onDestroyView, which sets the flag, can run a
        // new countdown.
        thread_stop_flag = false;
        // The SDK listener is registered per view creation and removed in onDestroyView and
        // onDestroy.
        initSDK();
        addTermJump();
        return view;
    }

    private void addTermJump() {
        SpannableString ss = new SpannableString(getString(R.string.register_services));
        // The link starts at a character offset fixed per language, 13 for "zh" and 29 otherwise,
        // and runs to the end of the localized string, so changing either string's wording means
        // changing its offset.
        if (Var.getSystemDisplayLanguage().equals("zh")) {
            ss.setSpan(new URLSpan("https://dictionary.example/common/terms.do"), 13, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
            ss.setSpan(new URLSpan("https://dictionary.example/common/terms.do"), 29, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        register_terms.setText(ss);
        // Without LinkMovementMethod the URLSpan is drawn but taps on it do nothing.
        register_terms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initView(View view) {
        select_country = ViewUtils.findView(view, R.id.select_country);
        register_login = ViewUtils.findView(view, R.id.register_login);
        register_phone = ViewUtils.findView(view, R.id.register_phone);
        register_verification = ViewUtils.findView(view, R.id.register_verification);
        register_user = ViewUtils.findView(view, R.id.register_user);
        register_password = ViewUtils.findView(view, R.id.register_password);
        register_code = ViewUtils.findView(view, R.id.register_code);
        register_commit = ViewUtils.findView(view, R.id.register_commit);
        register_terms = ViewUtils.findView(view, R.id.register_terms);
        scrollView = ViewUtils.findView(view, R.id.scrollView);
        // Any touch on the scroll area closes the soft keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputMethod();
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    private void initListener() {
        select_country.setOnClickListener(this);
        register_login.setOnClickListener(this);
        register_phone.setOnClickListener(this);
        register_verification.setOnClickListener(this);
        register_user.setOnClickListener(this);
        register_password.setOnClickListener(this);
        register_code.setOnClickListener(this);
        register_commit.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 侦听
            if (msg.what == RESEND_VERIFICATION_CODE) { // 重发验证码
                // Runs once per second from the timer thread; with countdown at 60 the first tick
                // shows the resend text followed by "(60)".
                register_code.setText(getString(R.string.user_bind_resend) + "(" + countdown + ")");
            } else if (msg.what == RECEIVE_VERIFICATION_CODE) { // 接收验证码
                register_code.setText(R.string.get_verify_code);
                register_code.setClickable(true);
                // Restores the starting value so the next successful code request counts down from
                // 60 again.
                countdown = 60;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                if (result == SMSSDK.RESULT_COMPLETE) {// 回调完成
                	// 提交验证码成功
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 验证成功，提交注册
                        isVerified = true;
                        mPhoneNum = register_phone.getText().toString().trim();
                        mVerifyCode = register_verification.getText().toString().trim();
                        // The verified phone and code are kept so a later tap on register can skip
                        // the SDK submit when neither field has changed.
                        commitVerificationCode();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        CommonUtil.showToast(getContext(), getString(R.string.user_verify_code_has_send));
                        register_code.setText(getString(R.string.user_bind_resend) + "(" + countdown + ")");
                        // Only one timer runs at a time; a second success event while the
                        // countdown is alive just updates the label.
                        if (timer_thread == null || !timer_thread.isAlive()) {
                        timer_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each pass shows the current value, sleeps one second, then
                                // decrements, so the label goes 60, 59 … 1 and the loop ends when
                                // countdown reaches 0.
                                while (countdown > 0 && !thread_stop_flag) {
                                    handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
                                    if (countdown <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    countdown--;
                                }
                                // When the view was destroyed the reset message is skipped, so the
                                // button is not touched after the page ends.
                                if (!thread_stop_flag)
                                    handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
                            }
                        });
                        timer_thread.start();
                        }
                    } else if (event == 0) {
                        // 验证码验证出错
                        JSONObject jsonObject = JSON.parseObject(((Throwable) msg.obj).getMessage());
                        if (jsonObject != null) {
                            CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                            // The button was disabled when the code was requested, so an error has
                            // to enable it again or the user could not retry.
                            if (!register_code.isClickable())
                                register_code.setClickable(true);
                        }
                    }
                } else {

                    // Any result other than RESULT_COMPLETE is reported the same way, by reading
                    // "detail" from the Throwable's JSON message.
                    JSONObject jsonObject = JSON.parseObject(((Throwable) msg.obj).getMessage());
                    if (jsonObject != null) {
                        CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                        if (!register_code.isClickable())
                            register_code.setClickable(true);
                    }
                }
            }
        }
    };

    private void initSDK() {
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // event goes into arg1, result into arg2 and data into obj; what is left unset,
                // which routes the message to the SDK branch of the handler.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        // Every click is gated on network state, including the login link and country picker.
        boolean isNWConnected = CommonUtil.netWorkStatus(CAppliction.get());
        if (!isNWConnected) {
            CommonUtil.showToast(getContext(), getContext().getString(R.string.common_network_unavailable));
        } else {
            // Read once before the switch; only the code request uses it, and only checks that it
            // is non-empty.
            String phoneNums = register_phone.getText().toString();
            switch (v.getId()) {
                case R.id.select_country:
                    // The result comes back through onFragmentResult under REQUEST_CODE.
                    openPageForResult("RegisterSelectCountry", null, CoreAnim.none, REQUEST_CODE);
                    break;
                case R.id.register_login:
                    startFragment("FragmentLogin", null, CoreAnim.none);
                    break;
                case R.id.register_code:        // 验证码
                    if (phoneNums.length() == 0)
                        CommonUtil.showToast(getContext(), getString(R.string.common_enter_telphone));
                    else
                        registerVerificationCode(phoneNums);
                    break;
                case R.id.register_commit:      // 注册
                    // Closes the keyboard before validation so any toast or dialog it raises is
                    // not covered.
                    hideInputMethod();
                    registerCommit();
                    break;
                case R.id.country_lvcountry:
                    openPageForResult("RegisterSelectCountry", null, CoreAnim.none, REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the country picker's request with result code 0 is handled; data is read without a
        // null check.
        if (requestCode == REQUEST_CODE && resultCode == 0) {
            String country = data.getExtras().getString("country");
            // The first character of the returned area value is dropped, so "+44" would become
            // "44" and be sent to the SDK as the area code.
            areaNums = data.getExtras().getString("area").substring(1);
            select_country.setText(country + "+" + areaNums);
        }
    }

    private void registerVerificationCode(String phoneNums) {
        // 获取验证码
        SMSSDK.getVerificationCode(areaNums, phoneNums);
        // Disabled right away so repeated taps do not send several SMS requests while the SDK
        // answers.
        register_code.setClickable(false);
    }

    private boolean phoneNumsRules(String phoneNums) {
        // Valid only for exactly 11 characters that also match the mobile pattern; an empty input
        // gets a prompt, any other failure returns false silently.
        boolean result = false;
        if (isMatchLength(phoneNums, 11) && isPhoneNumber(phoneNums))
            result = true;
        else if (phoneNums.length() == 0)
            CommonUtil.showToast(getContext(), getString(R.string.common_enter_telphone));
        return result;
    }

    // 校验字符串长度
    public boolean isMatchLength(String str, int length) {
        // An empty string is rejected even when length is 0.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    public boolean isPhoneNumber(String mobileNums) {
        // Accepts 11 digits starting with 1 and a second digit of 3, 5, 7 or 8; "13812345678"
        // matches, "12812345678" does not.
        String telRegex = "[1][3578]\\d{9}";
        return !TextUtils.isEmpty(mobileNums) && mobileNums.matches(telRegex);
    }

    private void registerEmail() {
        if (register_email.getText().toString().trim().length() == 0) {
            Toast.makeText(getContext(), getString(R.string.user_bind_email_empty_tips), Toast.LENGTH_LONG).show();
        }
        // Matches a local part of letters, digits, "_", "-" or ".", then "@", then either
        // dot-separated labels or a bracketed dotted numeric address, ending in a 2–4 letter or
        // 1–3 digit last part.
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(register_email.getText().toString().trim());
        if (matcher.matches() == false) {
            Toast.makeText(getContext(), getString(R.string.user_mail_format_error), Toast.LENGTH_LONG).show();
        }
    }

    private void registerCommit() {
        // Checks run in order and only the first failure is reported, so a missing phone hides
        // every later problem.
        if (StringUtils.isEmpty(register_phone.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.user_bind_phone_empty_tips), Toast.LENGTH_LONG).show();
        } else if (register_verification.getText().toString().trim().length() <= 0) {
            CommonUtil.showToast(getContext(), getString(R.string.verify_code_empty_tips));
        } else if (StringUtils.isEmpty(register_user.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.user_bind_username_empty_tips), Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmpty(register_password.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.password_empty_tips), Toast.LENGTH_LONG).show();
        } else if (register_password.getText().toString().length()<6||register_password.getText().toString().length()>20) {
            CommonDialog.getInstance().showChangePwdTip();
        }else if(!CommonUtil.isUserName(register_user.getText().toString().trim())){
            Toast.makeText(getContext(), getString(R.string.username_not_match_tips), Toast.LENGTH_LONG).show();
        }else if (isVerified && register_verification.getText().toString().trim().equals(mVerifyCode)
                && register_phone.getText().toString().trim().equals(mPhoneNum)) {
            // 可以提交注册
            commitVerificationCode();
        } else {
            // 提交验证码和手机号
            SMSSDK.submitVerificationCode(areaNums, register_phone.getText().toString(), register_verification.getText().toString().trim());
        }
    }

    // 提交注册信息
    private void commitVerificationCode() {
        // The phone and username are sent as typed and the password only as its MD5 hash under the
        // key "registPas".
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", register_phone.getText().toString()));
        params.add(new BasicNameValuePair("registPas", MD5.Md5Encryp(register_password.getText().toString())));
        params.add(new BasicNameValuePair("username", register_user.getText().toString()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.user_registering), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... value) {
                List<NameValuePair> param = value[0];
                HttpResult result = null;
                try {
                    // Any exception leaves result null, which handleResult reports as a failed
                    // registration.
                    result = HttpRequestUtil.doPost(Var.REGIST_URL, param);
                } catch (Exception e) {
                    Log.e(TAG, "请求失败");
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    try {
                        JSONObject jsonObj = JSON.parseObject(result.getResult());
                        // A missing "status" makes the unboxing throw NullPointerException, which
                        // the catch below turns into the failure toast; a non-zero status shows
                        // nothing.
                        if (jsonObj.getInteger("status") == 0) {
                            String token = jsonObj.getString("token");
                            // The token from the reply is stored with the username and phone so
                            // the user is signed in after registering.
                            CommonUtil.saveUserInfo(getContext(), new User(register_user.getText().toString(), register_phone.getText().toString(), token));
                            CommonUtil.showToast(getContext(), getString(R.string.user_register_success));
                            // The flag defaults to true, so the first registration on this install
                            // takes the branch that may open MainActivity.
                            boolean isFirstUse = CommonUtil.getSession(getContext()).getBoolean("isFirstUse", true);
                            if (isFirstUse) {
                                CommonUtil.saveSession(getContext(), "isFirstUse", false);
                                // Compares the top activity's class name, so MainActivity is
                                // started only when it is not already in front; otherwise the
                                // event tells it to show its home page.
                                if(!"com.rallavo.emim.activity.MainActivity".equals(getRunningActivityName())){
                                    Intent intentMain = new Intent(getActivity(), MainActivity.class);
                                    getActivity().startActivity(intentMain);
                                    getActivity().finish();
                                }else{
                                    EventBus.getDefault().post("home_main");
                                }
                            } else {
                                EventBus.getDefault().post("home_main");
                            }
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(getContext(), getString(R.string.user_register_fail));
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.user_register_fail));
                }
            }
        }).execute(params);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Any view attached to this window gives a token that closes the keyboard; the commit
        // button is used here.
        imm.hideSoftInputFromWindow(register_commit.getWindowToken(), 0);
    }

    private String getRunningActivityName(){
        ActivityManager activityManager = (ActivityManager) getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the single most recent task and returns the class name of the activity on top of
        // it.
        return activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
    }

    @Override
    public void onDestroy() {
        // Repeats the unregister from onDestroyView in case the fragment is destroyed without that
        // call having run.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown loop at its next check and stops it from sending the final reset
        // message.
        thread_stop_flag = true;
        SMSSDK.unregisterAllEventHandler();
        // the countdown's and the SDK's messages still queued end with the page
        handler.removeCallbacksAndMessages(null);
    }
}
