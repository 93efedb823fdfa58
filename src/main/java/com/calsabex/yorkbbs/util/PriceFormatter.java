package com.calsabex.yorkbbs.util;

import java.text.DecimalFormat;

/** A price as the group-buy screens show it: two decimals, such as "12.50". */
public class PriceFormatter {

	public static String format(String price) {
		return new DecimalFormat("0.00").format(Double.parseDouble(price));
	}
}
