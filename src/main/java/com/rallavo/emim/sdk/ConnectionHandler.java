/*
 * Callbacks around a connection attempt: before connecting, success, and error.
 */
package com.rallavo.emim.sdk;

public interface ConnectionHandler {
	void connSuccess();
	void beforeConn();
	void connError();
}
