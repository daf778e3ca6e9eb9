package com.cytalor.platform.billing;

import android.app.Activity;

/** Leaves the game: stops the stored-payment retry and finishes the activity. */
public class ExitHandler {
	private static final ExitHandler instance = new ExitHandler();

	public static ExitHandler getInstance() {
		return instance;
	}

	public void onDestory(Activity activity) {
		CheckBillingHandler.getInstance(activity).onDestory();
		activity.finish();
	}
}
