package com.rallavo.emim.sdk;

/**
 * Callbacks that report the start of an HTTP file send and then either success or failure with its
 * exception.
 */
public interface SendHttpFileHandler {
	void onStart();
	void onSuccess();
	void onError(Exception e);
}
