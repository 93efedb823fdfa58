package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A topic the user read: the history row's id, "t-fid-tid", the title and when it was read. */
public class HistoryTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String uuid;
	private String title;
	private String addtime;

	public String get_id() {
		return _id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}
}
