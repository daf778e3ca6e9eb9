/*
 * Sends a Samsung purchase to the payment endpoint on a background thread. doInBackground builds a
 * form from the SansungBean's purchase id and verify URL, the order id, the logged-in user's uid
 * and token, and app, device and game server details. It posts that form with HttpTools to
 * UrlManager.getHttpPayment(), and the JSON reply becomes the task's result. onPostExecute only
 * calls the superclass, so the reply is not acted on here. startJson is a separate helper that
 * nothing in this task calls.
 */
package com.cytalor.platform.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.SansungBean;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.HttpTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This AsyncTask posts the Samsung purchase data to the payment server and
 * returns the server's JSON response.
 * 
 */
@SuppressLint("NewApi")
public class PaymentTask extends PoolAsyncTask<Void, Void, JSONObject> {

	private Context context;
	private String orderId;
	SansungBean bean;

	public PaymentTask(final Context context,String order_id,SansungBean bean) {
		this.context = context;
		this.orderId = order_id;
		this.bean = bean;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
	}

	
	/**
	 * Splits on commas, and for each piece containing "status" takes the text after its first
	 * colon, so the last matching piece wins. Example: "{status: 0, msg: ok}" gives the piece
	 * "{status: 0", and split(":")[1].trim() is "0". The result is null when no piece matches, and
	 * a matching piece with no colon throws ArrayIndexOutOfBoundsException.
	 */
	public String startJson(String response){
		String[] pieces=response.split(",");
		String status = null;
		for(int i=0;i<pieces.length;i++){
			String piece = pieces[i].trim();
			if(piece.contains("status")){
				status = piece.split(":")[1].trim();
			}
			
		}
		return status;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("purchaseID", bean.PurchaseId);
		map.put("order_id", orderId);
		map.put("VerifyUrl", bean.VerifyUrl);
		// The payment type is fixed to samsung for every request made by this task.
		map.put("paytype", "samsung");
		// The same logged-in uid is sent under both pay_uid and uid.
		map.put("pay_uid",LoginUtil.getInstance().getUid(context));
		map.put("back_url",CytalorGameSDK.getInstance().getGameServer(context));
		map.put("uid",LoginUtil.getInstance().getUid(context));
		map.put("token", LoginUtil.getInstance().getToken(context));
		map.put("app_id", Tools.getAppId(context));
		map.put("type", String.valueOf(PreferenceHelper.getLoginType(context)));
		map.put("device_id", Tools.getDeviceID(context));
		map.put("imei",Tools.getIMEI(context));
		map.put("language", Tools.getLanguage());
		map.put("os_version", Tools.getOsVersion());
		map.put("manufacturer", Tools.getManufacturer());
		map.put("sdkVersion","3.0.3");
		map.put("server",CytalorGameSDK.getInstance().getGameServerId(context));
		map.put("role",CytalorGameSDK.getInstance().getRoleId(context));
		Log.i("===","===========234123123============"+bean.PurchaseId);
		Log.i("===","===========234123123=sadfsdafsdafsadfasdfasd===========");
		// Runs on the task's worker thread, so the blocking HTTP call stays off the main thread.
		return httpPost(context,UrlManager.getHttpPayment(), map);
		
	}

	public JSONObject httpPost(Context context, String url,
			HashMap<String, String> params) {
		return HttpTools.httpPost(context, url, params);
	}
}
