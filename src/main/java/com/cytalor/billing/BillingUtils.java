package com.cytalor.billing;

import android.app.Activity;

import com.cytalor.android.trivialdrivesample.util.IabHelper;
import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.comm.BillingReceiver;
import com.cytalor.platform.http.PostPaymentTask;

/**
 * The Google Play purchase of the game's activity: the purchase screen for request code 10001 with
 * the order id as payload, then the post of the purchase to the platform server.
 */
public class BillingUtils {
	public static final int REQUEST_CODE = 10001;
	private final Activity activity;
	private final IabHelper iabHelper = new IabHelper();

	public BillingUtils(Activity activity) {
		this.activity = activity;
	}

	public IabHelper IabHelper() {
		return iabHelper;
	}

	public void purchase(String productId, final String orderId) {
		iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (!result.isSuccess()) {
					BillingReceiver.send(activity, null, result);
					return;
				}
				new PostPaymentTask(activity, new PostPaymentTask.OnPostListener() {
					@Override
					public void onPostResult(Purchase purchase, IabResult result) {
						BillingReceiver.send(activity, purchase, result);
					}
				}, purchase, orderId).execute();
			}
		}, orderId);
	}

	public void onDestory() {
		iabHelper.dispose();
	}
}
