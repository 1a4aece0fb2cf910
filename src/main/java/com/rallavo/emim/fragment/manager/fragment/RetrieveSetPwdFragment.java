/*
 * Last step of password recovery: after checking the new password locally, it posts the MD5 hash
 * of the password with the user's phone number or email to Var.RESET_PWD_URL. When the reply's
 * status is 0, it pops the earlier retrieve page (found by a tag chosen from the type), pops
 * itself, and opens the login page. onCreateView reads the arguments before initView, because
 * initView sets the title from them. Then initData sizes the title bar, and initListener wires the
 * two buttons.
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
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MD5;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RetrieveSetPwdFragment extends BaseFragment implements View.OnClickListener {

    private Button back;
    private EditText input_new_pwd;
    private EditText confirm_new_pwd;
    private Button confirm_pwd;
    private String title;
    private String type;
    private RelativeLayout ll_fragment_title;
    /**
     * The phone number or email from the previous step, sent to the server as "username".
     */
    private String phoneOremailNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.set_new_pwd, container, false);
        Bundle bundle = getArguments();
        phoneOremailNum = bundle.getString("phoneOremailNum");
        title = bundle.getString("title");
        type = bundle.getString("type");
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initData() {

        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            // Before KitKat the title bar is 28dp, converted with dip2px, shorter than the app bar
            // height.
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
    }

    private void initListener() {
        back.setOnClickListener(this);
        confirm_pwd.setOnClickListener(this);

    }

    private void initView(View view) {

        TextView setpwd_title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        setpwd_title.setText(title);

        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        confirm_pwd = (Button) ViewUtils.findView(view, R.id.confirm_pwd);
        input_new_pwd = (EditText) ViewUtils.findView(view, R.id.input_new_pwd);
        confirm_new_pwd = (EditText) ViewUtils.findView(view, R.id.confirm_new_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.confirm_pwd:
                confirmPassword();
                break;
        }
    }

    /**
     * 确定修改密码
     */
    private void confirmPassword() {
        // Checks run in this order: both fields non-empty, then length 6 to 20 inclusive, then
        // equal after trimming. For example, "  abc123 " trims to 6 characters and passes the
        // length check.
        int pwdlLength = input_new_pwd.getText().toString().trim().length();
        if (pwdlLength == 0 || confirm_new_pwd.getText().toString().trim().length() == 0) {
            CommonUtil.showToast(CAppliction.get(), getString(R.string.password_empty_tips));
        } else if (pwdlLength < 6 || pwdlLength > 20) {
            // An out-of-range length opens a dialog instead of a toast.
            CommonDialog.getInstance().showChangePwdTip();
        } else if (!input_new_pwd.getText().toString().trim().equals(confirm_new_pwd.getText().toString().trim())) {
            CommonUtil.showToast(CAppliction.get(), getString(R.string.common_twice_password_not_same));
        } else {
            List<NameValuePair> params = new ArrayList<>();
            // Only the MD5 hash of the confirmation field's text is sent, never the plain
            // password.
            params.add(new BasicNameValuePair("newPas", MD5.Md5Encryp(confirm_new_pwd.getText()
                    .toString())));
            params.add(new BasicNameValuePair("username", phoneOremailNum));
            MyAsyncTaskGen<List<NameValuePair>, HttpResult> generation = new MyAsyncTaskGen(getContext(), getString(R
                    .string.user_changing_password), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... list) {
                    List<NameValuePair> param = list[0];
                    HttpResult result = null;
                    try {
                        // Any exception leaves the result null, which handleResult turns into the
                        // failure toast.
                        result = HttpRequestUtil.doPost(Var.RESET_PWD_URL, param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void handleResult(HttpResult result) {
                    if (result != null && result.isOK()) {
                        try{
                            JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                            // optInt gives 0 when "status" is absent or not a number, so such a
                            // reply also takes the success path.
                            if (jsonObj.optInt("status") == 0) {//修改密码成功跳转到登录页面
                                CommonUtil.showToast(getContext(), getContext().getString(R
                                        .string.user_update_password_success));
                                // The earlier retrieve page is found by the tag that matches the
                                // type, so the back stack unwinds past it before login opens.
                                if ("email".equals(type)) {
                                    BaseFragment emailFragment = (BaseFragment) getFragmentManager()
                                            .findFragmentByTag("RetrievePwdEmailFragment");
                                    emailFragment.popToBack();
                                } else if ("phone".equals(type)) {
                                    BaseFragment phoneFragment = (BaseFragment) getFragmentManager()
                                            .findFragmentByTag("RetrievePwdPhoneFragment");
                                    phoneFragment.popToBack();
                                }
                                // Pops itself before starting the login page, which gets no
                                // arguments.
                                RetrieveSetPwdFragment.this.popToBack();
                                startFragment("FragmentLogin", null, CoreAnim.none);
                            } else {
                                // Any non-zero status shows the server's "msg" text. The user
                                // stays on this page to try again.
                                CommonUtil.showToast(getContext(), jsonObj.optString("msg"));
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtil.showToast(getContext(), getString(R.string.user_change_password_fail));
                    }
                }
            });
            generation.execute(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops this page only when the action value is 4. The superclass result is still returned
        // in every case.
        if (event.getAction() == 4) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

}
