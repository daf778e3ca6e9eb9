/*
 * Asks the server for an order id before an Amazon purchase and hands the outcome to an optional
 * callback. doInBackground posts pay_id, back_url and paytype "amazon", plus the shared
 * parameters, to the same endpoint the Google Play task uses. onPostExecute accepts only a reply
 * with status 200 and a non-empty data.orderId. Every other outcome, including no reply, is
 * reported as (false, "").
 */
package com.cytalor.platform.http;

import android.content.Context;
import android.text.TextUtils;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAmazonOrderIdTask extends PoolAsyncTask<Void, Void, JSONObject> {
    public interface OnAmazonOrderIdGet{
        public void onGetOrderId(boolean isSuccess,String orderId);
    }
    private OnAmazonOrderIdGet callback;
    private String payId;
    private String backUrl;
    private Context context;
    public GetAmazonOrderIdTask(String pay_id, String back_url, Context context, OnAmazonOrderIdGet callback){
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
        // The endpoint is shared with the other stores, so this field tells the server which one
        // is paying.
        map.put("paytype", "amazon");
        map = Tools.appendParams(map, context);
        return HttpTools.httpPost(context, UrlManager.getGooglePayOrderId(), map);
    }
    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null) {
            LogHelp.i("result null");
            onGetOrderId(false, "");
        } else {
            // optInt yields 0 when "status" is absent or not numeric, so such replies fall into
            // the not-200 branch.
            int statusCode = result.optInt("status");
            if (statusCode == 200) {
                try {
                    // optJSONObject returns null when "data" is missing. The next line then throws
                    // NullPointerException, which the generic catch turns into a failure.
                    JSONObject dataJson = result.optJSONObject("data");
                    String orderId = dataJson.optString("orderId");
                    if (!TextUtils.isEmpty(orderId)) {
                        onGetOrderId(true, orderId);
                    } else {
                        LogHelp.i("orderId empty");
                        onGetOrderId(false, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    LogHelp.i("got exception");
                    onGetOrderId(false, "");
                }
            } else {
                LogHelp.i("statusCode not 200");
                onGetOrderId(false, "");
            }
        }
    }
    /**
     * Centralises the callback so that a null callback is silently skipped on every path.
     */
    private void onGetOrderId(boolean isSuccess, String order_id) {
        if (callback != null) {
            callback.onGetOrderId(isSuccess, order_id);
        }
    }
}
