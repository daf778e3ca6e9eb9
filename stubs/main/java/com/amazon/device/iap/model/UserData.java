package com.amazon.device.iap.model;

/** Stand-in for Amazon's store user (a billing service, not rebuilt). */
public class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
