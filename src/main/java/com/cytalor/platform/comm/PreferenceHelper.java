package com.cytalor.platform.comm;

import android.content.Context;
import android.os.Build;

/**
 * The SDK's saved values: the account (uid, token, user name, login type) and the game's pay back
 * URL, server id and role id.
 */
public class PreferenceHelper {
	public static final String UID = "uid";
	public static final String TOKEN = "token";
	public static final String USER_NAME = "user_name";
	public static final String LOGIN_TYPE = "login_type";
	public static final String PAY_BACK_URL = "pay_back_url";
	public static final String GAME_SERVER_ID = "game_server_id";
	public static final String ROLE_ID = "role_id";

	public static String get(Context context, String key) {
		return context.getSharedPreferences("cytalor_sdk", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences("cytalor_sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static int getLoginType(Context context) {
		String type = get(context, LOGIN_TYPE);
		return type.isEmpty() ? 0 : Integer.parseInt(type);
	}

	public static String getUserAgent(Context context) {
		return "CytalorGameSDK/3.0.3 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
