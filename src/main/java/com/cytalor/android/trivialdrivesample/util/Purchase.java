/*
 * Keeps the purchase JSON and the signature as given and reads only orderId from the JSON; the
 * order id is "" when that key is absent. A string that is not a JSON object makes the constructor
 * throw JSONException. The price fields start as null and are filled in later through the setters.
 */
package com.cytalor.android.trivialdrivesample.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A Google Play purchase: the store's purchase JSON and signature, and the price the server gave. */
public class Purchase implements Serializable {
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private String mPrice;
	private String mPrice_currency_code;
	private String mDesc;

	public Purchase(String json, String signature) throws JSONException {
		this.originalJson = json;
		this.signature = signature;
		this.orderId = new JSONObject(json).optString("orderId");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String price) {
		mPrice = price;
	}

	public void setmPrice_currency_code(String currencyCode) {
		mPrice_currency_code = currencyCode;
	}

	public void setmDesc(String desc) {
		mDesc = desc;
	}
}
