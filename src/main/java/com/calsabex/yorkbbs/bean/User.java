package com.calsabex.yorkbbs.bean;

/** The server's answer to a login: the user and the session key it issued. */
public class User {

	private String uid;
	private String username;
	private String icon;
	private String sessionkey;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	public String getSessionkey() {
		return sessionkey;
	}
}
