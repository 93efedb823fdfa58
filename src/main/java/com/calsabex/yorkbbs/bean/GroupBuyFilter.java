package com.calsabex.yorkbbs.bean;

import java.util.ArrayList;

/**
 * A filter of the group-buy list: the parameter name (type), its title, its control (checkbox,
 * select or multiselect) and its options.
 */
public class GroupBuyFilter {

	private String type;
	private String title;
	private String controltype;
	private ArrayList<GroupBuyFilterItem> options;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getControltype() {
		return controltype;
	}

	public ArrayList<GroupBuyFilterItem> getOptions() {
		return options;
	}
}
