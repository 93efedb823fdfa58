package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** The number of the user's unread messages of a kind: mctype "1" notices, "3" private messages. */
public class MsgCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mctype;
	private String mccount;

	public String getMctype() {
		return mctype;
	}

	public String getMccount() {
		return mccount;
	}
}
