package com.calsabex.yorkbbs.bean;

/**
 * A group-buy server answer carrying a deal or a code: flag "0" is success, otherwise error holds
 * the message.
 */
public class GrouponDetailResponse {

	private String flag;
	private GrouponDetail returns;
	private ErrorInfo error;

	public String getFlag() {
		return flag;
	}

	public GrouponDetail getReturns() {
		return returns;
	}

	public ErrorInfo getError() {
		return error;
	}
}
