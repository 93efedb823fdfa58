package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A post as its poster edits it: its text, without the quote and pictures it holds. */
public class TopicEdit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}
}
