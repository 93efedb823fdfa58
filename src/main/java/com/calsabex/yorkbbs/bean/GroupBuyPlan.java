package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The package of a group-buy deal: its title and the items it holds.
 */
public class GroupBuyPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private List<PackageDetail> details;

	public String getTitle() {
		return title;
	}

	public List<PackageDetail> getDetails() {
		return details;
	}
}
