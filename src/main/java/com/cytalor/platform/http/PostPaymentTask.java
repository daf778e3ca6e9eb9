/*
 * Sends a finished Google Play purchase to the payment server. The request carries the purchase's
 * original JSON, its signature, the user id, the order id and the game server URL. The listener
 * then receives the purchase together with an IabResult. On status 200 it first copies price,
 * currency and description from the reply's data into the Purchase. On a non-200 status, an
 * unparseable reply or no reply, the listener gets a null purchase. The submission is then written
 * to a timestamped file in the app's private data directory, and CheckBillingHandler is asked to
 * scan that directory for resubmission.
 */
package com.cytalor.platform.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.billing.CheckBillingHandler;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测并实现 客户端到服务器 结果 post 提供丢单、 提交失败等 情况进行补单
 */
@SuppressLint("NewApi")
public class PostPaymentTask extends PoolAsyncTask<Void, Void, JSONObject> {

    /**
     * purchase is non-null only on success. The IabResult code is 0 on success, otherwise the
     * server's status or 119.
     */
    public interface OnPostListener {
        public void onPostResult(Purchase purchase,IabResult result);
    }

    private OnPostListener onPostListener;
    private Purchase purchase;
    private Context context;
    private String orderId;
    /**
     * Joins the eight fields of a saved record. The field order written in saveFileToPrivate
     * defines the record layout.
     */
    private final String separator = "#=#";
    public PostPaymentTask(Context context, OnPostListener listener, Purchase purchase, String order_id){
        this.context=context;
        this.onPostListener=listener;
        this.purchase=purchase;
        this.orderId=order_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        Log.w("AndroidTest", "PostPaymentTsk 's doInbackground");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pay_uid", LoginUtil.getInstance().getUid(context));
        map.put("PurchaseInfo", purchase.getOriginalJson());
        map.put("signture", purchase.getSignature());
        map.put("order_id", orderId);
        map.put("back_url", CytalorGameSDK.getInstance().getGameServer(context));
        // The logs below read keys such as uid, app_id and imei. These are present only if
        // appendParams added them, otherwise they log null.
        map = Tools.appendParams(map, context);
        LogHelp.i("pay_uid",map.get("pay_uid"));
        LogHelp.i("PurchaseInfo",map.get("PurchaseInfo"));
        LogHelp.i("signture",map.get("signture"));
        LogHelp.i("back_url",map.get("back_url"));
        LogHelp.i("uid",map.get("uid"));
        LogHelp.i("app_id",map.get("app_id"));
        LogHelp.i("type",map.get("type"));
        LogHelp.i("device_id",map.get("device_id"));
        LogHelp.i("imei",map.get("imei"));
        LogHelp.i("msisdn",map.get("msisdn"));
        LogHelp.i("language",map.get("language"));
        LogHelp.i("os_version",map.get("os_version"));
        LogHelp.i("manufacturer",map.get("manufacturer"));
        LogHelp.i("sdkVersion",map.get("sdkVersion"));
        return HttpTools.httpPost(context, UrlManager.getHttpPostPayment(), map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        Log.i("AndroidTest", "result from postPaymentTask is "+String.valueOf(result));
        if (result != null) {
            try {
                if (result.getInt("status") == 200) {

                    // "data" is optional. isNull is also true for absent keys, so missing fields
                    // fall back to price "0", currency "USD" and an empty description.
                    if(!result.isNull("data")){
                        // data is read as a string and reparsed, so this works whether the server
                        // sends an object or a JSON-encoded string.
                        JSONObject jsonSkuDetail = new JSONObject(result.getString("data"));

                        purchase.setmPrice(jsonSkuDetail.isNull("price")? "0":jsonSkuDetail.getString("price"));
                        purchase.setmPrice_currency_code(jsonSkuDetail.isNull("price_currency_code")?"USD":jsonSkuDetail.getString("price_currency_code"));
                        purchase.setmDesc(jsonSkuDetail.isNull("desc")?"":jsonSkuDetail.getString("desc"));
                    }

                    onPostListener.onPostResult(purchase, new IabResult(0, ""));
                } else {
                    // getString runs before the listener call. If "messages" is missing, the
                    // JSONException skips this call, and the catch reports 119 and saves the file
                    // instead.
                    onPostListener.onPostResult(null, new IabResult(result.getInt("status"), result.getString("messages")));
                    //提交请求到服务器 失败，则写入本地文件
                    saveFileToPrivate();
                    // The file is written first so the handler's directory check can see the new
                    // record.
                    CheckBillingHandler.getInstance(context).checkFileDir();
                }
            } catch (JSONException e) {
                // Code 119 covers both an unparseable reply and, below, no reply at all.
                onPostListener.onPostResult(null, new IabResult(119, ""));
                //提交请求到服务器 失败，则写入本地文件
                saveFileToPrivate();
                CheckBillingHandler.getInstance(context).checkFileDir();
                e.printStackTrace();
            }
        } else {
            onPostListener.onPostResult(null, new IabResult(119, ""));
            //提交请求到服务器 失败，则写入本地文件
            saveFileToPrivate();
            CheckBillingHandler.getInstance(context).checkFileDir();
        }
        super.onPostExecute(result);
    }

    /**
     * 提交请求到服务器 失败，则写入本地文件
     */
    private void saveFileToPrivate() {
        // The directory sits beside the app's files directory under its parent data directory.
        // mkdirs' result is ignored, which is harmless when the directory already exists.
        String dir = context.getFilesDir().getParent() + File.separator + "tbg_payment";
        File localFile = new File(dir);
        localFile.mkdirs();
        // Names use a millisecond timestamp. Two saves in the same millisecond would target the
        // same file, and the second write would start at offset 0 of it.
        String filename = "tbg_payment_" + String.valueOf(System.currentTimeMillis());
        File newfile = new File(dir + File.separator + filename);
        try {
            // "rwd" mode makes each content write reach storage synchronously before write
            // returns.
            final RandomAccessFile randomFile = new RandomAccessFile(newfile, "rwd");
            // Record layout: app id, uid, token, purchase JSON, the literal "getSkuDetails",
            // signature, game server and order id. The bytes use the platform default charset.
            randomFile.write((Tools.getAppId(context) + separator
                    + LoginUtil.getInstance().getUid(context) + separator
                    + LoginUtil.getInstance().getToken(context) + separator
                    + purchase.getOriginalJson() + separator
                    + "getSkuDetails" + separator
                    + purchase.getSignature() + separator
                    + CytalorGameSDK.getInstance().getGameServer(context) + separator
                    + orderId).getBytes());
            // Write errors are only printed, since the listener has already been told of the
            // failure by this point.
            randomFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
