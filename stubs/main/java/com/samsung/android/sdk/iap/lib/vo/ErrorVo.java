package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung's billing error (a billing service, not rebuilt). */
public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String dump() {
        return "ErrorCode : " + errorCode + "\nErrorString : " + errorString;
    }
}
