package com.amazon.device.iap.model;

/** Stand-in for Amazon's answer to a purchase (a billing service, not rebuilt). */
public class PurchaseResponse extends Response {
    /**
     * Amazon's enum also has NOT_SUPPORTED, which this stub lacks.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED }

    private final Receipt receipt;

    public PurchaseResponse(String requestId, UserData userData, Receipt receipt, RequestStatus status) {
        super(requestId, status, userData);
        this.receipt = receipt;
    }

    @Override
    public RequestStatus getRequestStatus() {
        return (RequestStatus) super.getRequestStatus();
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
