/*
 * Shows a RecyclerView list of request orders, each a fastjson JSONObject read by keys such as
 * "id", "status", "transType" and "beginDate". onBindViewHolder fills an OrderViewHolder from the
 * object at its position: a new-tip tag, the order number, a status label with a matching action
 * button, a text/voice/image preview and the start date. Image previews come from a local file
 * when present; otherwise downloadImage fetches the file in the background and hands it to
 * loadImage. For a waiting order the refund button opens a confirmation dialog, and confirming
 * calls drawback, which posts the order id and reports the outcome.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.leancloud.chatkit.utils.LCIMPathUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.OrderActionView;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestOrderListAdapter extends
		RecyclerView.Adapter<OrderViewHolder> {

	/**
	 * Handed to each holder made in onCreateViewHolder, so it must be set before holders are
	 * created; holders made earlier keep the listener they were given.
	 */
	private OnItemClickListener onItemClickListener;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied, and read on every bind and count; update swaps in a new list.
	 */
	private List<JSONObject> datas;
	private Context context;
	/**
	 * Default status colours, captured from the first holder bound; each bind restores them
	 * because the refunded case turns the status text gray, and a recycled holder would otherwise
	 * stay gray.
	 */
	private ColorStateList statusTextColors;

	public RequestOrderListAdapter(Context c, List<JSONObject> orderList) {
		this.datas = orderList;
		this.context = c;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new OrderViewHolder(layoutInflater.inflate(
                R.layout.online_order_list_item_layout, parent, false))
				.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onBindViewHolder(final OrderViewHolder holder,
			int position) {
		// An empty list has a count of zero, so any bind that still arrives returns before
		// datas.get can throw.
		if (datas.size() == 0) {
			return;
		}
		 final JSONObject jsonObject = datas.get(position);
		// Each branch sets visibility explicitly so a recycled row never keeps the previous
		// order's tag.
		if (CustomReceiver.RequireOrderTip.containsKey(jsonObject
				.getString("id"))) {
			holder.orderTag.setVisibility(View.VISIBLE);
		}else{
			holder.orderTag.setVisibility(View.GONE);
		}
		String order_no = jsonObject.getString("id");
		// Drops the first five characters of the id, so "ABCDE12345" shows as "No.12345"; an id
		// shorter than five characters makes substring throw.
		holder.orderId.setText("No." + order_no.substring(5, order_no.length()));// 订单编号
		// 订单状态
		if (statusTextColors == null) {
			statusTextColors = holder.orderStatus.getTextColors();
		}
		holder.orderStatus.setTextColor(statusTextColors);
		// A status that is not numeric makes parseInt throw; any value other than -1, 0, 1, 2 or 4
		// changes neither status view.
		switch (Integer.parseInt(jsonObject.getString("status"))) {
		case -1: // 未付款
			holder.orderStatus.setText("未付款");
			holder.orderStatus.setBackgroundResource(R.color.transparent);
			holder.orderAction.setText("");
			holder.orderAction.setVisibility(View.GONE);
			break;
		case 0: // 待服务
				holder.orderStatus.setText(R.string.order_state_NOT_IN_SERVICE);
				holder.orderStatus
						.setBackgroundResource(R.color.transparent);
				holder.orderAction
						.setText(R.string.common_refund);
				holder.orderAction.setVisibility(View.VISIBLE);
				long beginTime = CommonUtil.converTimeToLong(jsonObject.getString("beginDate"));
				// 开始时间已过一小时以上才允许退款
				if(CommonUtil.converTimeToLong(jsonObject.getString("serverTime")) / 1000 - beginTime / 1000 > 3600){
					holder.orderAction.setTextColor(Color.WHITE);
					holder.orderAction.setBackgroundResource(me.iwf.photopicker.R.color.title_bg);
					holder.orderAction.setPadding(20, 10, 20, 10);
					holder.orderAction.setClickable(true);
					holder.orderAction.setEnabled(true);
					holder.orderAction.setOnClickListener(new OrderActionView.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CommonDialog.getInstance().setDialogTitle(
									context.getString(R.string.common_refund))
									.setDialogContent(
											context.getString(R.string.order_refund_money_tips_content))
									.setDialogOkListener(
											new CommonDialog.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The button is hidden as soon as the refund request
													// starts, before drawback's result arrives.
													drawback(jsonObject
															.getString("id"));
													holder.orderAction.setVisibility(View.GONE);
												}
											}).show();
						}
					});//退款
				}else{
					holder.orderAction.setTextColor(Color.WHITE);
					holder.orderAction.setBackgroundResource(R.color.lightgray);
					holder.orderAction.setPadding(20, 10, 20, 10);
					holder.orderAction.setClickable(false);
					holder.orderAction.setEnabled(false);
				}
			
			break;
		case 1:
			holder.orderStatus.setText(R.string.order_state_IN_SERVICE);
			holder.orderStatus.setBackgroundResource(R.color.transparent);
			holder.orderAction.setVisibility(View.GONE);
			break;
		case 2:
			holder.orderStatus.setText(R.string.order_state_FINISHED);
			holder.orderStatus.setBackgroundResource(R.color.transparent);
			holder.orderAction.setVisibility(View.VISIBLE);
			holder.orderAction.setBackgroundResource(R.color.transparent);
			holder.orderAction.setTextColor(Color.BLACK);
			holder.orderAction.setEnabled(false);
			holder.orderAction.setClickable(false);
            // Grade 0 shows the not-commented text and any positive grade the commented text; a
            // non-numeric grade makes parseFloat throw.
            if (Float.parseFloat(jsonObject.getString("evaluationGrade")) == 0) {
            	holder.orderAction
                        .setText(R.string.order_comment_state_NOT_COMMENT);
            } else if(Float.parseFloat(jsonObject.getString("evaluationGrade")) > 0){
            	holder.orderAction.setText(R.string.order_comment_state_COMMENTED);
            }
			break;
		case 4: // 已退款
			holder.orderStatus.setText(R.string.order_state_REFUNDED);
			holder.orderStatus
					.setTextColor(Color.GRAY);
			holder.orderAction.setText(R.string.order_state_REFUNDED);
			holder.orderAction.setTextColor(Color.WHITE);
			holder.orderAction.setBackgroundResource(R.color.lightgray);
			holder.orderAction.setPadding(20, 10, 20, 10);
			holder.orderAction.setVisibility(View.GONE);
			holder.orderAction.setClickable(false);
			break;
		default:
			break;
		}
		String type = jsonObject.getString("transType");
		if ("TEXT".equals(type)) {
			holder.translateImage.setVisibility(View.GONE);
			holder.typeIcon.setImageResource(R.drawable.order_text);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.voiceOrderPlay.setVisibility(View.GONE);
			holder.orderText.setText(context
					.getString(R.string.require_order_source_language)
					+ "\n" + jsonObject.getString("transText"));
		}else if("VOICE".equals(type)){
			// A voice order's audio is looked up by its "fileName" in the chat cache directory,
			// and the player gets the path only if that file already exists.
			String saveUrl = LCIMPathUtils.getAvailableCacheDir(context).getAbsolutePath()
					+ "/" + jsonObject.getString("fileName");
			File file = new File(saveUrl);
			if (file.exists() && file.isFile()) {
				holder.voiceOrderPlay.setPath(saveUrl);
			}
			holder.translateImage.setVisibility(View.GONE);
			holder.voiceOrderPlay.setVisibility(View.GONE);
			// The player stays hidden; the row shows the voice length in seconds as text.
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(context.getString(R.string.time_duration) + jsonObject.getString("voiceLength")
					+ context.getString(R.string.voice_chat_second));
			holder.typeIcon.setImageResource(R.drawable.order_voice);
		}else if ("IMAGE".equals(type)) {
			holder.translateImage.setVisibility(View.VISIBLE);
			holder.voiceOrderPlay.setVisibility(View.GONE);
			holder.orderText.setVisibility(View.GONE);
			holder.typeIcon.setImageResource(R.drawable.order_img);
			File loacalImg = new File(CommonUtil.getFilePath(jsonObject
					.getString("fileName")));
			if (loacalImg.exists()) {
				// 加载本地保存的图片
				loadImage(loacalImg, holder.translateImage);
			} else {
				// 下载图片
				downloadImage(jsonObject.getString("fileName"),
						holder.translateImage);
			}
		}
		String convertTime = CommonUtil.converTime(jsonObject.getString("beginDate"));
		holder.orderDate.setText(convertTime);
	}
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public RequestOrderListAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Replaces the list reference and redraws every row, not just the changed ones.
	 */
	public void update(List<JSONObject> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Saves to the same path, CommonUtil.getFilePath(fileName), that onBindViewHolder checks, so a
	 * later bind finds the file on disk and loads it without downloading.
	 */
	private void downloadImage(final String fileName, final ImageView imageView) {
		final String saveUrl = CommonUtil.getFilePath(fileName);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileName", fileName));
		new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context,
				context.getString(R.string.common_loading),
				new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

					@SuppressWarnings("unchecked")
					@Override
					public HttpResult executeTask(
							List<NameValuePair>... params) {
						HttpResult result = null;
						try {
							// Any exception is printed and leaves result null, which handleResult
							// treats as a failure.
							result = HttpRequestUtil.downFile(
									Var.FILE_UPLOAD_URL, fileName, saveUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void handleResult(HttpResult result) {
						// Only an OK result is the success path here: the saved file is loaded if
						// it is on disk. A null result (an exception) or any other status shows
						// the failure toast.
						if (result != null && result.isOK()) {
							File downImage = new File(saveUrl);
							if (downImage.exists()) {
								loadImage(downImage, imageView);
							}
						} else {
							CommonUtil.showToast(context,
									context.getString(R.string.query_photo_fail));
						}
					}
				}).execute(params);
	}

	/**
	 * Glide first shows a thumbnail at 10% of full size, center-crops into the view, and uses the
	 * default article image both while loading and on error.
	 */
	private void loadImage(final File img, ImageView order_image) {
		Uri uri = Uri.fromFile(img);
		Glide.with(context).load(uri).centerCrop()
				.thumbnail(0.1f)
				.placeholder(R.drawable.article_default_img)
				.error(R.drawable.article_default_img).into(order_image);
	}

	/**
	 * Posts the order id to the refund address; the null message means no loading prompt is shown
	 * while the request runs.
	 */
	private void drawback(String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context,
				null, // 不显示提示
				new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
					@SuppressWarnings("unchecked")
					@Override
					public HttpResult executeTask(
							List<NameValuePair>... params) {
						List<NameValuePair> param = params[0];
						HttpResult result = null;
						try {
							result = HttpRequestUtil.doPost(
									Var.ORDER_NO_RESULT_URL, param);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void handleResult(HttpResult result) {
						if (result == null || !result.isOK()) {
							// The failure toast uses the application context, while its text comes
							// from the adapter's context.
							CommonUtil.showToast(CAppliction.get(), context
									.getString(R.string.order_refund_network_error));
						} else {
							// 显示已退款提示
							CommonDialog.getInstance().showRefundMoneyTip();
						}
					}
				}).execute(params);
	}
}
