/*
 * Gathers device and account values for requests to the platform server. appendParams writes them
 * into the caller's map and returns that same map.
 */
package com.cytalor.platform.comm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;

public class Tools {

	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** "" where the device id may not be read. */
	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/** Adds the account and device fields that every post to the platform server carries. */
	public static HashMap<String, String> appendParams(HashMap<String, String> map, Context context) {
		// put overwrites existing keys, so any uid and token the caller set are replaced by the
		// saved ones. This is why RePostPaymentTask sets its own after this call.
		map.put("uid", LoginUtil.getInstance().getUid(context));
		map.put("token", LoginUtil.getInstance().getToken(context));
		map.put("app_id", getAppId(context));
		// PreferenceHelper.getLoginType gives 0 when no type is saved, so "type" is "0" before any
		// login.
		map.put("type", String.valueOf(PreferenceHelper.getLoginType(context)));
		map.put("device_id", getDeviceID(context));
		map.put("imei", getIMEI(context));
		map.put("language", getLanguage());
		map.put("os_version", getOsVersion());
		map.put("manufacturer", getManufacturer());
		// Matches the version in PreferenceHelper's User-Agent.
		map.put("sdkVersion", "3.0.3");
		return map;
	}

	public static Dialog LoadingDialog(Context context) {
		// Shows an indeterminate spinner with no title at once; the caller must dismiss the
		// returned dialog.
		return ProgressDialog.show(context, null, "Loading...", true);
	}
}
