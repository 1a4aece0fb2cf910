/*
 * Drives the voice step of a translation request: a RecordButton records a clip while a count-up
 * timer shows elapsed seconds, and when recording ends the clip's path and length are kept so the
 * user can play, delete or submit it. Submitting requires a login token. It posts the type,
 * language and duration to the order-info URL on a background task. A status "0" reply fills the
 * shared bundle and the price views, then opens them in a full-screen popup whose confirm button
 * starts TranslatePayActivity with that bundle. onCreateView must run first, because it inflates
 * the popup content that initView reads views from.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.utils.LCIMAudioHelper;
import cn.leancloud.chatkit.utils.LCIMPathUtils;

import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.util.timer.CountUpTimerView;
import com.rallavo.emim.util.timer.OnTimeOut;
import com.rallavo.emim.view.RecordButton;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationRecord implements View.OnClickListener, IRequireTranslate,OnTimeOut{
	private ImageView deleteVoice,playVoice,selectVoice;
	private RelativeLayout selectVoiceLayout;
	/**
	 * Set only by a finished recording; used for playback and deletion, and left unchanged by
	 * deleteVoice and by failed recordings.
	 */
	private String path;
	private TextView recordTime;
	private CountUpTimerView countUpTimerView;
	private Context context;
	/**
	 * Recorded duration in seconds, sent to the server as contentLength.
	 */
	private int voiceLen;
	private RecordButton recordBtn;
	/**
	 * Order data filled by a successful price reply and handed to TranslatePayActivity; keys from
	 * an earlier reply stay until overwritten.
	 */
	Bundle bundle = new Bundle();
	private FragmentRequireTranslate requireTranslate;

	public TranslationRecord(FragmentRequireTranslate fragment) {
		requireTranslate = fragment;
	}

	private View content;

	private PopupWindow popupWindow;

	private TextView translate_count;
	private TextView translate_time;
	private TextView translate_price;
	private TextView translate_sumprice;
	private TextView translate_ok;
	private ImageView translate_cancel;
	private TextView translate_language;

	private TextView lbl_word_count;
	private TextView txt_word_count;

	@Override
	public void onCreateView(Context context, View view) {
		WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
		this.context = contextWeakReference.get();

		// Inflated with no parent before initView runs, since initView looks up the popup's views
		// inside it; show() later wraps it in a PopupWindow.
		content = LayoutInflater.from(context).inflate(R.layout.translate_price_layout, null);

		initView(view);
		initListener();
		initRecordBtn();

		// Analytics event logged each time this voice view is created.
		Map<String,String> umeng_map = new HashMap<>();
		umeng_map.put("type","translate_voice");
		MobclickAgent.onEvent(context,"translate_voice",umeng_map);
	}

	private void initListener() {
		// The first two listeners are on popup views and the rest on the fragment's views; all of
		// them route through onClick.
		translate_ok.setOnClickListener(this);
		translate_cancel.setOnClickListener(this);

		playVoice.setOnClickListener(this);
		deleteVoice.setOnClickListener(this);
		selectVoice.setOnClickListener(this);
	}

	private void initView(View view) {
		recordBtn = (RecordButton) ViewUtils.findView(view, R.id.require_translate_record_btn);

		deleteVoice = (ImageView) ViewUtils.findView(view, R.id.delete_voice);
		selectVoice = (ImageView) ViewUtils.findView(view, R.id.select_voice);
		playVoice = (ImageView) ViewUtils.findView(view, R.id.play_voice);
		selectVoiceLayout = (RelativeLayout) ViewUtils.findView(view, R.id.select_voice_layout);
		recordTime = (TextView) ViewUtils.findView(view, R.id.record_time);

		lbl_word_count = (TextView) ViewUtils.findView(content, R.id.lbl_word_count);
		txt_word_count = (TextView) ViewUtils.findView(content, R.id.txt_word_count);
		translate_cancel = (ImageView) ViewUtils.findView(content, R.id.translate_cancel);
		translate_count = (TextView) ViewUtils.findView(content, R.id.translate_count);
		translate_time = (TextView) ViewUtils.findView(content, R.id.translate_time);
		translate_price = (TextView) ViewUtils.findView(content, R.id.translate_price);
		translate_sumprice = (TextView) ViewUtils.findView(content, R.id.translate_sumprice);
		translate_language = (TextView) ViewUtils.findView(content, R.id.translate_language);
		translate_ok = (TextView) ViewUtils.findView(content, R.id.translate_ok);
	}

	private void initRecordBtn() {
		recordBtn.setBackgroundResource(R.drawable.new_click_speek);

		// The save path is chosen once, at setup, from the current time; the price reply later
		// reads it back through getSavePath() as the bundle's fileName.
		recordBtn.setSavePath(LCIMPathUtils.getRecordPathByCurrentTime(context));

		recordBtn.setRecordEventListener(new RecordButton.RecordEventListener() {
			@Override
			public void onFinishedRecord(String audioPath, int secs) {
				// Stops the timer created in onStartRecord.
				countUpTimerView.cancel();

				// 没有录音
				if (audioPath == null) {
					recordTime.setText(R.string.translate_volume_record_tips);
				} else {
					// Only a non-null path replaces the stored clip; a null path shows the tips
					// text and keeps the previous path and length.
					path = audioPath;
					voiceLen = secs;

					recordTime.setText(String.valueOf(voiceLen) + " s");
					selectVoiceLayout.setVisibility(View.VISIBLE);

					// INVISIBLE keeps the button's layout space while the play/delete/select row
					// is shown.
					recordBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onStartRecord() {
				recordTime.setText("");
				// The limit is 24*60*60*1000 = 86,400,000 ms with a tick every 1000 ms; this
				// object is registered as the timeout listener, so onTimeOut handles expiry.
				countUpTimerView = new CountUpTimerView(context, (long) (24 * 60 * 60 * 1000), 1000L).setTimeView(recordTime).setOnTimeOut(TranslationRecord.this);
				countUpTimerView.start();
			}
		});
	}

	/**
	 * 获取item所占的宽（单位为pixels）
	 */
	private int getWidthInPixels(double duration) {
		double maxWidth = 0;
		double minLength = 0.0;
		double maxLength = 100.0;

		int width = 0;

		if (maxWidth <= 0) return width;

		double currentWidth = maxWidth / (maxLength - minLength);

		double renderLength = duration - minLength;

		if (renderLength < 2) {
			width += 200;
		} else if (renderLength < 10) {
			width += 200 + (int) (5 * currentWidth * renderLength);
		} else {
			width += 200 + (int) (5 * currentWidth * 10) + (int) ((renderLength - 10) * currentWidth);
		}

		return width;
	}

	@Override
	public void onClick(View v) {
		// Dispatch by id covers both the fragment's views and the popup's views, because both
		// register this listener.
		switch (v.getId()) {
			case R.id.translate_cancel:
				popupWindow.dismiss();
				break;
			case R.id.delete_voice:
				deleteVoice();
				break;
			case R.id.play_voice:
				playVoice();
				break;
			case R.id.select_voice:
				// The token is read from the application context; without one the login dialog is
				// shown and no price request is made.
				if (CommonUtil.getLoginToken(CAppliction.get().getBaseContext()) == null) {
					// 跳到登陆页面
					goLogin();
				} else {
					selectVoice();
				}
				break;
			case R.id.translate_ok:
				// The popup is dismissed before leaving; the bundle holds the last successful
				// price reply.
				popupWindow.dismiss();
				Intent intent = new Intent(context, TranslatePayActivity.class);
				intent.putExtras(bundle);
				intent.setType("ZHIFU");
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void goLogin() {
		CommonDialog.getInstance().showLoginDialog();
	}

	private void playVoice() {
		// to stop
		if (LCIMAudioHelper.getInstance().isPlaying() && LCIMAudioHelper.getInstance().getAudioPath().equals(path)) {
			LCIMAudioHelper.getInstance().pausePlayer();
		} else {
			// to play
			LCIMAudioHelper.getInstance().playAudio(path);
			LCIMAudioHelper.getInstance().addFinishCallback(new LCIMAudioHelper.AudioFinishCallback() {
				@Override
				public void onFinish() {
				}
			});
		}
	}

	private void selectVoice() {
		// The UI returns to the recording state before the request, whatever the reply turns out
		// to be.
		recordBtn.setVisibility(View.VISIBLE);
		selectVoiceLayout.setVisibility(View.GONE);
		recordTime.setText(String.valueOf(voiceLen) + " s");

		List<NameValuePair> params = new ArrayList<>();

		params.add(new BasicNameValuePair("type", "VOICE"));
		params.add(new BasicNameValuePair("language", OrderManager.instance().getCurrentLanguage()));
		// Duration is sent as whole seconds, e.g. a 12-second clip sends "12".
		params.add(new BasicNameValuePair("contentLength", String.valueOf(voiceLen)));

		new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, context.getString(R.string.get_translation_price), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

			@Override
			public HttpResult executeTask(List<NameValuePair>... param) {
				List<NameValuePair> tmp = param[0];
				HttpResult result = null;
				try {
					// Exceptions are swallowed so result stays null, and handleResult then shows
					// the failure toast.
					result = HttpRequestUtil.doPost(Var.GENERATE_ORDER_INFO_URL, tmp);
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
						// Status "0" shows the price popup, "-1" asks the user to pick a language,
						// and any other status shows the server's MSG text.
						if ("0".equals(jsonObj.getString("status"))) {
							// sumprice is formatted to two decimals, e.g. "12.5" becomes "12.50";
							// the same string is stored in the bundle and shown.
							String temp_sumprice = String.format("%.2f", Double.valueOf(jsonObj.getString("sumprice")));
							bundle.putString("sumprice", temp_sumprice);
							bundle.putString("language", OrderManager.instance().getCurrentLanguage());
							bundle.putString("type", jsonObj.getString("type"));
							bundle.putString("text", "");
							bundle.putString("voiceLength", jsonObj.getString("length"));
							bundle.putString("fileName", recordBtn.getSavePath());

							// The shared layout's count label and unit are switched to duration
							// and seconds for voice orders.
							lbl_word_count.setText(context.getString(R.string.time_duration));
							txt_word_count.setText(context.getString(R.string.common_second));
							translate_count.setText(jsonObj.getString("length"));
							translate_sumprice.setText(temp_sumprice);
							translate_price.setText(jsonObj.getString("price"));
							translate_language.setText(CommonUtil.getDict2Title(context, OrderManager.instance().getCurrentChina()));
							translate_time.setText(jsonObj.getString("transTime"));

							// context must be an Activity here, since show() needs its window.
							popupWindow = show((Activity) context, content);
						} else if ("-1".equals(jsonObj.getString("status"))) {
							CommonUtil.showToast(context, context.getString(R.string.select_language_toast));
						} else {
							CommonUtil.showToast(context, jsonObj.getString("MSG"));
						}
					} catch (JSONException e) {
						// A malformed reply shows the failure toast, while a NullPointerException
						// is only logged.
						e.printStackTrace();
						CommonUtil.showToast(CAppliction.get(), context.getString(R.string.send_order_failure));
					}catch (NullPointerException e){
						e.printStackTrace();
					}
				} else {
					CommonUtil.showToast(CAppliction.get(), context.getString(R.string.send_order_failure));
				}
			}
		}).execute(params);
	}

	/**
	 * Restores the recording UI and removes the file at path if it exists; path and voiceLen keep
	 * their values.
	 */
	private void deleteVoice() {
		recordBtn.setVisibility(View.VISIBLE);
		selectVoiceLayout.setVisibility(View.GONE);
		recordTime.setText(R.string.translate_volume_record_tips);
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Snackbar 添加自定义布局
	 * @param layoutId 布局id(比如：R.layout.dialog_test_snackbar )
	 * @param index 新加布局在SnackbarLayout所处位置，( e.g. : 0-->位于TextView左侧| 1-->TextView右侧 )
	 */
	public static void SnackbarAddView(Snackbar snackbar, int layoutId, int index) {
		// The cast requires the Snackbar's view to be a SnackbarLayout; the inflated view is
		// wrap_content and centred vertically.
		View snackbarview = snackbar.getView();
		Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarview;
		View add_view = LayoutInflater.from(snackbarview.getContext()).inflate(layoutId, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		snackbarLayout.addView(add_view, index, p);
	}

	@Override
	public void onTimeOut(String orderId) {
		Toast.makeText(context,"录音超时",Toast.LENGTH_LONG).show();
		recordBtn.setBackgroundResource(R.drawable.new_click_speek);
		recordBtn.cancel();
	}


	/**
	 * 显示popupWindow
	 */
	private PopupWindow show(Activity activity,View popView){
		// content is reused for every popup, so it is detached from its previous parent, because a
		// view cannot be added to a second parent.
		if(popView != null && popView.getParent() != null){
			((ViewGroup)popView.getParent()).removeAllViews();
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Full-screen and focusable; a non-null background drawable lets the popup react to
		// outside touches and the back key.
		PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored at the decor view's top-left corner with no offset.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP|Gravity.LEFT, 0, 0);
		popupWindow.update();
		return popupWindow;
	}
}
