/*
 * Pairs an order's JSONObject with a countdown timer; both setters return this for chaining.
 */
package com.rallavo.emim.adapter;

import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.util.timer.CountDownTimerView;

public class ServerOrderItem {

	private JSONObject data;
	private CountDownTimerView timer;

	public ServerOrderItem setData(JSONObject data) {
		this.data = data;
		return this;
	}

	/**
	 * Every call builds a new CountDownTimerView from the given value, replacing any earlier
	 * timer.
	 */
	public ServerOrderItem setTimer(long timer) {
		this.timer = new CountDownTimerView(timer);
		return this;
	}

	public JSONObject getData() {
		return data;
	}

	public CountDownTimerView getTimer() {
		return timer;
	}
}
