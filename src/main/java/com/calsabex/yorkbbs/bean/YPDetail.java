package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post as the detail screens show it. Every value is the string the server sent; the kind-specific
 * values (rental type, ride times and places...) are in getExt().
 */
public class YPDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String apptitle;
	private String subtitle;
	private String weburl;
	private String cid;
	private String updatetime;
	private String addtime;
	private String isfav;
	private String views;
	private String contacts;
	private String poster;
	private String posterid;
	private String tel;
	private String subdetails;
	private String content;
	private String address;
	private String areaname;
	private String areaename;
	private String addrpostcodeess;
	private String lat;
	private String lng;
	private String neardis;
	private String indexvalue;
	private String comments;
	private String logo;
	private String piccount;
	private String piclist;
	private String bidprice;
	private String tags;
	private List<String> dishes;
	private Ext ext;

	public String getTitle() {
		return title;
	}

	public String getApptitle() {
		return apptitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getCid() {
		return cid;
	}

	/** Epoch seconds, as a numeric string. */
	public String getUpdatetime() {
		return updatetime;
	}

	/** Epoch seconds, as a numeric string. */
	public String getAddtime() {
		return addtime;
	}

	/** "0" or empty when the user has not favourited the post. */
	public String getIsfav() {
		return isfav;
	}

	public String getViews() {
		return views;
	}

	public String getContacts() {
		return contacts;
	}

	public String getPoster() {
		return poster;
	}

	public String getPosterid() {
		return posterid;
	}

	public String getTel() {
		return tel;
	}

	public String getSubdetails() {
		return subdetails;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getAreaname() {
		return areaname;
	}

	public String getAreaename() {
		return areaename;
	}

	public String getAddrpostcodeess() {
		return addrpostcodeess;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getNeardis() {
		return neardis;
	}

	public String getIndexvalue() {
		return indexvalue;
	}

	/** The number of comments, as a numeric string. */
	public String getComments() {
		return comments;
	}

	/** The main picture's path. */
	public String getLogo() {
		return logo;
	}

	public String getPiccount() {
		return piccount;
	}

	/** Picture paths joined with "|". */
	public String getPiclist() {
		return piclist;
	}

	/** The fee of a ride. */
	public String getBidprice() {
		return bidprice;
	}

	/** Free text: the route of a ride, the tags of a merchant. */
	public String getTags() {
		return tags;
	}

	public List<String> getDishes() {
		return dishes;
	}

	/** The kind-specific values. */
	public Ext getExt() {
		return ext;
	}

	/** The values only some kinds of post have. */
	public static class Ext implements Serializable {

		private static final long serialVersionUID = 1L;

		private String types;
		private String price;
		private String starttime;
		private String start;
		private String end;
		private String height;
		private String weight;
		private String declaration;
		private String flystart;
		private String flyend;

		/** "need" for a wanted rental, else an offer; "boy" or "girl" for dating. */
		public String getTypes() {
			return types;
		}

		public String getPrice() {
			return price;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getStart() {
			return start;
		}

		public String getEnd() {
			return end;
		}

		public String getHeight() {
			return height;
		}

		public String getWeight() {
			return weight;
		}

		public String getDeclaration() {
			return declaration;
		}

		public String getFlystart() {
			return flystart;
		}

		public String getFlyend() {
			return flyend;
		}
	}
}
