package com.cytalor.platform.listener;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.BillingStatus;

/** The game's handler of purchase results: Amazon and Samsung, and Google Play. */
public interface BillingResultListener {
	void thirdPartyBillingResult(BillingStatus status, BillingResult result);

	void billingResult(Purchase info, IabResult result);
}
