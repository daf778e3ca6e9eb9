package com.amazon.device.iap.model;

/** Stand-in for what Amazon's billing answers have in common (a billing service, not rebuilt). */
public abstract class Response {
    private final String requestId;
    private final Object requestStatus;
    private final UserData userData;

    protected Response(String requestId, Object requestStatus, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public String getRequestId() {
        return requestId;
    }

    public Object getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }
}
