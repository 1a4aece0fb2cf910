/*
 * Starts password recovery by email. The typed address is checked on the device and then posted to
 * the server, and on success the flow moves on to RetrievePwdVerifyCodeFragment. onCreateView runs
 * initView, initData and initListener in that order, because the later two use the views that
 * initView finds. onClick sends the back button to popToBack and the next button to commitEmail,
 * which validates the input before calling commitEmailNums. That method posts the address through
 * MyAsyncTaskGen: its executeTask makes the request and its handleResult reads the JSON reply.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RetrievePwdEmailFragment extends BaseFragment implements View.OnClickListener {
	private Button email_back;
	private RelativeLayout ll_fragment_title;
	private Button email_next;
	private EditText email_input;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.retrievepwd_email, container, false);
		initView(view);
		initData();
		initListener();
		return view;
	}

	private void initData() {
		ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
		// Same rule as the other title bars: full app bar height from KITKAT on, otherwise 28dp
		// less, converted to pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.height = CommonUtil.getAppBarHeight(getContext());
		} else {
			layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28.0F, getContext());
		}
		ll_fragment_title.setLayoutParams(layoutParams);
	}

	private void initListener() {
		email_back.setOnClickListener(this);
		email_next.setOnClickListener(this);
		email_input.setOnClickListener(this);
	}

	private void initView(View view) {
		email_back = (Button) view.findViewById(me.iwf.photopicker.R.id.back);
		ll_fragment_title = (RelativeLayout) view.findViewById(R.id.ll_fragment_title);
		email_next = (Button) view.findViewById(R.id.email_next);
		email_input = (EditText) view.findViewById(R.id.email_input);
		TextView tv = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
		tv.setText(R.string.retrieve_email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case me.iwf.photopicker.R.id.back :
				popToBack();
				break;
			case R.id.email_next :
				commitEmail();
				break;
			default :
				break;
		}
	}

	private void commitEmail() {
		// Blank or whitespace-only input stops here with a toast; the trimmed text is what gets
		// checked and sent.
		if (email_input.getText().toString().trim().length() == 0) {
			CommonUtil.showToast(getContext(), getString(R.string.user_bind_email_empty_tips));
		} else {
			Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
			Matcher matcher = pattern.matcher(email_input.getText().toString().trim());
			if (!matcher.matches()) {
				CommonUtil.showToast(getContext(), getString(R.string.user_mail_format_error));
			} else {
				commitEmailNums(email_input.getText().toString().trim());
			}
		}
	}

	private void commitEmailNums(final String email) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
			@Override
			public HttpResult executeTask(List<NameValuePair>... params) {
				final List<NameValuePair> param = params[0];
				// Stays null when doPost throws, and handleResult treats null the same as a reply
				// that is not OK.
				HttpResult result = null;
				try {
					result = HttpRequestUtil.doPost(Var.CHECK_EMAIL_URL, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void handleResult(HttpResult result) {
				// Moving on needs an OK reply whose status is "0"; any other status shows the
				// server's msg text instead.
				if (result != null && result.isOK()) {
					try {
						JSONObject jsonObject = JSON.parseObject(result.getResult());
						if ("0".equals(jsonObject.getString("status"))) {
							// The verify-code step receives the keys phoneOremailNum, title and
							// type; type "email" marks this path, and no areaNums key is sent.
							Bundle bundle = new Bundle();
							bundle.putString("phoneOremailNum", email);
							bundle.putString("title", getString(R.string.retrieve_email));
							bundle.putString("type", "email");
							startFragment("RetrievePwdVerifyCodeFragment", bundle, CoreAnim.none);
						} else {
							CommonUtil.showToast(getContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					CommonUtil.showToast(getContext(), getString(R.string.user_email_verify_fail));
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
}
