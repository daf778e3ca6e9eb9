package com.cytalor.platform.bean;

import java.io.Serializable;

/** What an Amazon or Samsung purchase result carries to the game. */
public class BillingResult implements Serializable {
	public String price;
}
