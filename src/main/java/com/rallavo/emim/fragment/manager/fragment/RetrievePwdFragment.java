/*
 * Entry page of password recovery that offers two routes, by email or by phone. onCreateView finds
 * the views, sizes the title bar for the platform version and then makes this fragment the click
 * listener of all three buttons. onClick pops back on the back button, or opens
 * RetrievePwdEmailFragment or RetrievePwdPhoneFragment by name, with no arguments and no
 * animation.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

public class RetrievePwdFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout retrieve_email;
	private RelativeLayout retrieve_phone;
	private Button retrieve_back;
	private RelativeLayout ll_fragment_title;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.retrieve_pwd, container, false);
		initView(view);
		initData();
		initListener();
		return view;
	}

	private void initData() {
		ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
		// From KITKAT on, the title bar is the full app bar height; earlier versions subtract 28dp
		// converted to pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.height = CommonUtil.getAppBarHeight(getContext());
		} else {
			layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28.0F, getContext());
		}
		ll_fragment_title.setLayoutParams(layoutParams);
	}

	private void initListener() {
		retrieve_email.setOnClickListener(this);
		retrieve_phone.setOnClickListener(this);
		retrieve_back.setOnClickListener(this);
	}

	/**
	 * Must run before initData and initListener, which dereference the fields set here.
	 */
	private void initView(View view) {
		retrieve_email = (RelativeLayout) view.findViewById(R.id.retrieve_email);
		retrieve_phone = (RelativeLayout) view.findViewById(R.id.retrieve_phone);
		retrieve_back = (Button) view.findViewById(me.iwf.photopicker.R.id.back);
		ll_fragment_title = (RelativeLayout) view.findViewById(R.id.ll_fragment_title);
		TextView tv = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
		tv.setText(R.string.retrieve_pwd);
	}

	@Override
	public void onClick(View v) {
		// Views are routed by id; any id not listed is ignored.
		switch (v.getId()) {
			case me.iwf.photopicker.R.id.back :
				popToBack();
				break;
			case R.id.retrieve_email :
				// 邮箱找回
				startFragment("RetrievePwdEmailFragment", null, CoreAnim.none);
				break;
			case R.id.retrieve_phone :
				// 手机找回
				startFragment("RetrievePwdPhoneFragment", null, CoreAnim.none);
				break;
			default :
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			popToBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
