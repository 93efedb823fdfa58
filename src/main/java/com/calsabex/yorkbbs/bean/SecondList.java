package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * One second-hand item as lists show it. type: 0 出售, 1 求购, 2 赠送, 3 交换; price is a number
 * ("0" shows 面议); addtime is in epoch seconds.
 */
public class SecondList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String pic;
	private String title;
	private String tag;
	private int type;
	private String price;
	private String addtime;

	public String getItemId() {
		return itemid;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getAddTime() {
		return addtime;
	}
}
