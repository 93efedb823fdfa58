package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A user one has recently exchanged private messages with. */
public class PMUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String uname;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
