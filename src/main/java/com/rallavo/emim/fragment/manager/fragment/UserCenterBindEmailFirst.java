/*
 * First step of binding an email: the entered address is trimmed, checked for emptiness and
 * format, then posted to the bind-verify URL on a background task. A status 0 reply opens
 * UserCenterBindEmailSecond with the address in a bundle, while other replies show the server's
 * message. The back button and the key handler both pop this fragment.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserCenterBindEmailFirst extends BaseFragment implements View.OnClickListener {
    private Button back;
    private Button bind_next;
    private EditText input_bind_email;
    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bind_email_first, container, false);
        initView(view);
        initListener();
		return view;
	}

    private void initListener() {
        // On KitKat and later the title bar gets the full app-bar height; below KitKat, 28dp
        // converted to pixels is subtracted from it.
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28.0F, getContext());
        }

        ll_fragment_title.setLayoutParams(layoutParams);

        back.setOnClickListener(this);
        bind_next.setOnClickListener(this);

        input_bind_email.setOnClickListener(this);
    }

    private void initView(View view) {
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        // The back and title ids come from the photopicker library's R class, and onClick matches
        // against the same id.
        back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(getContext().getString(R.string.common_bind_email));

        bind_next = (Button) ViewUtils.findView(view, R.id.bind_next);
        input_bind_email = (EditText) ViewUtils.findView(view,R.id.input_bind_email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.bind_next:
                bindEmail();
                break;
        }
    }

    private void bindEmail() {
        // Input is trimmed first, so whitespace-only text counts as empty.
        if (input_bind_email.getText().toString().trim().length() == 0) {
            Toast.makeText(getContext(),getString(R.string.user_bind_email_empty_tips),Toast.LENGTH_LONG).show();
        } else {
            // 判断邮箱合法性
            Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
            Matcher m = p.matcher(input_bind_email.getText().toString().trim());
            if (!m.matches()) {
                Toast.makeText(getContext(),getString(R.string.user_mail_format_error),Toast.LENGTH_LONG).show();
            } else{
                bindNextStep();
            }
        }
    }

    private void bindNextStep() {
        List<NameValuePair> params = new ArrayList<>();

        // The same trimmed text that passed validation is sent as email.
        params.add(new BasicNameValuePair("email",input_bind_email.getText().toString().trim()));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... param) {
                List<NameValuePair> tmp = param[0];
                HttpResult result = null;
                try {
                    // Any exception leaves result null, which leads to the network-error toast.
                    result = HttpRequestUtil.doPost(Var.BIND_VERIFY_EMAIL_URL, tmp);
                } catch (Exception e) {}
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    try {
                        final JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());

						// optInt yields 0 when status is missing, so a reply without status is
						// treated as success.
						if (jsonObj.optInt("status") == 0) {
							Bundle bundle = new Bundle();
							// The address is read again from the field when the reply arrives, not
							// captured when the request was sent.
							bundle.putString("email", input_bind_email.getText().toString().trim());
							startFragment("UserCenterBindEmailSecond", bundle, CoreAnim.none);
						} else {
							CommonUtil.showToast(getContext(), jsonObj.optString("msg"));
						}
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(UserCenterBindEmailFirst.this.getContext(), getString(R.string.network_request_error_tips));
                }
            }
        }).execute(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is popped only for the matching action; super.onKeyDown is called in every
        // case.
        if (event.getAction() == 4) {
            popToBack();
        }

        return super.onKeyDown(keyCode,event);
    }
}
