/*
 * Both send methods broadcast one action limited to this app's package. onReceive tells them apart
 * by the status extra, which only sendThirdParty adds. It then casts result to BillingResult or
 * IabResult to match.
 */
package com.cytalor.platform.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.BillingStatus;
import com.cytalor.platform.listener.BillingResultListener;

/** Hands the SDK's purchase results to the game's BillingResultListener while it is registered. */
public class BillingReceiver extends BroadcastReceiver {
	private static final String ACTION = "com.cytalor.platform.BILLING";
	private final Context context;
	private final BillingResultListener listener;

	public BillingReceiver(Context context, BillingResultListener listener) {
		this.context = context;
		this.listener = listener;
		// The receiver registers itself at construction, so each instance must later be released
		// with onDestory.
		NoticeReceiver.register(context, this, ACTION);
	}

	/** A Google Play result: the purchase, or null on failure. */
	public static void send(Context context, Purchase purchase, IabResult result) {
		// A null purchase is allowed and reaches billingResult as null, which is what BillingUtils
		// sends when a store result fails.
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
				.putExtra("purchase", purchase).putExtra("result", result));
	}

	/** An Amazon or Samsung result. */
	public static void sendThirdParty(Context context, BillingStatus status, BillingResult result) {
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
				.putExtra("status", status).putExtra("result", result));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("status")) {
			listener.thirdPartyBillingResult((BillingStatus) intent.getSerializableExtra("status"),
					(BillingResult) intent.getSerializableExtra("result"));
		} else {
			listener.billingResult((Purchase) intent.getSerializableExtra("purchase"),
					(IabResult) intent.getSerializableExtra("result"));
		}
	}

	public void onDestory() {
		// Unregistering a receiver that is no longer registered throws. Call this once, and only
		// after construction has registered it with this same context.
		context.unregisterReceiver(this);
	}
}
