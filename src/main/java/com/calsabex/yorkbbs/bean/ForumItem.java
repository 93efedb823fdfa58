package com.calsabex.yorkbbs.bean;

/** A row of the server's forum list: a section when parentid is "0", else a forum of the section before it. */
public class ForumItem {

	private String fid;
	private String name;
	private String nameshort;
	private String urlname;
	private String parentid;

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getNameshort() {
		return nameshort;
	}

	public String getUrlname() {
		return urlname;
	}

	public String getParentid() {
		return parentid;
	}
}
