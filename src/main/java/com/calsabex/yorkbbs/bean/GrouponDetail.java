/*
 * Carries one group-buy deal, or a bought code together with its deal, in a single Serializable
 * object with getters only. Most values, including prices, counts, distance, stars, coordinates
 * and times, are kept as text for callers to parse. The package, rules and related deals are
 * nested objects.
 */
package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group-buy deal as its detail shows it (groupbuy.info), or a bought code with its deal
 * (mygroupbuy.info); passed on as the "detail" extra.
 */
public class GrouponDetail implements Serializable {

	/**
	 * Serializing this object for an extra also serializes plan, rules and othergroupbuy, so
	 * GroupBuyPlan, Rules, GroupBuyItem and both list objects must be Serializable too.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String image;
	private String merchantname;
	private String title;
	/**
	 * Text such as "9.99", like primeprice, count and soldcount; it has to be parsed before any
	 * comparison or arithmetic.
	 */
	private String price;
	private String primeprice;
	private String count;
	private String soldcount;
	private String address;
	private String distance;
	private String star;
	private String reviewstar;
	private String lat;
	private String lng;
	private String merchantID;
	private String service;
	private String endtime;
	private String phone;
	private String tax;
	private String limitcount;
	private String code;
	private String urlcode;
	private String ordercode;
	private String createtime;
	private String validtime;
	private String status;
	private String groupbuyid;
	private String details;
	/**
	 * A primitive, so it reads false whenever it was never set.
	 */
	private boolean showrest;
	private GroupBuyPlan plan;
	/**
	 * Object fields such as this list stay null unless set, unlike showrest.
	 */
	private List<Rules> rules;
	private List<GroupBuyItem> othergroupbuy;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public String getCount() {
		return count;
	}

	public String getSoldcount() {
		return soldcount;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getStar() {
		return star;
	}

	public String getReviewstar() {
		return reviewstar;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public String getService() {
		return service;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getPhone() {
		return phone;
	}

	public String getTax() {
		return tax;
	}

	public String getLimitcount() {
		return limitcount;
	}

	public String getCode() {
		return code;
	}

	public String getUrlcode() {
		return urlcode;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getValidtime() {
		return validtime;
	}

	public String getStatus() {
		return status;
	}

	public String getGroupbuyid() {
		return groupbuyid;
	}

	public String getDetails() {
		return details;
	}

	public boolean isShowrest() {
		return showrest;
	}

	public GroupBuyPlan getPlan() {
		return plan;
	}

	public List<Rules> getRules() {
		return rules;
	}

	public List<GroupBuyItem> getOthergroupbuy() {
		return othergroupbuy;
	}
}
