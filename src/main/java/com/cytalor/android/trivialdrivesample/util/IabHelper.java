/*
 * Sends the Play Store's purchase intent and turns the activity result that comes back into an
 * IabResult for the listener, plus a Purchase on success. launchPurchaseFlow must run first,
 * because it records the request code and listener that handleActivityResult checks. finish hands
 * one result to that listener and then clears it. So each launch is answered at most once, and a
 * later result for the same code returns false.
 */
package com.cytalor.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import org.json.JSONException;

/**
 * Starts Google Play's purchase screen and reads its answer: RESPONSE_CODE, INAPP_PURCHASE_DATA
 * and INAPP_DATA_SIGNATURE.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_BILLING_UNAVAILABLE = -1009;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// These are set before the activity starts because the catch below also reports through
		// finish, which reads the listener.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", extraData);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			finish(new IabResult(IABHELPER_BILLING_UNAVAILABLE, "Google Play is not available"), null);
		}
	}

	/** Returns false when the result is not for the purchase this helper started. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			finish(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			finish(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
		} else {
			// A missing RESPONSE_CODE counts as OK, so an answer that has purchase data but no
			// signature ends as IABHELPER_BAD_RESPONSE.
			int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				finish(new IabResult(response, "Purchase failed"), null);
			} else if (purchaseData == null || signature == null) {
				finish(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data"), null);
			} else {
				try {
					// Purchase parses the JSON in its constructor, so text that is not a JSON
					// object goes to the catch.
					finish(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
				} catch (JSONException e) {
					finish(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
				}
			}
		}
		return true;
	}

	private void finish(IabResult result, Purchase purchase) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before the call, so a listener that launches a new purchase
		// keeps its own new listener.
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(result, purchase);
	}

	public void dispose() {
		// A result that arrives after this returns false, and no listener is told.
		mPurchaseListener = null;
	}
}
