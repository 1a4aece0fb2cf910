package com.rallavo.emim.sdk;

/**
 * Holder that pairs a success flag with the message entity a send produced. The no-argument
 * constructor leaves the flag false and the entity null until the setters fill them.
 */
public class SendMsgResult {
	private boolean  isSuccess;
	private MsgEntity msgEntity;
	
	public SendMsgResult() {
		super();
	}

	public SendMsgResult(boolean isSuccess, MsgEntity msgEntity) {
		super();
		this.isSuccess = isSuccess;
		this.msgEntity = msgEntity;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public MsgEntity getMsgEntity() {
		return msgEntity;
	}

	public void setMsgEntity(MsgEntity msgEntity) {
		this.msgEntity = msgEntity;
	}
	
}
