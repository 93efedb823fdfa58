package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A post of a forum topic; here only the HTML message that a share of the topic carries. */
public class TopicDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}
}
