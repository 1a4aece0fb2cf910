/*
 * Roster callbacks for address collections added, updated or deleted, and a Smack Presence change.
 */
package com.rallavo.emim.sdk;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;

public interface EMRosterListener {

	void entriesAdded(Collection<String> address);
	void entriesUpdated(Collection<String> address);
	void entriesDeleted(Collection<String> address);
	void presenceChanged(Presence presence);
}
