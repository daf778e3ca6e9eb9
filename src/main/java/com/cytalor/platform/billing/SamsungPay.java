/*
 * Starts a Samsung in-app payment when constructed and forwards the result to the payment server
 * once it arrives. onPayment joins the dumps of the error and purchase objects into one message.
 * When the error code is 0 it also reports a purchase event with the stored price in USD. Whatever
 * the code, it then parses the message into a SansungBean and runs PaymentTask with the stored
 * order id.
 */
package com.cytalor.platform.billing;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.AppflyerEvent;
import com.cytalor.platform.bean.SansungBean;
import com.cytalor.platform.comm.Constants;
import com.cytalor.platform.comm.LogHelp;

import java.util.HashMap;

public class SamsungPay implements OnPaymentListener {

	private Context mContext;
	private String mProductId, mOrderId;

	public SamsungPay(final Context context,final BillingUtils billingUtils,final String productId,String order_id,int mOperationMode) {
		mContext = context;
		this.mProductId = productId;
		this.mOrderId = order_id;
		SamsungIapHelper iapHelper = SamsungIapHelper.getInstance(context,mOperationMode);
		// This instance is passed as the listener, so the payment result comes back through
		// onPayment.
		iapHelper.startPayment(productId, true, this);
		LogHelp.i("hehehehe");
			
	}

	@Override
	public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO) {
		LogHelp.i("get onPayment in samsungPay");
		String strMessage = "";

		if (_errorVO != null) {
			// The combined message is the error dump, a blank line, then the purchase dump;
			// SansungBean parses this whole text.
			strMessage = _errorVO.dump() + "\n\n";
		}

		if (_purchaseVO != null) {
			strMessage += _purchaseVO.dump();
		}
		Log.i("AndroidTest", "This is paymentResult : " + strMessage);
		Log.i("AndroidTest",
				"This is getErrorString : " + _errorVO.getErrorString());

		if (_errorVO.getErrorCode() == 0) {

			HashMap<String, Object> eventValue = new HashMap<String, Object>();
			// A null price is replaced with an empty string so the event always carries an
			// af_revenue value.
			if (Constants.gStrPrice == null) {
				Constants.gStrPrice = "";
			}

			eventValue.put("af_revenue",
					Constants.gStrPrice);
			eventValue.put("af_currency", "USD");
			Log.i("AndroidTest", "upload purchase event interface samsung 01");
			CytalorGameSDK.getInstance().reportEvent(
					AppflyerEvent.PURCHASE_EVENT, eventValue);

		}

		// The bean is built and posted even when the error code is not 0.
		SansungBean bean = new SansungBean(strMessage);
		bean.startJson();
		new PaymentTask(mContext,mOrderId, bean).execute();

	}
}
