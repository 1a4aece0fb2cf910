/*
 * Binds a phone number for a returning user by asking SMSSDK to send an SMS code, checking the
 * code, and then posting the phone number and username to the server. SDK callbacks are wrapped in
 * Messages and passed to `handler`. When verification succeeds, the handler stores the phone and
 * code and calls `loginCommit`. A countdown thread counts `secondsLeft` down and posts to the same
 * handler to update the resend label, and `stop_thread_flag` ends it. After a successful bind, the
 * user info is saved, and the page either starts MainActivity or posts an EventBus event,
 * depending on which activity was on top when the view was created.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LogUtil;
import com.rallavo.emim.activity.MainActivity;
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
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentOldUserLogin extends BaseFragment implements View.OnClickListener {

	private TextView select_country, obtain_code;
	private EditText bind_phone_code, bind_new_phone, bind_new_user;
	private Button bind_commit;
	private String newUser, newPhone, newCode;
	/**
	 * Passed to openPageForResult and matched again in onFragmentResult to pick out the
	 * country-selection result.
	 */
	private static final int REQUEST_CODE = -1; // 选择国家区号请求码
	/**
	 * Shared state: the countdown thread decrements it, the handler displays it, and the handler
	 * resets it to 60 once the countdown finishes.
	 */
	private int secondsLeft = 60;
	/**
	 * Reset to false on every view creation and set to true in onDestroyView; the countdown loop
	 * checks it on each tick.
	 */
	private boolean stop_thread_flag;
	/**
	 * SDK callbacks are sent with `new Message()`, whose `what` is 0, so these negative values
	 * keep countdown messages separate from SDK events in the handler.
	 */
	private final int RESEND_VERIFICATION_CODE = -9; // 重新发送验证码
	private final int RECEIVE_VERIFICATION_CODE = -8; // 验证码發送完成
	/**
	 * Stored without the leading '+'; onFragmentResult strips that character from the chosen area.
	 */
	private String areaNums = "86"; // 默认手机号码区号 KEY
	/**
	 * Phone and code that last passed SMS verification; onClick compares against them so a
	 * verified pair is not resubmitted. Cleared after a successful bind.
	 */
	private String svnewPhone = "";// 暂存手机号
	private String svnewCode = "";// 暂存验证码
	/**
	 * Captured once in onCreateView and used after a successful bind to choose between starting
	 * MainActivity and posting an event.
	 */
	private String runningActivityName;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_old_login, container, false);
		runningActivityName = getRunningActivityName();
		stop_thread_flag = false;
		initSDK();
		initView(view);
		initListener();
		return view;
	}

	// 初始化SDK
	private void initSDK() {
		// Forwards each SDK event, its result and its data through `handler`, so every UI reaction
		// runs in handleMessage rather than in the SDK callback.
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	private String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Class name of the top activity of the most recent task.
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		return runningActivity;
	}

	// 控件初始化
	private void initView(View view) {
		select_country = (TextView) ViewUtils.findView(view, R.id.select_country);
		bind_phone_code = (EditText) ViewUtils.findView(view, R.id.bind_phone_code);
		bind_new_phone = (EditText) ViewUtils.findView(view, R.id.bind_new_phone);
		bind_new_user = (EditText) ViewUtils.findView(view, R.id.bind_new_user);
		bind_commit = (Button) ViewUtils.findView(view, R.id.bind_commit);
		obtain_code = (TextView) ViewUtils.findView(view, R.id.obtain_code);
	}

	// 监听器初始化
	private void initListener() {
		obtain_code.setOnClickListener(this);
		bind_commit.setOnClickListener(this);
		select_country.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// `what` separates the two countdown messages from SDK events, whose event and result
			// travel in arg1 and arg2.
			if (msg.what == RESEND_VERIFICATION_CODE) {
				obtain_code.setText(getString(R.string.user_bind_resend) + "(" + secondsLeft + ")");
			} else if (msg.what == RECEIVE_VERIFICATION_CODE) {
				obtain_code.setText(R.string.get_verify_code);
				obtain_code.setClickable(true);
				secondsLeft = 60;
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 提交验证码成功,进入绑定流程。
						svnewPhone = newPhone;
						svnewCode = newCode;
						loginCommit();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 验证码已經发送
						CommonUtil.showToast(getContext(), getString(R.string.user_verify_code_has_send));
					} else if (event == 5) {
						CommonUtil.showToast(getContext(), "MSG register success");
					} else if (event == 0) {
						// The Throwable's message is parsed as JSON and its "detail" field is
						// shown; if parsing gives null, no toast appears.
						JSONObject jsonObject = JSON.parseObject(((Throwable) msg.obj).getMessage());
						if (jsonObject != null) {
							CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
						}
					}
				} else if (result == SMSSDK.RESULT_ERROR) {
					// SDK返回错误
					JSONObject jsonObject = JSON.parseObject(((Throwable) msg.obj).getMessage());
					if (jsonObject != null) {
						CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// All three fields are read and trimmed on every click, so each branch and loginCommit see
		// the current input.
		newPhone = bind_new_phone.getText().toString().trim();
		newUser = bind_new_user.getText().toString().trim();
		newCode = bind_phone_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.select_country:// 选择国家区号
			openPageForResult("RegisterSelectCountry", null, CoreAnim.none, REQUEST_CODE);
			break;
		case R.id.obtain_code:// 获取验证码
			obtainVerifyCode();
			break;
		case R.id.bind_commit:// 提交绑定
			if (verifyNullVal()) {
				// Example: 13800000000 with code 1234 passed verification, but the bind failed on
				// the server. Pressing commit again with the same input posts directly; changing
				// either field sends the code to SMSSDK again.
				if (svnewPhone.equals(newPhone) && svnewCode.equals(newCode)) {
					loginCommit();
				} else {
					SMSSDK.submitVerificationCode(areaNums, newPhone, newCode);
				}
			}
			break;
		default:
			break;
		}
	}

	// 验证是否为空
	private boolean verifyNullVal() {
		// Checks run in order (phone, code, username), and only the first empty field gets a
		// toast.
		boolean flag = false;
		if ("".equals(newPhone)) {
			CommonUtil.showToast(getContext(), getString(R.string.user_bind_phone_empty_tips));
		} else if ("".equals(newCode)) {
			CommonUtil.showToast(getContext(), getString(R.string.user_bind_verify_code_empty_tips));
		} else if ("".equals(newUser)) {
			CommonUtil.showToast(getContext(), getString(R.string.user_bind_username_empty_tips));
		} else {
			flag = true;
		}
		return flag;
	}

	// 绑定提交
	private void loginCommit() {
		// Rechecked because this is also reached from the handler after verification succeeds, not
		// only from onClick.
		if (verifyNullVal()) {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("phoneNum", newPhone));
			params.add(new BasicNameValuePair("username", newUser));
			new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.common_loading),
					new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
						@Override
						public HttpResult executeTask(List<NameValuePair>... params) {
							List<NameValuePair> param = params[0];
							// Any exception from doPost leaves the result null, which handleResult
							// reports as a loading failure.
							HttpResult result = null;
							try {
								result = HttpRequestUtil.doPost(Var.BIND_PHONE_CODE_URL, param);
							} catch (Exception e) {
							}
							return result;
						}

						@Override
						public void handleResult(HttpResult result) {
							if (result == null || !result.isOK()) {
								CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
								return;
							}
							try {
								JSONObject jsonObj = JSON.parseObject(result.getResult());
								// A status of 0 means success, and any other value shows the
								// server's "msg". A missing status fails on unboxing, and that
								// NullPointerException is caught below.
								boolean status = jsonObj.getInteger("status") == 0 ? true : false;
								if (status) {
									// 验证用户信息正确或老用户绑定状态有效,直接登录
									CommonUtil.saveSession(getContext(), "isFirstUse", false);
									// The stored email and token are kept, while the username and
									// phone are replaced with the values just bound.
									String email = CommonUtil.getUserInfo(getContext()).getEmail();
									String token = CommonUtil.getUserInfo(getContext()).getToken();
									CommonUtil.saveUserInfo(getContext(), new User(newUser, newPhone, email, token));
									CommonUtil.showToast(getContext(), getString(R.string.user_bind_success));
									svnewPhone = "";
									svnewCode = "";
									// If this page was opened over another activity, MainActivity
									// is started and the host is finished; otherwise the event
									// "home_main" is posted on EventBus.
									if (!"com.rallavo.emim.activity.MainActivity".equals(runningActivityName)) {
										Intent intentMain = new Intent(getActivity(), MainActivity.class);
										getActivity().startActivity(intentMain);
										getActivity().finish();
										popToBack();
									} else {
										EventBus.getDefault().post("home_main");
										popToBack();
									}
								} else {
									String msg = jsonObj.getString("msg");
									LogUtil.log.i("绑定失败原因=" + msg);
									CommonUtil.showToast(getContext(), msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
					}).execute(params);
		}
	}

	// 获取验证码
	private void obtainVerifyCode() {
		SMSSDK.getVerificationCode(areaNums, newPhone);
		// The label is disabled and shows the remaining seconds right away; the thread then
		// updates it about once a second.
		obtain_code.setVisibility(View.VISIBLE);
		obtain_code.setClickable(false);
		obtain_code.setText(getString(R.string.user_bind_resend) + "(" + secondsLeft + ")");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starting from 60, this sends a tick roughly every second. Each tick displays
				// whatever `secondsLeft` is when the handler runs.
				while (secondsLeft > 0 && !stop_thread_flag) {
					handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
					if (secondsLeft <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					secondsLeft--;
				}
				// When the countdown reaches 0, the reset message re-enables the label and
				// restores 60. A stopped countdown skips the reset.
				if (!stop_thread_flag) {
					handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
				}
			}
		}).start();
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// A result code of 0 is treated as a selection. For example, an area of "+44" becomes
		// "44", and the label shows the country followed by "+44".
		if (requestCode == REQUEST_CODE && resultCode == 0) {
			String country = data.getExtras().getString("country");
			areaNums = data.getExtras().getString("area").substring(1);
			select_country.setText(country + "+" + areaNums);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			popToBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Handlers are unregistered here and again in onDestroyView.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
		String phone = "";
		User user = CommonUtil.getUserInfo(getContext());
		if (user != null) {
			phone = CommonUtil.getUserInfo(getContext()).getId();
		}
		// If the stored user has no id, an empty id, or the literal string "null", the "TOKEN"
		// session is cleared.
		if ("null".equals(phone) || phone.isEmpty()) {
			CommonUtil.saveSession(CAppliction.get(), "TOKEN", null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown loop and suppresses its final reset message.
		stop_thread_flag = true;
		SMSSDK.unregisterAllEventHandler();
		// the countdown's and the SDK's messages still queued end with the page
		handler.removeCallbacksAndMessages(null);
	}

}
