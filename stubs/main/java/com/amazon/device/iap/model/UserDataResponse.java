package com.amazon.device.iap.model;

/** Stand-in for an answer of Amazon's billing service (not rebuilt); the stand-in never sends it. */
public class UserDataResponse extends Response {
    public UserDataResponse(String requestId, Object requestStatus, UserData userData) {
        super(requestId, requestStatus, userData);
    }
}
