package com.rallavo.emim.sdk;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Holds an unread message total together with unread Smack messages grouped in a map from a string
 * key to a list. The count is stored on its own and is not derived from the map, so whoever builds
 * this object must keep the two in step.
 */
public class UnReadMessage {
	private int unreadMsgCount;
	private HashMap<String, List<Message>> unreadMessages;

	public UnReadMessage(){

	}

	public UnReadMessage(int unreadMsgCount, HashMap<String, List<Message>> unreadMessages){
		this.unreadMsgCount = unreadMsgCount;
		this.unreadMessages = unreadMessages;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public HashMap<String, List<Message>> getUnreadMessages() {
		// Returns the stored map itself, so changes the caller makes are seen through this object.
		return unreadMessages;
	}

	public void setUnreadMessages(HashMap<String, List<Message>> unreadMessages) {
		this.unreadMessages = unreadMessages;
	}
}
