package com.calsabex.yorkbbs.bean;

/** A city the second-hand list can be filtered by; id "0" stands for all. */
public class SecondCity {

	private String id;
	private String cname;

	public String getId() {
		return id;
	}

	public String getCname() {
		return cname;
	}

	/** The name, which the city popup shows. */
	@Override
	public String toString() {
		return cname;
	}
}
