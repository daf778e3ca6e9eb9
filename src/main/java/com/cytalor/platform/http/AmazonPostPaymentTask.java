/*
 * Posts an Amazon in-app purchase receipt to the payment server on a background thread and reports
 * a single pass/fail flag to the listener. The constructor stores the context, receipt, user id
 * and order id. doInBackground builds the form fields, lets Tools.appendParams add its shared
 * parameters, and posts them. onPostExecute turns the JSON reply into a boolean, with success only
 * for a non-null reply whose "status" is 200.
 */
package com.cytalor.platform.http;

import android.content.Context;

import com.amazon.device.iap.model.Receipt;
import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPostPaymentTask extends PoolAsyncTask<Void, Void, JSONObject> {
    public interface OnAmazonPostListener {
        public void onPostResult(boolean isSuccess);
    }

    private String orderId;
    private Receipt receipt;
    private OnAmazonPostListener onPostListener;
    private String userId;
    private Context context;

    public AmazonPostPaymentTask(Context context, OnAmazonPostListener listener,
                                 Receipt receipt, String userId, String order_id) {
        this.context = context;
        this.onPostListener = listener;
        this.receipt = receipt;
        this.orderId = order_id;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pay_uid", LoginUtil.getInstance().getUid(context));
        map.put("order_id", orderId);
        map.put("back_url", CytalorGameSDK.getInstance().getGameServer(context));
        try {
            map.put("userId", userId);
            // The receipt id is read from the receipt's JSON form. If that throws JSONException,
            // userId is already in the map, so the post still goes out without a receiptId field.
            map.put("receiptId", receipt.toJSON().get("receiptId").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // appendParams returns the map to send, so the local map is replaced rather than relied on
        // being changed in place.
        map = Tools.appendParams(map, context);
        LogHelp.i(map.get("userId"));
        LogHelp.i(map.get("receiptId"));
        return HttpTools.httpPost(context, UrlManager.getAmazonHttpPostPayment(), map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result != null) {
            try {
                LogHelp.i(String.valueOf(result.getInt("status")));
                // A missing or non-integer "status" throws JSONException and is reported as
                // failure by the catch below.
                if (result.getInt("status") == 200) {
                    onPostListener.onPostResult(true);
                } else {
                    onPostListener.onPostResult(false);
                }
            } catch (JSONException e) {
                onPostListener.onPostResult(false);
                e.printStackTrace();
            }
        } else {
            // Every branch calls the listener, so it must be non-null when the task is created.
            onPostListener.onPostResult(false);
        }
        super.onPostExecute(result);
    }
}
