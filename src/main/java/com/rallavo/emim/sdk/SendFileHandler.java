/*
 * Callbacks that report a file transfer's progress as a Smack status with a percentage, its
 * success or failure, and a target user who is offline.
 */
package com.rallavo.emim.sdk;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

public interface SendFileHandler {
	void onProgress(FileTransfer.Status status, double percent);
	void onSuccess();
	void onError(Exception e);
	void targetUserOffline();
}
