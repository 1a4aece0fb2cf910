/*
 * Callbacks that report the start of a registration and then either success or failure with its
 * exception.
 */
package com.rallavo.emim.sdk;

public interface RegisterHandler {
	void onStart();
	void onSuccess();
	void onError(Exception e);
}
