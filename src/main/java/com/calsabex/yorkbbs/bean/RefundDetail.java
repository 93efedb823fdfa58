package com.calsabex.yorkbbs.bean;

/**
 * A code's refund: amount, count, code, its state (1 applied to 4 refunded) and the time of each
 * step.
 */
public class RefundDetail {

	private String price;
	private String count;
	private String code;
	private String refundstate;
	private String applytime;
	private String receivetime;
	private String refundtime;
	private String successtime;

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getCode() {
		return code;
	}

	public String getRefundstate() {
		return refundstate;
	}

	public String getApplytime() {
		return applytime;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public String getRefundtime() {
		return refundtime;
	}

	public String getSuccesstime() {
		return successtime;
	}
}
