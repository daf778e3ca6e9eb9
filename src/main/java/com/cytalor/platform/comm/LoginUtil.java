package com.cytalor.platform.comm;

import android.content.Context;

import org.json.JSONObject;

/** The account of this process: logged in since the process started, and the saved account. */
public class LoginUtil {
	private static LoginUtil instance;
	private boolean login;
	private int loginType;

	public static LoginUtil getInstance() {
		if (instance == null) {
			instance = new LoginUtil();
		}
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	/** Saves the account of a login answer's data and marks this process logged in. */
	public void login(Context context, JSONObject data) {
		PreferenceHelper.put(context, PreferenceHelper.UID, data.optString("uid"));
		PreferenceHelper.put(context, PreferenceHelper.TOKEN, data.optString("token"));
		PreferenceHelper.put(context, PreferenceHelper.USER_NAME, data.optString("user_name"));
		PreferenceHelper.put(context, PreferenceHelper.LOGIN_TYPE, data.optString("login_type"));
		loginType = data.optInt("login_type");
		login = true;
	}

	public String getUid(Context context) {
		return PreferenceHelper.get(context, PreferenceHelper.UID);
	}

	public String getToken(Context context) {
		return PreferenceHelper.get(context, PreferenceHelper.TOKEN);
	}

	public String getUserName(Context context) {
		return PreferenceHelper.get(context, PreferenceHelper.USER_NAME);
	}

	public int getLoginType() {
		return loginType;
	}

	public void logout(Context context) {
		PreferenceHelper.put(context, PreferenceHelper.TOKEN, "");
		login = false;
		NoticeReceiver.send(context, NoticeReceiver.LOGOUT);
	}
}
