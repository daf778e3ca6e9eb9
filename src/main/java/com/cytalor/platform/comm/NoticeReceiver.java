/*
 * Each notice is a broadcast limited to this app's package that carries one int status. onReceive
 * passes that status to NoticeListener, or -1 when the extra is absent. register is shared with
 * BillingReceiver, so both receivers are set up the same way.
 */
package com.cytalor.platform.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cytalor.platform.listener.NoticeListener;

/** Hands the SDK's account notices to the game's NoticeListener while it is registered. */
public class NoticeReceiver extends BroadcastReceiver {
	public static final int LOGIN = 0;
	public static final int LOGIN_FAILED = 1;
	public static final int REGISTERED = 2;
	public static final int LOGOUT = 4;
	public static final int AUTO_LOGIN_FAILED = 9;
	private static final String ACTION = "com.cytalor.platform.NOTICE";
	private final Context context;
	private final NoticeListener listener;

	public NoticeReceiver(Context context, NoticeListener listener) {
		this.context = context;
		this.listener = listener;
		register(context, this, ACTION);
	}

	static void register(Context context, BroadcastReceiver receiver, String action) {
		// RECEIVER_NOT_EXPORTED exists from API 33 on; with it, broadcasts from other apps cannot
		// reach this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	public static void send(Context context, int status) {
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("status", status));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.noticeResult(intent.getIntExtra("status", -1));
	}

	public void onDestory() {
		// Uses the context from the constructor, which is the one the receiver was registered on.
		context.unregisterReceiver(this);
	}
}
