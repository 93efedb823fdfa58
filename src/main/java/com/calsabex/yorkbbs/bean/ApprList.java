/*
 * Holds the id and name of a user who liked a post, as a Serializable bean with a getter and
 * setter for each field.
 */
package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A user who liked a post. */
public class ApprList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
