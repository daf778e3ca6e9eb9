package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.UUID;

/**
 * Stand-in for Amazon's billing service (not rebuilt). It answers unpaid: each purchase gets
 * FAILED on the main looper. Only a test's own call to answerNextAlreadyPurchased makes the next
 * answer ALREADY_PURCHASED with a receipt.
 */
public class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static PurchasingListener listener;
    private static String nextReceiptId;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void answerNextAlreadyPurchased(String receiptId) {
        nextReceiptId = receiptId;
    }

    public static void purchase(String sku) {
        final PurchasingListener target = listener;
        final PurchaseResponse response = nextReceiptId == null
                ? new PurchaseResponse(UUID.randomUUID().toString(), new UserData("amazon-user"), null,
                        PurchaseResponse.RequestStatus.FAILED)
                : new PurchaseResponse(UUID.randomUUID().toString(), new UserData("amazon-user"),
                        new Receipt(nextReceiptId, sku), PurchaseResponse.RequestStatus.ALREADY_PURCHASED);
        nextReceiptId = null;
        new Handler(Looper.getMainLooper()).post(() -> target.onPurchaseResponse(response));
    }
}
