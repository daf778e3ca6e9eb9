/*
 * One process-wide instance routes the game's calls. The login methods post device and account
 * fields to the platform server and announce the outcome through NoticeReceiver. pay asks the
 * server for an order id and then starts the store that matches the device maker. Account and game
 * settings live in PreferenceHelper rather than in fields, so they outlast the process. initialize
 * must run before reportEvent, which uses the context that initialize keeps.
 */
package com.cytalor.platform;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.AmazonPay;
import com.cytalor.platform.billing.BillingStatus;
import com.cytalor.platform.billing.CheckBillingHandler;
import com.cytalor.platform.billing.SamsungPay;
import com.cytalor.platform.comm.BillingReceiver;
import com.cytalor.platform.comm.Constants;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.NoticeReceiver;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.GetAmazonOrderIdTask;
import com.cytalor.platform.http.GetGooglePayOrderIdTask;
import com.cytalor.platform.http.GetSamsungPayOrderIdTask;
import com.cytalor.platform.http.HttpTools;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's platform SDK: sign-in, the account button, purchases by store, game settings and
 * event reports. Results reach the game through NoticeReceiver and BillingReceiver.
 */
public class CytalorGameSDK {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CytalorGameSDK instance;
	private Context context;
	private boolean paymentFinishCloseView;
	private Button navigationButton;

	public static CytalorGameSDK getInstance() {
		if (instance == null) {
			instance = new CytalorGameSDK();
		}
		return instance;
	}

	/** Turns the SDK's log on or off; while on, Samsung purchases run in test mode. */
	public void setEnableDebug(boolean enable) {
		LogHelp.enableDebug = enable;
	}

	public void setPaymentFinishCloseView(boolean close) {
		paymentFinishCloseView = close;
	}

	/** Keeps the application context and re-posts payments that an earlier run left stored. */
	public void initialize(Context context, String packageName, int orientation) {
		this.context = context;
		CheckBillingHandler.getInstance(context).checkFileDir();
	}

	/** Auto login with the saved account: notice 0, or 9 when it is refused or nothing is saved. */
	public void login(Activity activity) {
		HashMap<String, String> map = Tools.appendParams(new HashMap<String, String>(), activity);
		// PreferenceHelper.get gives "" for unset keys. A first run, or a run after logout (which
		// blanks the token), therefore sends notice 9 without making any request.
		if (map.get("uid").isEmpty() || map.get("token").isEmpty()) {
			NoticeReceiver.send(activity, NoticeReceiver.AUTO_LOGIN_FAILED);
		} else {
			// Shares postLogin with regularLogin; only the failure notice differs, 9 here and 1
			// there.
			postLogin(activity, map, NoticeReceiver.AUTO_LOGIN_FAILED);
		}
	}

	/** Guest login by device id: notice 2 when the account is new, else 0; 1 on failure. */
	public void regularLogin(Activity activity) {
		HashMap<String, String> map = Tools.appendParams(new HashMap<String, String>(), activity);
		// Without uid and token, the server can only go by the device fields that appendParams
		// added.
		map.remove("uid");
		map.remove("token");
		postLogin(activity, map, NoticeReceiver.LOGIN_FAILED);
	}

	private void postLogin(final Context context, final HashMap<String, String> map, final int failure) {
		new PoolAsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return HttpTools.httpPost(context, UrlManager.getLoginUrl(), map);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// A null answer (HttpTools returns null on errors), a status other than 200, or a
				// missing data object each count as failure, so {"status":200} alone still fails.
				JSONObject data = result == null || result.optInt("status") != 200 ? null : result.optJSONObject("data");
				if (data == null) {
					NoticeReceiver.send(context, failure);
				} else {
					LoginUtil.getInstance().login(context, data);
					// LoginUtil.login saves uid and token first, so the next login() can auto
					// login; data.new true gives notice 2, otherwise 0.
					NoticeReceiver.send(context, data.optBoolean("new") ? NoticeReceiver.REGISTERED : NoticeReceiver.LOGIN);
				}
			}
		}.execute();
	}

	/** Shows the floating account button over the activity; tapping it switches account. */
	public void showNavigationbar(final Activity activity) {
		// A new button is built only when there is none or the cached one belongs to another
		// activity, so repeated calls on one activity do not stack buttons.
		if (navigationButton == null || navigationButton.getContext() != activity) {
			navigationButton = new Button(activity);
			navigationButton.setText("Account");
			navigationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout blanks the saved token and sends notice 4.
					LoginUtil.getInstance().logout(activity);
				}
			});
			activity.addContentView(navigationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		navigationButton.setVisibility(View.VISIBLE);
	}

	public void invisibleNavigationbar(Activity activity) {
		if (navigationButton != null) {
			// GONE keeps the view in the layout, and showNavigationbar on the same activity shows
			// it again.
			navigationButton.setVisibility(View.GONE);
		}
	}

	/** The game's pay back URL, sent with each payment. */
	public void setGameServer(Context context, String url) {
		PreferenceHelper.put(context, PreferenceHelper.PAY_BACK_URL, url);
	}

	public String getGameServer(Context context) {
		return PreferenceHelper.get(context, PreferenceHelper.PAY_BACK_URL);
	}

	public void reportGamePlay(Context context, String gameServerId, String roleId) {
		PreferenceHelper.put(context, PreferenceHelper.GAME_SERVER_ID, gameServerId);
		PreferenceHelper.put(context, PreferenceHelper.ROLE_ID, roleId);
	}

	public String getGameServerId(Context context) {
		return PreferenceHelper.get(context, PreferenceHelper.GAME_SERVER_ID);
	}

	public String getRoleId(Context context) {
		return PreferenceHelper.get(context, PreferenceHelper.ROLE_ID);
	}

	public void reportEvent(String eventName, Map<String, Object> eventValues) {
		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
	}

	/** Buys the product from the device's store, after the platform server gives an order id. */
	public void pay(final Activity activity, final BillingUtils billingUtils, final String productId) {
		// Empty when setGameServer was never called.
		String backUrl = getGameServer(activity);
		// The store is chosen by an exact, case-sensitive match on Build.MANUFACTURER, either
		// "Amazon" or "samsung"; every other maker goes to Google Play.
		if ("Amazon".equals(Tools.getManufacturer())) {
			new GetAmazonOrderIdTask(productId, backUrl, activity, new GetAmazonOrderIdTask.OnAmazonOrderIdGet() {
				@Override
				public void onGetOrderId(boolean isSuccess, String orderId) {
					if (thirdPartyStarted(activity, isSuccess)) {
						new AmazonPay(activity, productId, orderId);
					}
				}
			}).execute();
		} else if ("samsung".equals(Tools.getManufacturer())) {
			new GetSamsungPayOrderIdTask(productId, backUrl, activity, new GetSamsungPayOrderIdTask.OnSamsungPayOrderIdGet() {
				@Override
				public void onGetOrderId(boolean isSuccess, String orderId) {
					if (thirdPartyStarted(activity, isSuccess)) {
						// Test or production mode follows the debug flag as it stands when the
						// order id arrives.
						new SamsungPay(activity, billingUtils, productId, orderId, LogHelp.enableDebug
								? SamsungIapHelper.OPERATION_MODE_TEST : SamsungIapHelper.OPERATION_MODE_PRODUCTION);
					}
				}
			}).execute();
		} else {
			new GetGooglePayOrderIdTask(productId, backUrl, activity, new GetGooglePayOrderIdTask.OnGooglePayOrderIdGet() {
				@Override
				public void onGetOrderId(boolean isSuccess, String orderId) {
					if (isSuccess) {
						billingUtils.purchase(productId, orderId);
					} else {
						// Without an order id, Google Play is not opened; the game's billingResult
						// gets a null purchase and response -1.
						BillingReceiver.send(activity, null, new IabResult(-1, "No order id"));
					}
				}
			}).execute();
		}
	}

	/** Tells the game that the store's purchase starts (WAIT), or that no order id came (FAIL). */
	private boolean thirdPartyStarted(Context context, boolean hasOrderId) {
		BillingResult result = new BillingResult();
		result.price = Constants.gStrPrice;
		// WAIT is sent before the caller creates the store purchase, and the price is whatever
		// Constants.gStrPrice holds at that moment.
		BillingReceiver.sendThirdParty(context, hasOrderId ? BillingStatus.WAIT : BillingStatus.FAIL, result);
		return hasOrderId;
	}
}
