/*
 * Login screen that checks for a non-empty name and password and posts the name with an MD5 hash
 * of the password to the login URL in a background task. On status 0 it saves the user. An account
 * with no phone number is shown the bind tip and sent to FragmentOldUserLogin. Any other account
 * gets the push subscription and the chat client, then either starts MainActivity on first use
 * when another activity hosts the fragment, or posts "home_main" on EventBus. The root layout also
 * scrolls the form up while the soft keyboard covers the commit button, and tapping the background
 * hides the keyboard.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;

import com.alibaba.fastjson.JSONException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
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
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登陆
 *
 */
public class FragmentLogin extends BaseFragment implements View.OnClickListener{

    private EditText login_name;
    private EditText login_password;
    private Button login_commit;
    private TextView login_forget_pw;
    private TextView login_register;
    private RelativeLayout login;
    private String loginID;
    private String password;
    Bundle bundle;
    private AVIMClientCallback avimClientCallback;
    /**
     * Captured when the view is created and compared after a successful first login to decide
     * whether MainActivity must be started.
     */
    private String runningActivityName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_login,container,false);
        runningActivityName = getRunningActivityName();
        // initView must come before addLayoutListener and initListener, which use the login and
        // login_commit views that it looks up.
        initView(view);
        addLayoutListener(login,login_commit);
        initListener();
        bundle = getArguments();
        return view;
    }

    private void initView(View view) {
        login_name = (EditText) ViewUtils.findView(view, R.id.login_name);
        login_password = (EditText) ViewUtils.findView(view, R.id.login_password);
        login_commit = (Button) ViewUtils.findView(view, R.id.login_commit);
        login_forget_pw = (TextView) ViewUtils.findView(view, R.id.login_forget_pw);
        login_register = (TextView) ViewUtils.findView(view, R.id.login_register);
        login = (RelativeLayout) ViewUtils.findView(view, R.id.login);
    }


    /**
     * 获取当前正在运行的activity名字
     * @return
     */
    private String getRunningActivityName(){
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the most recent task; get(0) relies on the call returning at
        // least one task.
        String runningActivity = am.getRunningTasks(1).get(0).topActivity.getClassName();
        return runningActivity;
    }

    //EditText设置
    private View.OnTouchListener clearTextListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int curX = (int) event.getX();
                    final EditText et = (EditText) v;
                    if (curX > v.getWidth() - 40 && !TextUtils.isEmpty(et.getText())) {
                        et.setText("");
                        int cacheInputType = et.getInputType();
                        et.setInputType(InputType.TYPE_NULL);
                        et.onTouchEvent(event);
                        et.setInputType(cacheInputType);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    };

    private void initListener() {
        login_commit.setOnClickListener(this);
        login_forget_pw.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    /**
     * 监听键盘弹出
     * @param main 监听界面
     * @param scroll 需要滚动的界面控件
     */
    public void addLayoutListener(final View main, final View scroll) {
        // On each layout pass, more than 150 pixels between the root height and the visible frame
        // bottom counts as the keyboard being open. E.g. root 1920, rect.bottom 1100 leaves 820
        // hidden; a button at window y 1000 with height 120 gives 1000 + 120 - 1100 = 20, so the
        // form scrolls up 20 pixels to put the button's bottom at the visible edge.
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                //判断可见高度
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                if (mainInvisibleHeight > 150) {
                    //给滚动的view赋滚动距离
                    //获取scrollToView在窗体的坐标
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    //计算主界面需要滚动的高度
                    int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, srollHeight);
                } else {
                    //界面复位
                    main.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                //隐藏软件盘
                hideInputMethod();
                break;
            case R.id.login_commit:
                loginCommit();
                break;
            case R.id.login_register:
                startFragment("FragmentRegister",null,CoreAnim.none);
                break;
            case R.id.login_forget_pw:
                startFragment("RetrievePwdFragment",null,CoreAnim.none);
                break;
        }

    }

    /**
     * 验证用户名和密码不同为空
     * @return
     */
    private boolean verifyNullVal() {

        boolean b = false;
        //验证非空
        loginID = login_name.getText().toString().trim();
        password = login_password.getText().toString().trim();
        if ("".equals(loginID)){
            CommonUtil.showToast(getContext(),getString(R.string.common_enter_username));
        }else if ("".equals(password)){
            CommonUtil.showToast(getContext(),getString(R.string.common_enter_password));
        }else {
            b = true;
        }

        return b;
    }

    private void loginCommit() {

        //隐藏软件盘
        hideInputMethod();
        if (verifyNullVal()){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", loginID));
            // The trimmed password is sent only as its MD5 hash.
            params.add(new BasicNameValuePair("password", MD5.Md5Encryp(password)));

            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.user_logging), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    HttpResult execute = null;
                    try {
                        // An exception leaves execute null, which handleResult reports with the
                        // request-timeout toast.
                        execute = HttpRequestUtil.doPost(Var.LOGIN_URL, params[0]);
                    } catch (Exception e) {
                        //登录过程中出错==》网络出错
                    }
                    return execute;
                }
                @Override
                public void handleResult(HttpResult result) {
                    if (result != null && result.isOK()){
                        try {
                            JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                            if (jsonObj != null){
                                // A status of 0 means success; any other status shows the server's
                                // msg text.
                                if(0 == jsonObj.optInt("status")){
                                    String token = jsonObj.optString("token");
                                    User newUser = new User(jsonObj.optString("nickname"),
                                            jsonObj.optString("phoneNum"),jsonObj.optString("email"),
                                            token);
                                    //保存登录信息
                                    CommonUtil.saveUserInfo(getContext(),newUser);
                                    //判断是否绑定手机
                                    if(("null".equals(jsonObj.optString("phoneNum"))) || jsonObj.optString("phoneNum").isEmpty()){
                                        CommonDialog.getInstance().showBindTip();
                                        startFragment("FragmentOldUserLogin",null,CoreAnim.none);            //跳转登录界面
                                    }else{
                                        hideInputMethod();
                                        openLeanCloud();
                                        CommonUtil.showToast(getContext(),getString(R.string.user_login_success));
                                        //登录成功
                                        //第一次登陆
                                        if (CommonUtil.getSession(getContext()).getBoolean("isFirstUse",true)){
                                            CommonUtil.saveSession(getContext(),"isFirstUse",false);
                                            if (!"com.rallavo.emim.activity.MainActivity".equals(runningActivityName)){
                                                Intent intentMain = new Intent(getActivity(),MainActivity.class);
                                                getActivity().startActivity(intentMain);
                                                getActivity().finish();
                                            }else {
                                                EventBus.getDefault().post("home_main");
                                            }
                                        }else {
                                            EventBus.getDefault().post("home_main");
                                        }
                                    }

                                }else {
                                    CommonUtil.showToast(getContext(), jsonObj.optString("msg"));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }else {
                        CommonUtil.showToast(getContext(),getString(R.string.common_request_timeout));
                    }
                }
            }).execute(params);

        }
    }

    /**
     *隐藏软件盘
     */
    private void hideInputMethod() {
        // Hides the keyboard for the window tokens of both fields, whichever one holds focus.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(login_name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(login_password.getWindowToken(), 0);
    }


    /*****LeanCloud*****
     * 登陆成功后-开启推送服务
     */
    private void openLeanCloud() {

        // Runs only when a saved user exists. It subscribes the push channel named after the
        // user's name with MainActivity as the target, saves the device installation in the
        // background, and opens the chat client under the same name when it is not empty. The
        // callback ignores the outcome.
        if (CommonUtil.getUserInfo(getContext()) != null){
            PushService.subscribe(getContext(), CommonUtil.getUserInfo(getContext()).getName(), MainActivity.class);
            //保存设备实例
            AVInstallation.getCurrentInstallation().saveInBackground();

            //登录leanCloud
            try {
                String userName = CommonUtil.getUserInfo(getContext()).getName();
                if (!TextUtils.isEmpty(userName)) {
                    avimClientCallback = new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {

                        }
                    };
                    LCChatKit.getInstance().open(userName,avimClientCallback);
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.KEYCODE_BACK){
            popToBack();
        }

        return super.onKeyDown(keyCode, event);
    }
}
