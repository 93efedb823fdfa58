/*
 * Holds one forum topic as list rows show it: its topic and forum ids, title, poster, post time
 * and reply count, each kept as a string.
 */
package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A forum topic as the lists show it. */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tid;
	private String fid;
	private String title;
	private String username;
	private String postdatetime;
	/**
	 * Callers must parse this count before doing any arithmetic with it, because it is held as
	 * text.
	 */
	private String replies;

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getPostdatetime() {
		return postdatetime;
	}

	public String getReplies() {
		return replies;
	}
}
