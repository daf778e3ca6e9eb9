/*
 * Builds a URL-encoded form from the map, sends it with the SDK's User-Agent header through a new
 * DefaultHttpClient, and parses a 200 body as JSON. The call blocks on the network, so callers
 * such as RePostPaymentTask run it in doInBackground, off the main thread.
 */
package com.cytalor.platform.http;

import android.content.Context;
import android.util.Log;

import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to the platform server and returns its JSON answer, or null when the request
 * throws, the HTTP status is not 200 or the body is not JSON.
 */
public class HttpTools {

	/**
	 * params must not be null: its entrySet is read before the try, so a null map throws out of
	 * the method instead of giving null.
	 */
	public static JSONObject httpPost(Context context, String url,
			HashMap<String, String> params) {
			Log.i("===", "Post url"+url);
		JSONObject responseJson = null;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (nameValuePairs != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));

			}
		}
		HttpPost httpRequest = new HttpPost(url);
		try {
			LogHelp.i("User-Agent", PreferenceHelper.getUserAgent(context));
			httpRequest.setHeader("User-Agent",
					PreferenceHelper.getUserAgent(context));// 设置公共User-Agent
			// Encodes the pairs as UTF-8 form text, so pay_uid=7 and order_id=a b go into the body
			// as pay_uid=7 and order_id=a+b.
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			Log.i("===","3333333333----");
			HttpResponse response = new DefaultHttpClient().execute(httpRequest);
			Log.i("===","-------------------------------");
			// Only the HTTP status is checked here; the answer's own status field is left to
			// callers.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				LogHelp.i("result", result);
				try {
					responseJson = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				LogHelp.i("httpPost-StatusCode",
						String.valueOf(response.getStatusLine().getStatusCode()));
			}
		} catch (Exception e) {
			Log.i("===","2222222222222222222222222222222"+e.getMessage());
			e.printStackTrace();
		} 
		return responseJson;
	}
}
