/*
 * Requests an order id for a Google Play purchase and reports (success, orderId) to an optional
 * callback. It posts pay_id and back_url with the shared parameters. From a status-200 reply it
 * also stores data.price in the static Constants.gStrPrice before checking the order id. Null
 * replies, non-200 statuses, a missing data object and an empty orderId all yield (false, "").
 */
package com.cytalor.platform.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.comm.Constants;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.util.HashMap;

import org.json.JSONObject;

public class GetGooglePayOrderIdTask extends PoolAsyncTask<Void, Void, JSONObject> {

	public interface OnGooglePayOrderIdGet{
		public void onGetOrderId(boolean isSuccess,String orderId);
	}
	
	private OnGooglePayOrderIdGet callback;
	private String payId;
	private String backUrl;
	private Context context;
	
	public GetGooglePayOrderIdTask(String pay_id, String back_url, Context context, OnGooglePayOrderIdGet callback){
		this.payId=pay_id;
		this.backUrl=back_url;
		this.context=context;
		this.callback=callback;
	}
	
	@Override
	protected JSONObject doInBackground(Void... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pay_id", payId);
		map.put("back_url", backUrl);
		
		// Unlike the Amazon and Samsung requests, no paytype field is sent to this shared
		// endpoint.
		map=Tools.appendParams(map, context);
		
		return HttpTools.httpPost(context, UrlManager.getGooglePayOrderId(), map);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(result==null){
			LogHelp.i("result null");
			onGetOrderId(false,"");
		}else{
			int statusCode=result.optInt("status");
			if(statusCode==200){
				try{
					JSONObject dataJson=result.optJSONObject("data");
                    // The price is written to the shared static before orderId is checked. A reply
                    // with a price but an empty orderId therefore still overwrites it. A missing
                    // price stores "".
                    Constants.gStrPrice = dataJson.optString("price");
                    Log.i("AndroidTest", "---get Price in USD is " + Constants.gStrPrice);
					String orderId=dataJson.optString("orderId");
					if(!TextUtils.isEmpty(orderId)){
						onGetOrderId(true, orderId);
					}else{
						LogHelp.i("orderId empty");
						onGetOrderId(false,"");
					}
				}catch(Exception e){
					e.printStackTrace();

					LogHelp.i("got exception");
					onGetOrderId(false,"");
				}
			}else{
				LogHelp.i("statusCode not 200");
				onGetOrderId(false,"");
			}
			
		}
	}
	
	/**
	 * Skips the call when no callback was supplied.
	 */
	private void onGetOrderId(boolean isSuccess,String order_id){
		if(callback!=null){
			callback.onGetOrderId(isSuccess, order_id);
		}
	}
}
