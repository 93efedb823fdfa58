package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * One article of a news channel's list. topweight "0" is not pinned; isburst marks a special
 * subject, shown with a label instead of its time.
 */
public class NewsChild implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String photo;
	private String pubtime;
	private String topweight;
	private boolean isburst;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPubtime() {
		return pubtime;
	}

	public String getTopweight() {
		return topweight;
	}

	public boolean isburst() {
		return isburst;
	}
}
