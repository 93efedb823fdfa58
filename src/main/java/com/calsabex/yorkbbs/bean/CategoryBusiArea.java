package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * A business area a list can be filtered by; name is the name shown.
 */
public class CategoryBusiArea implements Serializable {

	private static final long serialVersionUID = 1L;

	private String busid;
	private String name;
	private String areaid;

	public String getBusid() {
		return busid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	/** The name, which the popup lists show. */
	@Override
	public String toString() {
		return name;
	}
}
