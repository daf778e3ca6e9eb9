/*
 * Runs the Unity player inside a NativeActivity and forwards lifecycle, input, focus and
 * configuration changes to it. It also offers static methods that Unity code calls to reach the
 * Cytalor SDK and AppsFlyer. These methods find the activity through the static context field,
 * which onCreate sets, so most of them need onCreate to have run first. Init must come next: it
 * starts AppsFlyer, initializes the SDK, and creates the receivers and the shared BillingUtils
 * that Buy, onActivityResult and onDestroy use. Login and payment outcomes arrive later through
 * the two listener fields, which answer Unity with messages to the CytalorPlatformUser and
 * CytalorPlatformPay objects.
 */
package com.sh.sgzj.anguonei;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.AppflyerEvent;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.BillingStatus;
import com.cytalor.platform.billing.ExitHandler;
import com.cytalor.platform.comm.BillingReceiver;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.NoticeReceiver;
import com.cytalor.platform.listener.BillingResultListener;
import com.cytalor.platform.listener.NoticeListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Hosts the Unity player and bridges Unity-side static calls to the Cytalor SDK and AppsFlyer,
 * sending results back with UnitySendMessage.
 */
public class UnityPlayerNativeActivity extends NativeActivity {
	/**
	 * Created in onCreate; every input, focus, configuration and lifecycle forwarder below
	 * dereferences it, so none of them may run before onCreate.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Holds the most recently created instance and is set at the end of onCreate; static methods
	 * without a null check, such as Init, Buy and the AF methods, depend on it being set.
	 */
	protected static UnityPlayerNativeActivity context;

	// Setup activity layout
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Gives up the window surface that NativeActivity claims, so the UnityPlayer view set as
		// content below can render into the window.
		getWindow().takeSurface(null);
		// 32-bit pixel format with no alpha channel used, matching the surface Unity renders to.
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// Assigned only after the player exists, so static calls that see a non-null context also
		// find mUnityPlayer ready.
		context = this;
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Billing results go to the IabHelper inside the static billingUtils, which Init creates,
		// so this branch needs Init to have run.
		if (requestCode == BillingUtils.REQUEST_CODE) {
			billingUtils
					.IabHelper()
					.handleActivityResult(requestCode, resultCode, intent);
		}

		else if(requestCode == 18888 && resultCode == RESULT_OK){
			CytalorGameSDK.getInstance().showNavigationbar(this);
		}
		// Runs for every request code, after the branch above has handled it.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		// Init, which creates these, may not have run yet.
		if (billingUtils != null)
			billingUtils.onDestory();
		// Like billingUtils, both receivers stay null until Init has run on this instance.
		if (noticeReceiver != null)
			noticeReceiver.onDestory();
		if (billingReceiver != null)
			billingReceiver.onDestory();
		// Called even if Init never ran; this is the same call that the static Exit method makes.
		ExitHandler.getInstance().onDestory(this);
		// The Unity player is shut down before the framework finishes destroying the activity.
		mUnityPlayer.quit();
		super.onDestroy();

	}

	// Pause Unity
	@Override protected void onPause()
	{

		super.onPause();
		// Unity is paused after the framework pause, and the SDK navigation bar is hidden while
		// the activity is in the background; onResume reverses both steps.
		mUnityPlayer.pause();
		CytalorGameSDK.getInstance().invisibleNavigationbar(this);
		LogHelp.i("隐藏tb悬浮按钮", "隐藏tb悬浮按钮");
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		CytalorGameSDK.getInstance().showNavigationbar(this);
		LogHelp.i("显示tb悬浮按", "显示tb悬浮按");
	}



	/**
	 * Steps in order: start AppsFlyer tracking with the given id, enable SDK debug mode,
	 * initialize the SDK with the application context, package name and current requested
	 * orientation, create the two receivers and billingUtils, then notify Unity.
	 */
	public static void Init(String AppsFlyerId) {

		AppsFlyerLib.getInstance().startTracking(context.getApplication(),AppsFlyerId);
		LogHelp.i("初始化Init", "--------------AppsFlyerId："+AppsFlyerId);
		//启动调试模式
		CytalorGameSDK.getInstance().setEnableDebug(true);
		//设置支付完成后是否关闭支付界面
		CytalorGameSDK.getInstance().setPaymentFinishCloseView(true);
		//初始化TEEBIK SDK
		CytalorGameSDK.getInstance().initialize(
				context.getApplicationContext(), context.getPackageName(),
				context.getRequestedOrientation());

		// The receivers become fields of the static context instance and are bound to its
		// listeners, so that instance's onDestroy releases them.
		context.noticeReceiver = new NoticeReceiver(context,context.noticeListener);
		context.billingReceiver = new BillingReceiver(context,context.billingResultListener);
		billingUtils = new BillingUtils(context);
		CytalorGameSDK.getInstance().setPaymentFinishCloseView(true);
		// Sent only after billingUtils exists, so Unity can call Buy once it receives InitSucess;
		// the payload is empty.
		UnityPlayer.UnitySendMessage("CytalorPlatformUser","InitSucess","");


	}

	/**
	 * Returns silently with no activity or when already logged in; otherwise the login is posted
	 * to the UI thread, and its outcome reaches Unity later through noticeListener as OnLogin.
	 */
	public static void Login() {
		LogHelp.i("登录sdk1", "--------------");
		if (context == null)
			return;
		if (LoginUtil.getInstance().isLogin()) {
			return;
		} else {
			context.runOnUiThread(new Runnable() {
				public void run() {
					LogHelp.i("登录sdk", "--------------");
					CytalorGameSDK.getInstance().login(context);
				}
			});
		}

	}
	public static void ShowToolBar() {

	}

	public static void HideToolBar() {

	}




	/**
	 * Passes the ids straight to the SDK with the current activity; SubmitLoginGameRole makes the
	 * same call.
	 */
	public static void ReportGamePlay(String game_server_id, String role_id) {
		CytalorGameSDK.getInstance().reportGamePlay(context, game_server_id, role_id);
	}



	public static void SetPayBackUrl(String url) {
		CytalorGameSDK.getInstance().setGameServer(context, url);
	}

	public static void Logout() {
		if (context == null)
			return;
		if (context != null) {
			LoginUtil.getInstance().logout(context);
		}
	}

	/**
	 * When no user is logged in, this starts Login and does not queue the purchase, so Unity must
	 * call Buy again after OnLogin arrives.
	 */
	public static void Buy(String productId) {
		if (LoginUtil.getInstance().isLogin()) {
			CytalorGameSDK.getInstance().setPaymentFinishCloseView(true);
			context.runOnUiThread(new Runnable() {
				public void run() {
					// Passes the static billingUtils from Init; the outcome is handled by
					// billingResultListener, which Init hands to the BillingReceiver.
					CytalorGameSDK.getInstance().pay(context, billingUtils,
							productId);
				}

			});
		} else {
			Login();
		}
	}

	/**
	 * Each Report method below sends one fixed SDK event with no values and does nothing when
	 * there is no activity.
	 */
	public static void ReportGameRegister() {
		if (context == null)
			return;
		if (context != null) {
			CytalorGameSDK.getInstance().reportEvent(AppflyerEvent.GAME_REGISTER, null);
		}
	}
	public static void ReportValideUser() {
		if (context == null)
			return;
		if (context != null) {
			CytalorGameSDK.getInstance().reportEvent(AppflyerEvent.VALIDE_USER, null);
		}
	}

	public static void ReportSeniorUser() {
		if (context == null)
			return;
		if (context != null) {
			CytalorGameSDK.getInstance().reportEvent(AppflyerEvent.SENIOR_USER, null);
		}
	}

	public static void ReportCreateRole() {
		if (context == null)
			return;
		if (context != null) {
			CytalorGameSDK.getInstance().reportEvent(
					AppflyerEvent.CREATE_ROLE, null);

		}
	}

	/**
	 * All arguments are forwarded as strings under SDK keys, with the SDK time added.
	 */
	public static void ReportConsumeEvent(String CONSUME_AMOUNT,
			String ITEM_AMOUNT,
			String ITEM_ID,
			String ITEM_NAME,
			String GAME_ID,
			String SERVER_ID,
			String TRAFFIC_ID){
		if (context == null)
			return;
		if (context != null) {
			HashMap<String,Object> eventValue = new HashMap<String, Object>();
			eventValue.put("amount", CONSUME_AMOUNT);
			eventValue.put("cp_item_amount", ITEM_AMOUNT);
			eventValue.put("cp_item_id", ITEM_ID);
			eventValue.put("cp_item_name", ITEM_NAME);
			eventValue.put("game_id", GAME_ID);
			eventValue.put("server_id", SERVER_ID);
			// The time is whole Unix seconds, with milliseconds dropped by integer division; for
			// example, 12345 ms gives "12".
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			eventValue.put("time",timestamp);
			eventValue.put("traffic_id", TRAFFIC_ID);
			CytalorGameSDK.getInstance().reportEvent(
					AppflyerEvent.CONSUME_EVENT, eventValue);

		}


	}




	/**
	 * Only two values are sent: amount goes under cp_item_amount and itemType under cp_item_id.
	 */
	public static void Purchase(String amount, String itemType){
		if (context == null)
			return;
		if (context != null) {
			HashMap<String,Object> eventValue = new HashMap<String, Object>();
			eventValue.put("cp_item_amount", amount);
			eventValue.put("cp_item_id", itemType);
			CytalorGameSDK.getInstance().reportEvent(
					AppflyerEvent.PURCHASE_EVENT, eventValue);

		}
	}

	/**
	 * Static, so it is shared across instances; Init sets it, Buy and onActivityResult read it,
	 * and onDestroy releases it when it is non-null.
	 */
	static private BillingUtils billingUtils;


	/**
	 * Makes the same ExitHandler call as onDestroy, but does not quit the Unity player.
	 */
	public static void Exit() {
		if (context == null)
			return;
		if (context != null) {
			ExitHandler.getInstance().onDestory(context);
		}
	}


    /**
     * Reports the same GAME_REGISTER event as ReportGameRegister, without the activity check.
     */
    public static void Register(String msg) {
        CytalorGameSDK.getInstance().reportEvent(
                AppflyerEvent.GAME_REGISTER, null);

    }
    /**
     * Sets the customer user id that AppsFlyer attaches to later tracked events.
     */
    public static void AFSetUid(String uid) {
		AppsFlyerLib.getInstance().setCustomerUserId(uid);
    }
    public static void AFEvent(String eventName) {
		AppsFlyerLib.getInstance().trackEvent(context,eventName,null);
    }

    /**
     * All values are strings, and the currency is fixed at USD whatever amount is passed.
     */
    public static void AFPurchase(String amount, String productId, String productType) {
		HashMap<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", amount);
		eventValue.put("af_content_type", productType);
		eventValue.put("af_content_id", productId);
		eventValue.put("af_currency", "USD");
		AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

    /**
     * Same CONSUME_EVENT as ReportConsumeEvent, but the item fields are fixed at "1", "0" and
     * "default", and no traffic_id is sent.
     */
    public static void ConsumeEvent(String diamondCount,String serverid,String gameId) {
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("amount", diamondCount);
        eventValue.put("cp_item_amount", "1");
        eventValue.put("cp_item_id", "0");
        eventValue.put("cp_item_name", "default");
        eventValue.put("game_id", gameId);
        eventValue.put("server_id", serverid);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        eventValue.put("time", timestamp);
        CytalorGameSDK.getInstance().reportEvent(
                AppflyerEvent.CONSUME_EVENT, eventValue);
    }

    /**
     * This method and the two below each send an AppsFlyer event whose name is also its only key.
     */
    public static void DiamondReceived(String diamontAddNum){
     	 HashMap<String, Object> eventValue = new HashMap<String, Object>();
		 eventValue.put("DiamondReceived", diamontAddNum);
		 AppsFlyerLib.getInstance().trackEvent(context,"DiamondReceived",eventValue);
    }

    public static void DiamondConsumed(String diamondConsumed){
     	 HashMap<String, Object> eventValue = new HashMap<String, Object>();
		 eventValue.put("DiamondConsumed", diamondConsumed);
		 AppsFlyerLib.getInstance().trackEvent(context,"DiamondConsumed",eventValue);
    }

    public static void BuyLimitedBox(String cost){
     	 HashMap<String, Object> eventValue = new HashMap<String, Object>();
		 eventValue.put("BuyLimitedBox", cost);
		 AppsFlyerLib.getInstance().trackEvent(context,"BuyLimitedBox",eventValue);
    }

    public static void BuyBread(String diamond){
     	 HashMap<String, Object> eventValue = new HashMap<String, Object>();
		 eventValue.put("BuyBread", diamond);
		 AppsFlyerLib.getInstance().trackEvent(context,"BuyBread",eventValue);

    }

    public static void SubmitLoginGameRole(String serverId,String RoleId){
        CytalorGameSDK.getInstance().reportGamePlay(context,serverId,RoleId);
    }

    /**
     * Matching is exact and case-sensitive, and the strings differ, so at most one event fires;
     * any other string reports nothing, and a null argument throws NullPointerException.
     */
    public static void SubmitSpecial(String specialType){
        if (specialType.equals("CreateRole")) {
            CytalorGameSDK.getInstance().reportEvent(
                    AppflyerEvent.CREATE_ROLE, null);
        }if (specialType.equals("ValideUser")) {
            CytalorGameSDK.getInstance().reportEvent(
                    AppflyerEvent.VALIDE_USER, null);
        }if (specialType.equals("SeniorUser")) {
            CytalorGameSDK.getInstance().reportEvent(
                    AppflyerEvent.SENIOR_USER, null);
        }
    }

	/**
	 * Created with each instance. Only a successful Google billing result reaches Unity (as
	 * OnPaySucc with the order id); every other outcome just shows a toast.
	 */
	BillingResultListener billingResultListener = new BillingResultListener() {

		@Override
		public void thirdPartyBillingResult(BillingStatus status, BillingResult result) {
			// Any status other than these four shows nothing.
			switch (status) {
			case CANCEL:
				Toast.makeText(context, "Demo: payment is cancelled", Toast.LENGTH_SHORT).show();
				break;

			case SUCCESS:
				Toast.makeText(context, "Demo: payment is successful"+result.price, Toast.LENGTH_SHORT).show();
				break;

			case FAIL:
				Toast.makeText(context, "Demo: payment is failed", Toast.LENGTH_SHORT).show();
				break;

			case WAIT:
				Toast.makeText(context, "Demo: payment is in progress", Toast.LENGTH_SHORT).show();
				break;
			}

		}

		@Override
		public void billingResult(Purchase info, IabResult result) {
			// The raw response code is logged before the success check, so failed results are also
			// recorded.
			LogHelp.i("teebikgameSDKresult.getResponse()", result.getResponse()+"");

			if (result.isSuccess()) {
				Log.d("AndroidTest", "price in billingresult is "+info.getmPrice());
				Toast.makeText(context, "Demo: Google payment is successful"+info.getmPrice(), Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("CytalorPlatformPay","OnPaySucc",info.getOrderId());
			}else {
				Toast.makeText(context, "Demo: Google payment is failed", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Created by Init on the context instance, and released by onDestroy only when non-null.
	 */
	private NoticeReceiver noticeReceiver;
	private BillingReceiver billingReceiver;

	/**
	 * LOGIN and REGISTERED both send OnLogin with login type, user name, uid and token joined by
	 * ';'; for example, "1", "a", "42" and "t" give "1;a;42;t", and a name containing ';' adds an
	 * extra field.
	 */
	NoticeListener noticeListener = new NoticeListener() {

		@Override
		public void noticeResult(int status) {

			switch (status) {
			// Only the LOGOUT notice is passed on to Unity, as OnLogout with an empty payload.
			case NoticeReceiver.LOGOUT:
				// 切换账户
				LogHelp.i("EXITACCOUNT");
				UnityPlayer.UnitySendMessage("CytalorPlatformUser","OnLogout","");
				break;
			// Numeric statuses are matched by raw value; status 5 is only logged.
			case 5:
				// 登录取消
				LogHelp.i("LOGINCANCEL");
				break;
			case NoticeReceiver.LOGIN_FAILED:
				// 登录失败
				LogHelp.i("teebikgameSDK", "--------------LOGINFAILED");
				break;
			case NoticeReceiver.LOGIN:
				// 登录成功
				LogHelp.i("teebikgameSDK", "--------------LOGINSUCCESS");
				UnityPlayer.UnitySendMessage("CytalorPlatformUser","OnLogin",LoginUtil.getInstance().getLoginType()+";"+LoginUtil.getInstance().getUserName(context)+";"+LoginUtil.getInstance().getUid(context)+";"+LoginUtil.getInstance().getToken(context));
				break;
			case 3:
				// 游戏服务器不存在,Demo游戏可忽略
				LogHelp.i("GAMESERVERNOTEXIST");
				break;

			case 11:
				// 显示信息板失败
				LogHelp.i("teebikgameSDK","--------------SHOW_INFO_BOARD_FAILED");
				break;

			case 10:
				// 信息板关闭
				LogHelp.i("teebikgameSDK","--------------INFO_BOARD_CLOSED");

				break;

			case NoticeReceiver.AUTO_LOGIN_FAILED:
				// Auto login failed
				LogHelp.i("teebikgameSDK", "--------------AUTO_LOGIN_FAILED");
				// After a failed auto login, a regular login is started, and its result comes back
				// through this same listener.
				CytalorGameSDK.getInstance().regularLogin(context);
				break;

			case NoticeReceiver.REGISTERED:
				// Register Success
				LogHelp.i("teebikgameSDK", "--------------REGISTERSUCCESS");
				UnityPlayer.UnitySendMessage("CytalorPlatformUser","OnLogin",LoginUtil.getInstance().getLoginType()+";"+LoginUtil.getInstance().getUserName(context)+";"+LoginUtil.getInstance().getUid(context)+";"+LoginUtil.getInstance().getToken(context));
				break;
			// Status 6 only shows a toast; statuses without a case are ignored.
			case 6:
				// Upgrade successfully
				Toast.makeText(context, "Upgrade successfully", Toast.LENGTH_SHORT).show();
				break;
			}


		}
	};
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
	/**
	 * The value returned by injectEvent decides whether the framework treats the key as consumed.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
	/*API12*/public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events, such as repeated keys or character strings, go straight to
		// Unity; all other keys take normal dispatch, which reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return  mUnityPlayer.injectEvent(event);

		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// The framework handles the change first, then Unity is told.
		mUnityPlayer.configurationChanged(config);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The focus change is forwarded so Unity can track whether its window has input focus.
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
}
