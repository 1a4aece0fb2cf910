/*
 * Lets the signed-in user change their password. onCreateView inflates and wires the screen, and a
 * tap on submit runs pwdConformityVal, which checks the inputs and stores the trimmed values.
 * submitNewPwd then posts both passwords, hashed with MD5.Md5Encryp, through MyAsyncTaskGen and
 * reacts to the JSON reply. The oldPwd and newPwd fields carry the values from validation to
 * submission, so the check must run before the request is built. A successful change shows a toast
 * and pops back to the previous fragment; any other outcome shows a toast and leaves the screen
 * open.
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
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MD5;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户中心修改密码界面
 */
public class UserCenterChangePwd extends BaseFragment implements View.OnClickListener {

    private Button back, submit;
    private EditText old_pwd, new_pwd, confirm_pwd;
    private TextView title, input_error;
    private RelativeLayout ll_fragment_title;
    /**
     * 旧密码、新密码
     */
    private String oldPwd, newPwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_changepwd, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        submit = ViewUtils.findView(view, R.id.submit);
        ll_fragment_title = ViewUtils.findView(view, R.id.ll_fragment_title);
        back = ViewUtils.findView(view, R.id.back);
        title = ViewUtils.findView(view, R.id.title);
        title.setText(R.string.common_change_password);
        input_error = ViewUtils.findView(view, R.id.input_error);
        old_pwd = ViewUtils.findView(view, R.id.old_pwd);
        new_pwd = ViewUtils.findView(view, R.id.new_pwd);
        confirm_pwd = ViewUtils.findView(view, R.id.confirm_pwd);
    }

    private void initListener() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // The title bar is sized in code: from KITKAT on it takes the full app bar height, on
        // older releases 28dp less, converted to pixels by dip2px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                popToBack();
                break;
            case R.id.submit:
                submitNewPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void submitNewPwd() {
        // Nothing is sent unless all three checks pass; each failing check shows its own tip and
        // stops there.
        if (pwdConformityVal()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Both values go out as MD5.Md5Encryp hashes under the keys oldPas and newPas, not as
            // the typed text.
            params.add(new BasicNameValuePair("oldPas", MD5.Md5Encryp(oldPwd)));
            params.add(new BasicNameValuePair("newPas", MD5.Md5Encryp(newPwd)));
            // The handler and the progress text are given to the task; execute(params) later hands
            // the list over as params[0].
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.user_changing_password),
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                        @SafeVarargs
                        @Override
                        public final HttpResult executeTask(List<NameValuePair>... params) {
                            List<NameValuePair> param = params[0];
                            HttpResult result = null;
                            // An exception from doPost is printed and leaves result null, which
                            // handleResult reports as a failed change.
                            try {
                                result = HttpRequestUtil.doPost(Var.USER_CHANGEPWD_URL, param);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        public void handleResult(HttpResult result) {
                            if (result != null && result.isOK()) {
                                try {
                                    JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                    // Status 0 means success; for any other status the server's
                                    // msg text is shown and the screen stays open for another try.
                                    if (jsonObj.optInt("status") == 0) {
                                        CommonUtil.showToast(getContext(), getContext().getString(R.string.user_update_password_success));
                                        popToBack();// 返回上一级Fragment
                                    } else {
                                        CommonUtil.showToast(getContext(), jsonObj.optString("msg"));
                                    }
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtil.showToast(getContext(), getString(R.string.user_change_password_fail));
                            }
                        }

                    }).execute(params);
        }
    }

    /**
     * 校验输入的旧密码、新密码及确认密码
     */
    private boolean pwdConformityVal() {
        oldPwd = old_pwd.getText().toString().trim();
        if (oldPwd.length() == 0) {
            CommonUtil.showToast(this.getContext(), getString(R.string.password_empty_tips));
            return false;
        }
        newPwd = new_pwd.getText().toString().trim();
        // Length is counted after trim and must be 6 to 20 characters inclusive: "abc12" (5) fails
        // and opens the tip dialog, while "abc123" (6) passes.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            CommonDialog.getInstance().showChangePwdTip();
            return false;
        }
        // Both sides are trimmed and compared exactly; a mismatch shows the inline input_error
        // label instead of a toast.
        String confirmPwd = confirm_pwd.getText().toString().trim();
        if (!newPwd.equals(confirmPwd)) {
            input_error.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
