/*
 * Starts an Amazon in-app purchase as soon as it is constructed and handles the purchasing
 * callbacks that arrive afterwards. The constructor registers this instance as the listener and
 * requests the given product; the outcome comes back later in onPurchaseResponse. Only the
 * ALREADY_PURCHASED status leads to further work: the receipt, the Amazon user id and the stored
 * order id are posted by AmazonPostPaymentTask while a loading dialog is shown. The product data,
 * purchase updates and user data callbacks only log what they receive.
 */
package com.cytalor.platform.billing;

import android.app.Dialog;
import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.http.AmazonPostPaymentTask;

public class AmazonPay implements PurchasingListener {
	private Context context;
	private String productId,orderId;
	/**
	 * Created when the receipt post starts and dismissed in that post's result callback.
	 */
	private Dialog dialog;
	private GoogleWalletPay.OnPayFinishHandler handler;

	public AmazonPay(Context context,final String productId,String order_id){
		this.context = context;
		this.productId = productId;
		this.orderId = order_id;

		LogHelp.i("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
		// Registration has to precede the purchase request, or the purchase response would not
		// reach this listener.
		PurchasingService.registerListener(context, this);
		PurchasingService.purchase(productId);
	}


	@Override
	public void onProductDataResponse(ProductDataResponse productDataResponse) {
		LogHelp.i("onGetUserDataResponse: requestId ("
				+ productDataResponse.getRequestId()
				+ ") userIdRequestStatus: "
				+ productDataResponse.getRequestStatus()
				+ ")");

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		LogHelp.i("onPurchaseResponse: requestId (" + purchaseResponse.getRequestId()
				+ ") Status: " + purchaseResponse.getRequestStatus() + ")");

		// Read before the switch and held as final so the anonymous listener below can capture it;
		// only the ALREADY_PURCHASED branch uses it.
		final String userId = purchaseResponse.getUserData().getUserId();
		PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
		switch (status) {
			// This status only logs a message; no receipt is sent to the server on this path.
			case SUCCESSFUL:
				LogHelp.i("Amazon payment not supported");
				break;
			case FAILED:
				LogHelp.i("Amazon payment fail");
				break;
			case ALREADY_PURCHASED:
				final Receipt receipt = purchaseResponse.getReceipt();
				// The dialog stays up until onPostResult runs, where it is dismissed whether the
				// post succeeded or not.
				dialog = Tools.LoadingDialog(context);
				new AmazonPostPaymentTask(context, new AmazonPostPaymentTask.OnAmazonPostListener() {

					@Override
					public void onPostResult(boolean isSuccess) {
						// The server result is only logged here; nothing is reported back to the
						// caller of this class.
						if (isSuccess) {
							LogHelp.i("Amazon payment success");
						} else {
							LogHelp.i("Amazon payment fail");
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				},receipt, userId, orderId).execute();
				break;
			case INVALID_SKU:
				LogHelp.i("Amazon payment fail: INVALID_SKU");
				break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		LogHelp.i("onPurchaseUpdatesResponse: requestId (" + purchaseUpdatesResponse.getRequestId()
				+ ") purchaseUpdatesResponseStatus ("
				+ purchaseUpdatesResponse.getRequestStatus() + ") userId ("
				+ purchaseUpdatesResponse.getUserData().getUserId() + ")");
	}

	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {
		LogHelp.i("onUserDataResponse: requestId ("
				+ userDataResponse.getRequestId() + ") onUserDataResponse ("
				+ userDataResponse.getRequestStatus() + ") userId ("
				+ userDataResponse.getUserData().getUserId() + ")");
	}
}
