package com.cytalor.platform.comm;

public class Constants {
	/** The price from the last order id answer. */
	public static String gStrPrice;
}
