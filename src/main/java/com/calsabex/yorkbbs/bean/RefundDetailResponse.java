package com.calsabex.yorkbbs.bean;

/**
 * The group-buy server's answer about a refund: flag "0" is success, otherwise error holds the
 * message.
 */
public class RefundDetailResponse {

	private String flag;
	private RefundDetail returns;
	private ErrorInfo error;

	public String getFlag() {
		return flag;
	}

	public RefundDetail getReturns() {
		return returns;
	}

	public ErrorInfo getError() {
		return error;
	}
}
