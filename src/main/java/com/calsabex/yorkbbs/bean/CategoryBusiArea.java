package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A business area (a plaza or a street of shops) a list can be filtered by, in an area. */
public class CategoryBusiArea implements Serializable {

	private static final long serialVersionUID = 1L;

	private String busid;
	private String areaid;
	private String name;

	public String getBusid() {
		return busid;
	}

	public void setBusid(String busid) {
		this.busid = busid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name, which the popup lists show. */
	@Override
	public String toString() {
		return name;
	}
}
