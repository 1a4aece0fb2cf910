package com.rallavo.emim.order;

/**
 * A message of an order, kept by OrderManager under the order's id.
 */
public class OrderMessage {
}
