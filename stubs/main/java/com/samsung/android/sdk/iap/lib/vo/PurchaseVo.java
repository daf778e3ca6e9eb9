package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung's purchase record (a billing service, not rebuilt). */
public class PurchaseVo {
    private final String itemId;
    private final String purchaseId;
    private final String verifyUrl;

    public PurchaseVo(String itemId, String purchaseId, String verifyUrl) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
        this.verifyUrl = verifyUrl;
    }

    /**
     * Samsung's dump has many more fields than these three.
     */
    public String dump() {
        return "ItemId : " + itemId + "\nPurchaseId : " + purchaseId + "\nVerifyUrl : " + verifyUrl;
    }
}
