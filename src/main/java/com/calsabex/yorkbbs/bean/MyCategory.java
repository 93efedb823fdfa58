package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A classified item of a user's, or one the user commented on. */
public class MyCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String cid;
	private String title;

	public String getItemid() {
		return itemid;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}
}
