package com.cytalor.platform.http;

import android.content.Context;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts again a Google payment that PostPaymentTask saved, from the record's fields in the order
 * saveFileToPrivate writes them. Status 200 deletes the record file.
 */
public class RePostPaymentTask extends PoolAsyncTask<Void, Void, JSONObject> {

	public interface OnPostListener {
		public void onPostResult(boolean result, int errorNum);
	}

	private Context context;
	private OnPostListener onPostListener;
	private String record;
	private File file;

	public RePostPaymentTask(Context context, OnPostListener listener, String record, File file) {
		this.context = context;
		this.onPostListener = listener;
		this.record = record;
		this.file = file;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// app id, uid, token, purchase JSON, "getSkuDetails", signature, game server, order id
		String[] fields = record.split("#=#", -1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pay_uid", fields[1]);
		map.put("PurchaseInfo", fields[3]);
		map.put("signture", fields[5]);
		map.put("back_url", fields[6]);
		map.put("order_id", fields[7]);
		map = Tools.appendParams(map, context);
		map.put("app_id", fields[0]);
		map.put("uid", fields[1]);
		map.put("token", fields[2]);
		return HttpTools.httpPost(context, UrlManager.getHttpPostPayment(), map);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		int status = result == null ? -1 : result.optInt("status", -1);
		if (status == 200) {
			file.delete();
		}
		onPostListener.onPostResult(status == 200, status);
	}
}
