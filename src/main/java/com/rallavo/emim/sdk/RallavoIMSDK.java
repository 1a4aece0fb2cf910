package com.rallavo.emim.sdk;

/**
 * The old version's IM SDK entry: one instance for the process, holding the connection options
 * (XmppOption). LogUtil asks it whether logging is on, which follows the options' debugger flag.
 */
public class RallavoIMSDK {

	private static final RallavoIMSDK instance = new RallavoIMSDK();

	private final XmppOption option = new XmppOption();

	private RallavoIMSDK() {
	}

	public static RallavoIMSDK getInstance() {
		return instance;
	}

	public boolean isDebuggerEnabled() {
		return option.isDebuggerEnabled();
	}
}
