package com.rallavo.emim.sdk;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Collects client connection settings: the Smack TCP configuration builder, server address, HTTP
 * protocol and port, reconnection behaviour, debugging, and notification preferences for sound,
 * vibration, lights and speaker. The fields are plain mutable state read through getters. The one
 * exception is setServerAddress, which also pushes the address into the builder, so setBuilder
 * must be called before it. The defaults point at the local host over http on port 9090, with
 * reconnection and debugging switched on.
 */
public class XmppOption {

	/**
	 * Starts null with no default, and setServerAddress dereferences it.
	 */
	private XMPPTCPConnectionConfiguration.Builder builder;
	private String serverAddress = "127.0.0.1";
	private String protocol = "http";
	private String httpPort = "9090";
	private boolean allowReconnect = true;
	/**
	 * FIXED_DELAY is Smack's policy of waiting the same interval between reconnection attempts.
	 */
	private ReconnectionManager.ReconnectionPolicy reconnectionPolicy = ReconnectionManager.ReconnectionPolicy.FIXED_DELAY;
	private boolean debuggerEnabled = true;

	/**
	 * Notification preferences, all on by default; this class only stores them and never acts on
	 * them.
	 */
	private boolean settingMsgSound = true;
	private boolean settingMsgVibrate = true;
	private boolean settingLights = true;
	private boolean settingMsgSpeaker = true;

	public XMPPTCPConnectionConfiguration.Builder getBuilder() {
		return builder;
	}

	public void setBuilder(XMPPTCPConnectionConfiguration.Builder builder) {
		this.builder = builder;
	}

	public boolean isAllowReconnect() {
		return allowReconnect;
	}

	public void setAllowReconnect(boolean allowReconnect) {
		this.allowReconnect = allowReconnect;
	}

	public ReconnectionManager.ReconnectionPolicy getReconnectionPolicy() {
		return reconnectionPolicy;
	}

	public void setReconnectionPolicy(
			ReconnectionManager.ReconnectionPolicy reconnectionPolicy) {
		this.reconnectionPolicy = reconnectionPolicy;
	}

	public boolean isDebuggerEnabled() {
		return debuggerEnabled;
	}

	public void setDebuggerEnabled(boolean debuggerEnabled) {
		this.debuggerEnabled = debuggerEnabled;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * Requires setBuilder to have been called first, since this setter also updates the builder's
	 * host so the connection configuration follows the stored address. The other setters touch
	 * only their own field.
	 */
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;

		//同步IP到连接配置
		builder.setHost(serverAddress);
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	public boolean getSettingMsgSound() {
		return settingMsgSound;
	}

	public void setSettingMsgSound(boolean settingMsgSound) {
		this.settingMsgSound = settingMsgSound;
	}

	public boolean getSettingMsgVibrate() {
		return settingMsgVibrate;
	}

	public void setSettingMsgVibrate(boolean settingMsgVibrate) {
		this.settingMsgVibrate = settingMsgVibrate;
	}

	public boolean getSettingLights() {
		return settingLights;
	}

	public void setSettingLights(boolean settingLights) {
		this.settingLights = settingLights;
	}

	public boolean getSettingMsgSpeaker() {
		return settingMsgSpeaker;
	}

	public void setSettingMsgSpeaker(boolean settingMsgSpeaker) {
		this.settingMsgSpeaker = settingMsgSpeaker;
	}
}
