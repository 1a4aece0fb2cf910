package com.rallavo.emim.order;

/**
 * Holds an order ID and a translator ID; both stay null until set.
 */
public class OrderData {
	
	/**
	 * 设置订单ID
	 * @param id
	 * @return
	 */
	public OrderData setId(String id) {
		this.id = id;
		// Returning this lets setter calls be chained.
		return this;
	}
	
	/**
	 * 设置译员ID
	 * @param translator
	 * @return
	 */
	public OrderData setTranslator(String translator) {
		this.translator = translator;
		return this;
	}
	
	/**
	 * 获取译员ID
	 * @return
	 */
	public String getTranslator() {
		return translator;
	}
	
	/**
	 * 获取订单ID
	 * @return
	 */
	public String getId() {
		return id;
	}
	
	private String id;
	private String translator;

}
