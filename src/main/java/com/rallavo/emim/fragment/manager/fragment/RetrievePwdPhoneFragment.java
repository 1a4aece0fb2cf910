/*
 * Starts password recovery by phone number, with a country dialing code chosen in
 * RegisterSelectCountry. Tapping the country field opens that picker with REQUEST_CODE.
 * onFragmentResult stores the returned code without its "+" in areaNums and shows it next to the
 * country name. Tapping next posts the typed number to the server. When the reply's status is "0",
 * the number, a title, type "phone" and areaNums go on to RetrievePwdVerifyCodeFragment.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RetrievePwdPhoneFragment extends BaseFragment implements View.OnClickListener {
	private Button phone_back;
	private RelativeLayout ll_fragment_title;
	private TextView select_country;
	private Button phone_next;
	private EditText phone_input;
	/**
	 * Ties the picker's result to this page; onFragmentResult ignores results that carry any other
	 * request code.
	 */
	private int REQUEST_CODE = 8;
	/**
	 * Dialing code without the "+", used until a country is picked; it goes only to the
	 * verify-code step, not into the phone check request.
	 */
	private String areaNums = "86";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.retrievepwd_phone, container, false);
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
			layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28.0F, getContext());
		}
		ll_fragment_title.setLayoutParams(layoutParams);
	}

	private void initListener() {
		phone_back.setOnClickListener(this);
		select_country.setOnClickListener(this);
		phone_next.setOnClickListener(this);
		phone_input.setOnClickListener(this);
	}

	private void initView(View view) {
		phone_back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
		ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
		select_country = (TextView) ViewUtils.findView(view, R.id.select_country);
		phone_next = (Button) ViewUtils.findView(view, R.id.phone_next);
		phone_input = (EditText) ViewUtils.findView(view, R.id.phone_input);
		TextView tv = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
		tv.setText(R.string.retrieve_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case me.iwf.photopicker.R.id.back :
				popToBack();
				break;
			case R.id.select_country :
				// 跳转到选择国家列表
				openPageForResult("RegisterSelectCountry", null, CoreAnim.none, REQUEST_CODE);
				break;
			case R.id.phone_next :
				// 验证手机
				commitPhoneNums(phone_input.getText().toString());
				break;
			default :
				break;
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// 处理选择国家回调
		if (requestCode == REQUEST_CODE && resultCode == 0) {
			String country = data.getExtras().getString("country");
			areaNums = data.getExtras().getString("area");
			// The picker's area starts with "+", so dropping the first character leaves the bare
			// digits; "+44" becomes "44", and the label then reads "Name+44".
			areaNums = areaNums.substring(1);
			select_country.setText(country + "+" + areaNums);
		}
	}

	private void commitPhoneNums(final String phoneNum) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries only the typed number, untrimmed, under the key phoneNum, without
		// areaNums.
		params.add(new BasicNameValuePair("phoneNum", phone_input.getText().toString()));

		new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
			@Override
			public HttpResult executeTask(List<NameValuePair>... params) {
				final List<NameValuePair> param = params[0];
				HttpResult result = null;
				try {
					result = HttpRequestUtil.doPost(Var.CHECK_PHONE_URL, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void handleResult(HttpResult result) {
				// Moving on needs an OK reply with status "0"; a null or failed reply shows the
				// verify-fail toast, and any other status shows the server's msg.
				if (result != null && result.isOK()) {
					try {
						JSONObject jsonObject = JSON.parseObject(result.getResult());
						if ("0".equals(jsonObject.getString("status"))) {
							Bundle bundle = new Bundle();
							bundle.putString("phoneOremailNum", phoneNum);
							bundle.putString("title", getString(R.string.retrieve_phone));
							bundle.putString("type", "phone");
							// Unlike the email path, the dialing code is passed on so that the
							// verify-code step has it.
							bundle.putString("areaNums", areaNums);
							startFragment("RetrievePwdVerifyCodeFragment", bundle, CoreAnim.none);
						} else {
							CommonUtil.showToast(getContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					CommonUtil.showToast(getContext(), getString(R.string.user_phone_verify_fail));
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
