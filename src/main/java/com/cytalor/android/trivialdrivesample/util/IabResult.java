package com.cytalor.android.trivialdrivesample.util;

import java.io.Serializable;

/** The outcome of a Google Play billing step: response 0 is success. */
public class IabResult implements Serializable {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}
}
