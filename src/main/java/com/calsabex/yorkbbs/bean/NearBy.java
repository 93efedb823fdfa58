package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A user near the reported position: who, and how far away in km. */
public class NearBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String icon;
	private String distance;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	public String getDistance() {
		return distance;
	}
}
