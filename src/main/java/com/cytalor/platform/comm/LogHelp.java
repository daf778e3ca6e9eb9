package com.cytalor.platform.comm;

import android.util.Log;

/**
 * The SDK's log: writes only while debug is on (CytalorGameSDK.setEnableDebug). Callers log values
 * that can be null.
 */
public class LogHelp {
	private static final String TAG = "CytalorSDK";
	public static boolean enableDebug;

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (enableDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
