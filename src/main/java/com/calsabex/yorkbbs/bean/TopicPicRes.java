package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** An uploaded reply picture: its attachment id, sent with the reply, and its address. */
public class TopicPicRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String url;

	public String getAid() {
		return aid;
	}

	public String getUrl() {
		return url;
	}
}
