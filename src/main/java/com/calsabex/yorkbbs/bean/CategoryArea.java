package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** An area a list can be filtered by; enname is the name shown. */
public class CategoryArea implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areaid;
	private String enname;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	/** The name, which the popup lists show. */
	@Override
	public String toString() {
		return enname;
	}
}
