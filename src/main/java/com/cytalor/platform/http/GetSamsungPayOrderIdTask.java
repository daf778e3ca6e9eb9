/*
 * Requests an order id for a Samsung payment from the same endpoint as the Google Play and Amazon
 * tasks, tagged with paytype "samsung". The background step posts pay_id, back_url and the paytype
 * together with the shared parameters from Tools.appendParams. The main-thread step reads the
 * reply, copies data.price into the static Constants.gStrPrice, and passes (true, orderId) only
 * when the status is 200 and the orderId is non-empty. Every other case passes (false, "").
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

public class GetSamsungPayOrderIdTask extends PoolAsyncTask<Void, Void, JSONObject> {
    public interface OnSamsungPayOrderIdGet{
        public void onGetOrderId(boolean isSuccess,String orderId);
    }
    private OnSamsungPayOrderIdGet callback;
    private String payId;
    private String backUrl;
    private Context context;
    public GetSamsungPayOrderIdTask(String pay_id, String back_url, Context context, OnSamsungPayOrderIdGet callback){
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
        // Identifies the store to the shared order-id endpoint.
        map.put("paytype", "samsung");
        map = Tools.appendParams(map, context);
        return HttpTools.httpPost(context, UrlManager.getGooglePayOrderId(), map);
    }
    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null) {
            LogHelp.i("result null");
            onGetOrderId(false, "");
        } else {
            // A missing "status" reads as 0 and is treated like any other non-200 reply.
            int statusCode = result.optInt("status");
            if (statusCode == 200) {
                try {
                    JSONObject dataJson = result.optJSONObject("data");
                    // If "data" is absent, dataJson is null and this line throws. The catch then
                    // reports failure and leaves gStrPrice unchanged.
                    Constants.gStrPrice = dataJson.optString("price");
                    Log.i("AndroidTest", "---get Price in USD is " + Constants.gStrPrice);
                    String orderId = dataJson.optString("orderId");
                    // TextUtils.isEmpty treats both null and "" as empty. optString never returns
                    // null here, so this rejects an absent or blank orderId.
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
     * Guard for an optional callback, shared by all result paths.
     */
    private void onGetOrderId(boolean isSuccess,String order_id){
        if(callback!=null){
            callback.onGetOrderId(isSuccess, order_id);
        }
    }
}
