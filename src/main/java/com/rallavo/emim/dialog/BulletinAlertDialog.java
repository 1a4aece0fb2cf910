/*
 * Fetches start-up data from the server and may show a bulletin image in a dialog.
 * initBulletinInfo builds the query and starts LoadBulletinInfoTask. That task runs the GET in the
 * background, then parses the reply on the UI thread. It hands the price entries to MainActivity.
 * When the server's bulletin id differs from the one saved in the session, it saves the new id,
 * loads the picture through ImageLoader and passes the bitmap to showDialog. Tapping the picture
 * closes the dialog and forwards the tap to the listener set through setOnBulletinClickListener.
 */
package com.rallavo.emim.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单动态弹窗控件
 * 
 *
 */

public class BulletinAlertDialog {

	private Activity context;
	private OnBulletinClickListener listener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public BulletinAlertDialog(Activity context) {
		this.context = context;
	}

	/**
	 * 显示简单动态弹窗
	 * 
	 */
	private void showDialog(Activity context, Bitmap bitmap) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		View view = context.getLayoutInflater().inflate(R.layout.dialog_bulletin, null);
		// The window's content view and attributes are set after show(), so the inflated layout
		// and the size below replace the default alert window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(null);
		window.setContentView(view);

		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Gives a square window five sixths of the screen width, using integer division; for
		// example, 1080 - 1080 / 6 = 900, so the window is 900 by 900.
		params.width = width - width / 6;
		params.height = params.width;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);

		ImageView close_image = (ImageView) view.findViewById(R.id.close_image);
		close_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		ImageView bulletin_image = (ImageView) view.findViewById(R.id.bulletin_image);
		bulletin_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bulletin_image.setImageBitmap(bitmap);
		bulletin_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first, then the listener gets the tapped image view; with no
				// listener the tap only closes the dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.OnClick(v);
				}
			}

		});
	}

	/**
	 * 绑定动态弹窗单击监听
	 * 
	 * @param listener
	 */
	public void setOnBulletinClickListener(OnBulletinClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 动态弹窗单击事件接口
	 * 
	 *
	 */
	public interface OnBulletinClickListener {
		public void OnClick(View v);
	}

	// --------------------- 获取初始数据 -----------------------
	/**
	 * 查询数据json串
	 */
	public void initBulletinInfo() {
		Map<String, String> map = new HashMap<String, String>();

		// Sends the bulletin id last saved in the session, along with the display language and a
		// fixed platform tag.
		map.put("buid", CommonUtil.getSession(context, "buid"));
		map.put("locale", Var.getSystemDisplayLanguage());
		map.put("platform", "android");
		LoadBulletinInfoTask task = new LoadBulletinInfoTask();
		task.execute(map);
	}

	/**
	 * 从服务器加载动态弹窗异步加载类
	 * 
	 *
	 */
	private class LoadBulletinInfoTask extends AsyncTask<Map<String, String>, Void, HttpResult> {

		@SafeVarargs
		@Override
		protected final HttpResult doInBackground(Map<String, String>... params) {
			HttpResult result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats as nothing to do.
				result = HttpRequestUtil.doGet(Var.INITINFO_URL, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (result != null && result.isOK()) {
				JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
				if (jsonObj != null) {
					List<String> prices = new ArrayList<String>();// 价格
					try {
						// Each entry becomes "type|price", for example "A" and "B" give "A|B". If
						// the array is missing or malformed, the JSONException skips
						// setPricesList, but the bulletin check below still runs. The cast
						// requires that context is a MainActivity.
						JSONArray jsonArrays = jsonObj.getJSONArray("translatePrice");
						for (int i = 0; i < jsonArrays.length(); i++) {
							String type = ((JSONObject) jsonArrays.get(i)).getString("typeAndLanguage");
							String price = ((JSONObject) jsonArrays.get(i)).getString("priceAndUnit");
							prices.add(type + "|" + price);
						}
						((MainActivity) context).setPricesList(prices);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (jsonObj.has("seftBulletin")) {
						if (!jsonObj.isNull("seftBulletin")) {
							try {
								JSONObject bulletin = jsonObj.getJSONObject("seftBulletin");
								if (bulletin != null) {
									String buid = bulletin.getString("buid");
									// Only a bulletin id that differs from the saved one leads to
									// a dialog. The new id is saved before the image loads, so a
									// later reply with the same id skips the dialog.
									if (!buid.equals(CommonUtil.getSession(context, "buid"))) {
										CommonUtil.saveSession(context, "buid", buid);

										String image_name = bulletin.getString("bulletinPicture");
										String image_url = Var.IMAGE_DOWNLOAD_URL + "?imageName=" + image_name;

										// Only a successful load calls showDialog; on failure or
										// cancel nothing is shown.
										ImageLoader.getInstance().loadImage(image_url, new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String s, View view) {

											}

											@Override
											public void onLoadingFailed(String s, View view, FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(String s, View view, Bitmap bitmap) {
												showDialog(context, bitmap);
											}

											@Override
											public void onLoadingCancelled(String s, View view) {

											}
										});
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
		}
	}
}
