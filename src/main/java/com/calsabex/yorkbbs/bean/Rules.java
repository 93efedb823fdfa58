package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of a deal's rules: its name and its lines.
 */
public class Rules implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<String> content;

	public String getName() {
		return name;
	}

	public List<String> getContent() {
		return content;
	}
}
