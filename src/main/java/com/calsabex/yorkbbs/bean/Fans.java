package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A fan or a followed user; uid "-1" stands for a deleted user. */
public class Fans implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String icon;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}
}
