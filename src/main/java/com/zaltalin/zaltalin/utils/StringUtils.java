/*
 * Helpers that fill "~" placeholders in message templates, capitalise each word of a phrase, and
 * format prices with comma grouping. Every method is static, and the private constructor keeps the
 * class from being instantiated.
 */
package com.zaltalin.zaltalin.utils;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class StringUtils {
	public static final String EMPTY_STR = "";
	public static final String SYMBOL_AT_STR = "@";
	public static final String SYMBOL_HASH_STR = "#";

	private StringUtils() {
	}

	/**
	 * Fills placeholders in order: each pass replaces only the first remaining "~", so "~ of ~"
	 * with {"1", "5"} becomes "1 of 5".
	 */
	public static String getString(final String message,
			final String[] values) {
		String str = message;
		for (int i = 0; i < values.length; i++) {
			str = getString(str, values[i]);
		}
		return str;
	}

	/**
	 * This method is used to return string with first letter capital
	 */
	public static String stringInitCapital(String accountStatusString) {
		StringBuffer status = new StringBuffer("");
		String token = null;
		// Splits on whitespace, so runs of spaces collapse to single spaces and an empty input
		// returns "".
		StringTokenizer strTokenizer = new StringTokenizer(accountStatusString);
		while (strTokenizer.hasMoreTokens()) {
			token = strTokenizer.nextToken();
			status.append(token.substring(0, 1).toUpperCase())
					.append(token.substring(1)).append(" ");
		}
		return status.toString().trim();
	}

	public static String getString(final String message, final String value) {
		// The message must contain "~"; otherwise indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int index = message.indexOf("~");
		String startStr = message.substring(0, index);
		String endStr = message.substring(index + 1, message.length());

		return startStr + value + endStr;
	}

	public static String getString(final String message, final int value) {
		return getString(message, value + "");
	}

	/**
	 * Params price 100000 Return 100,000
	 * */
	public static String getFormattedPriceTag(double price) {
		String formattedTag = "";
		try {
			// The pattern has no fraction digits, so decimals are rounded away before grouping
			// (1234.4 gives "1,234").
			DecimalFormat df = new DecimalFormat("#,###,###");
			formattedTag = df.format(price);
		} catch (Exception e) {
			e.printStackTrace();
			formattedTag = price + "";
		}
		return formattedTag;
	}

	/**
	 * Params price 100000 Return 100,000
	 * */
	public static String getFormattedPriceTag(String price) {
		String formattedTag;
		// Null or empty input yields "0". Unparsable text falls through the catch and comes back
		// unchanged.
		if (price == null || price.length() == 0) {
			formattedTag = "0";
		} else {
			formattedTag = price;
			try {
				DecimalFormat df = new DecimalFormat("#,###,###");
				formattedTag = df.format(Double.parseDouble(price));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return formattedTag;
	}

}
