package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Amazon's purchase receipt (a billing service, not rebuilt). */
public class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    /**
     * Only receiptId and sku; Amazon's receipt JSON holds more fields.
     */
    public JSONObject toJSON() {
        try {
            return new JSONObject().put("receiptId", receiptId).put("sku", sku);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
