package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A contact one can @-name in a reply. */
public class AtUserList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uname;

	public String getUname() {
		return uname;
	}
}
