package com.rallavo.emim.sdk;

/**
 * A single callback through which a UserStatus value is delivered to the caller.
 */
public interface UserStatusHandler {
	void getUserStatus(UserStatus status);
}
