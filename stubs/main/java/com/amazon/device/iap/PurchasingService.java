package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.UserData;

import java.util.UUID;

/**
 * Stand-in for Amazon's billing service (not rebuilt). It answers unpaid, always: each purchase
 * gets FAILED on the main looper. It keeps the listener it was handed.
 */
public class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void purchase(String sku) {
        final PurchasingListener target = listener;
        final PurchaseResponse response = new PurchaseResponse(UUID.randomUUID().toString(),
                new UserData("amazon-user"), null, PurchaseResponse.RequestStatus.FAILED);
        new Handler(Looper.getMainLooper()).post(() -> target.onPurchaseResponse(response));
    }
}
