package com.cytalor.platform.bean;

/** The purchase id and verify URL of a Samsung payment, read from the store's "Key : value" dump. */
public class SansungBean {
	public String PurchaseId;
	public String VerifyUrl;
	private final String text;

	public SansungBean(String text) {
		this.text = text;
	}

	public void startJson() {
		for (String line : text.split("\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (key.equals("PurchaseId")) {
				PurchaseId = value;
			} else if (key.equals("VerifyUrl")) {
				VerifyUrl = value;
			}
		}
	}
}
