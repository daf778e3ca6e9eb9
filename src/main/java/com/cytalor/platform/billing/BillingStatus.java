/*
 * Outcomes an Amazon or Samsung purchase reports through BillingReceiver.
 */
package com.cytalor.platform.billing;

public enum BillingStatus {
	CANCEL, SUCCESS, FAIL, WAIT
}
