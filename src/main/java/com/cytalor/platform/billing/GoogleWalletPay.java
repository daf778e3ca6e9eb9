/*
 * Holds only an empty nested interface that has no methods.
 */
package com.cytalor.platform.billing;

public class GoogleWalletPay {
	public interface OnPayFinishHandler {
	}
}
