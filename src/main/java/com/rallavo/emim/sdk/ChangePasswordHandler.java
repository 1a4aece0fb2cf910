/*
 * Callbacks for a password change: start, success, or failure with its exception.
 */
package com.rallavo.emim.sdk;

public interface ChangePasswordHandler {
	void onSuccess();
	void onError(Exception e);
	void onStart();
	
}
