package com.calsabex.yorkbbs.bean;

/**
 * The error of a group-buy answer: the message to show.
 */
public class ErrorInfo {

	private String errormsg;

	public String getErrormsg() {
		return errormsg;
	}
}
