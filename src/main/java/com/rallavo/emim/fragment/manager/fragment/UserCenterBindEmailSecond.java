/*
 * Second step of binding an email address: the user types the verification code, and the fragment
 * posts it with the email from its arguments to the bind endpoint on a background task.
 * onCreateView inflates the layout, initView looks up the widgets, and initListener sizes the
 * title bar and routes clicks to onClick. When the server's JSON reports a status of 0, the stored
 * user record is rewritten with the new email. Both bind pages are then popped and the user center
 * page is started. Any other answer, or a failed request, only shows a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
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
import org.json.JSONObject;

/**
 * Expects to be started with an "email" argument, and uses the base fragment's popToBack and
 * startFragment for navigation.
 */
public class UserCenterBindEmailSecond extends BaseFragment implements View.OnClickListener{

    private Button back, bind_email;
    private RelativeLayout ll_fragment_title;
    private EditText bind_email_code;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bind_email_second, container, false);
        initView(view);
        initListener();

        return view;
    }

    private void initListener() {

        // The title bar takes the app bar height. On releases before KitKat, 28dp is taken off, so
        // the bar is shorter there.
        ViewGroup.LayoutParams params = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.height = CommonUtil.getAppBarHeight(getContext());
        }else {
            params.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(params);

        back.setOnClickListener(this);
        bind_email.setOnClickListener(this);
        // The code field is also routed to onClick, but no case there matches its id, so tapping
        // it does nothing.
        bind_email_code.setOnClickListener(this);

    }

    private void initView(View view) {

        back = (Button) ViewUtils.findView(view, R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        bind_email = (Button) ViewUtils.findView(view, R.id.bind_email);
        bind_email_code = (EditText) ViewUtils.findView(view, R.id.bind_email_code);

        TextView title = (TextView) ViewUtils.findView(view, R.id.title);
        title.setText(getContext().getString(R.string.common_bind_email));

    }

    @Override
    public void onClick(View v) {

        // Ids other than back and bind_email fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.back:
                popToBack();
                break;
            case R.id.bind_email:
                bindEmail();
                break;
        }

    }

    private void bindEmail() {

        // Whitespace-only input counts as empty and sends nothing. The value posted below is the
        // untrimmed text, so surrounding spaces still reach the server.
        if(bind_email_code.getText().toString().trim().length() <= 0) {
            CommonUtil.showToast(getContext(), getString(R.string.user_bind_verify_code_empty_tips));
        }else {
            // Declared final so the result callback can store the same email in the user record
            // after a successful bind.
            final String email = (String) getArguments().get("email");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("code", bind_email_code.getText().toString()));

            // 请求绑定邮箱
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                    getContext(),
                    getString(R.string.common_loading),
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                        // Runs through the task helper. Any exception from the post becomes a null
                        // result, which handleResult reports with the failure toast.
                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {

                            List<NameValuePair> param = params[0];
                            HttpResult result = null;
                            try {
                                result = HttpRequestUtil.doPost(Var.BIND_EMAIL_CODE_URL, param);
                            } catch (Exception e) {
                                result = null;
                            }
                            return result;

                        }

                        @Override
                        public void handleResult(HttpResult result) {

                            // A null result and a result that is not OK both lead to the generic
                            // bind-failure toast.
                            if (result != null && result.isOK()) {
                                try {
                                    JSONObject jsonObj = CommonUtil.parseToJSONObj(result
                                            .getResult());

                                    // optInt yields 0 when "status" is absent, so an answer object
                                    // without that field takes the success branch.
                                    if (jsonObj.optInt("status") == 0) {  // 绑定成功
                                        // The user record is rebuilt from the stored one: name and
                                        // token are kept, the stored id is passed in the phone
                                        // position, and the new email is swapped in.
                                        String name = CommonUtil.getUserInfo(getContext()).getName();
                                        String token = CommonUtil.getUserInfo(getContext()).getToken();
                                        String phone = CommonUtil.getUserInfo(getContext()).getId();
                                        CommonUtil.saveUserInfo(getContext(), new User(name, phone, email, token));
                                        CommonUtil.showToast(getContext(), getString(R.string.user_bind_email_success));

                                        // The first step is found by its tag and popped before
                                        // this page, so both bind pages are gone before the user
                                        // center page starts.
                                        BaseFragment firstFragment = (BaseFragment) getFragmentManager().findFragmentByTag("UserCenterBindEmailFirst");
                                        firstFragment.popToBack();

                                        popToBack();
                                        startFragment("SlidingUserCenter", null, CoreAnim.none);

                                    } else {
                                        CommonUtil.showToast(getContext(), jsonObj.optString("msg"));
                                    }

                                } catch (JSONException | NullPointerException e) {
                                    // A JSONException or NullPointerException while reading the
                                    // answer is only logged, so the user sees no message in that
                                    // case.
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtil.showToast(getContext(), getString(R.string.user_bind_email_fail));
                            }
                        }
                    }).execute(params);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The base class's onKeyDown still runs whether or not popToBack was called.
        if(event.getAction() == KeyEvent.KEYCODE_BACK)
            popToBack();

        return super.onKeyDown(keyCode, event);
    }

}
