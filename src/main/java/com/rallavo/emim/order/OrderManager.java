/*
 * Process-wide store for order state. It keeps the list of order message events, order messages by
 * id, translator sid lists by language, the IM client and two language settings. The two language
 * settings are read from the session when the instance is first built. Callers reach everything
 * through instance(). Translator lists are filled either directly or by an asynchronous POST whose
 * result lands in the same map later.
 */
package com.rallavo.emim.order;

import android.content.Context;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.CAppliction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理器，保存一些当前订单信息
 * 
 */
public class OrderManager {

	/**
	 * The list is static but is created in the private constructor, so it only exists after
	 * instance() has run once; getOrderList returns this live list, not a copy.
	 */
	private static List<LCIMIMTypeMessageEvent> orderList;
	/**
	 * volatile, so the double-checked locking in instance() never hands another thread a reference
	 * to an object that is only partly built.
	 */
	private static volatile OrderManager orderManager;
	private AVIMClient avimClient;
	/**
	 * Both language fields are read from the session when the singleton is built, which needs
	 * CAppliction.get() to be ready by the first instance() call.
	 */
	private String currentLanguage = CommonUtil.getSession(CAppliction.get(), "language_o");
	private String language = CommonUtil.getSession(CAppliction.get(), "language_c");
	
	/**
	 * Maps a language to translator sids; a second put for the same language replaces the earlier
	 * list.
	 */
	private Map<String, List<String>> translatorMap = new HashMap<String, List<String>>();
	
	private Map<String, OrderMessage> orderMessageMap;

	private OrderManager() {
		orderList = new ArrayList<LCIMIMTypeMessageEvent>();
		orderMessageMap = new HashMap<String, OrderMessage>();
	}

	/**
	 * The first null check skips locking once the instance exists; the second check inside the
	 * lock stops two threads that both saw null from each building an instance.
	 */
	public static OrderManager instance() {
		if (orderManager == null) {
			synchronized (OrderManager.class) {
				if (orderManager == null) {
					orderManager = new OrderManager();
				}
			}
		}
		return orderManager;
	}

	/**
	 * Removes every event whose conversation id equals orderId and throws NullPointerException on
	 * a null id.
	 */
	public void removeOrder(String orderId) {

		if (orderId == null) {
			throw new NullPointerException("args are null");
		}
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getConversation().getConversationId()
					.equals(orderId)) {
				orderList.remove(i);
				// Stepping back re-checks the element that shifted into slot i. For example,
				// removing B from [A,B,B] at i=1 gives [A,B], and the next check at i=1 also
				// removes it.
				i--;
			}
		}
	}

	/**
	 * Returns the first event whose conversation id matches, or null when none does; a null id
	 * throws.
	 */
	public LCIMIMTypeMessageEvent getUserOrder(String orderId) {
		LCIMIMTypeMessageEvent event = null;
		if (orderId == null) {
			throw new NullPointerException("arg is null!");
		}
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getConversation().getConversationId()
					.equals(orderId)) {

				event = orderList.get(i);
				break;
			}
		}
		return event;
	}

	public void setAvimClient(AVIMClient avimClient) {
		this.avimClient = avimClient;
	}
	
	public AVIMClient getAvimClient() {
		return avimClient;
	}
	
	public void setTranslators(String language, List<String> sids) {
		translatorMap.put(language, sids);
	}
	
	public List<String> getTranslators(String language) {
		return translatorMap.get(language);
	}
	
	/**
	 * 根据语言来获取该语言所有译员的sid
	 * @param context
	 * @param language
	 */
	public void getTranslatorsByLanguate(Context context, final String language) {
		// Fetches translators for a language in the background; the map is updated later in
		// handleResult, so getTranslators called right after may still return null or an older
		// list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyAsyncTaskGen<List<NameValuePair>, HttpResult> myAsyncTaskGen = null;
		params.add(new BasicNameValuePair("language", language));
		myAsyncTaskGen = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, false,
				null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

					@Override
					public HttpResult executeTask(
							List<NameValuePair>... params) {
						// Any exception from the POST leaves httpResult null, which handleResult
						// treats as a failure.
						HttpResult httpResult = null;
						try {
							httpResult = HttpRequestUtil
									.doPost(Var.GET_TRANSLATORS_URL, params[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return httpResult;
					}

					@Override
					public void handleResult(HttpResult result) {
						// A null or failed response shows a toast with an empty message and leaves
						// the map unchanged.
						if (result == null || !result.isOK()) {
							CommonUtil.showToast(CAppliction.get(), "");
							return;
						}
						try {
							JSONObject jsonObj = CommonUtil.parseToJSONObj(result
									.getResult());
							// Only status 0 with a "data" array updates the map; each array
							// element must be an object with a "sid" string.
							if (jsonObj.getInt("status") == 0) {
								JSONArray jsonArray = jsonObj.optJSONArray("data");
								if (jsonArray != null) {
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < jsonArray.length(); i++) {
										list.add(((JSONObject)jsonArray.get(i)).getString("sid"));
									}
									
									// Replaces any earlier sid list for this language, even with
									// an empty list when the array is empty.
									translatorMap.put(language, list);
								}
							}
						} catch (JSONException e) {
							// JSON errors and null pointers are only printed, so a bad response
							// leaves the earlier entry in place.
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				});
		myAsyncTaskGen.execute(params);
	}			

	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	public String getCurrentLanguage() {
		return this.currentLanguage;
	}

	public List<LCIMIMTypeMessageEvent> getOrderList() {
		return orderList;
	}
	
	public void addOrder(LCIMIMTypeMessageEvent event) {
		orderList.add(event);
	}
	
	public void addOrderMessage(String id, OrderMessage orderMessage) {
		orderMessageMap.put(id, orderMessage);
	}
	
	public OrderMessage getOrderMessage(String id) {
		return orderMessageMap.get(id);
	}
	
	public void setCurrentChina(String language) {
		this.language = language;
	}
	
	public String getCurrentChina() {
		return this.language;
	}
}
