/*
 * The property is read on each call, so a change to cytalor.server applies to the next URL built;
 * when it is unset, a local default is used.
 */
package com.cytalor.platform.comm;

/** The platform server's addresses: the setting cytalor.server plus a path. */
public class UrlManager {

	private static String base() {
		return System.getProperty("cytalor.server", "http://localhost:8080");
	}

	public static String getLoginUrl() {
		return base() + "/login";
	}

	public static String getGooglePayOrderId() {
		return base() + "/order_id";
	}

	public static String getHttpPostPayment() {
		return base() + "/pay/google";
	}

	public static String getAmazonHttpPostPayment() {
		return base() + "/pay/amazon";
	}

	public static String getHttpPayment() {
		return base() + "/pay/samsung";
	}
}
