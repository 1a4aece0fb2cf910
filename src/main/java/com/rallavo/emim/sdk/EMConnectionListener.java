/*
 * Listener for an XMPP connection using Smack types: connect, authenticate, close, reconnect
 * countdown and outcome, and a conflict.
 */
package com.rallavo.emim.sdk;

import org.jivesoftware.smack.XMPPConnection;

public interface EMConnectionListener {

	void connectionClosedOnError(Exception e);
	void connectionClosed();
	void authenticated(XMPPConnection connection, boolean resumed);
	void connected(XMPPConnection connection);
	void reconnectingIn(int seconds);
	void reconnectionSuccessful();
	void reconnectionFailed(Exception e);
	void onConflict(Exception e);
	
}
