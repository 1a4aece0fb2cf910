package com.rallavo.emim.sdk;

/**
 * Callbacks for sending a message: success hands back the sent MsgEntity, and failure hands back
 * the exception.
 */
public interface SendMessageHandler {
	void onStart();
	void onSuccess(MsgEntity msg);
	void onError(Exception e);
}
