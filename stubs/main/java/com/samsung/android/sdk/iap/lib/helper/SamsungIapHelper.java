package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

/**
 * Stand-in for Samsung's billing helper (a billing service, not rebuilt). It answers unpaid in any
 * mode: a non-zero error code and no purchase, on the main looper. Only a test's own call to
 * answerNextWithPurchase makes the next answer a purchase.
 */
public class SamsungIapHelper {
    public static final int OPERATION_MODE_PRODUCTION = 0;
    public static final int OPERATION_MODE_TEST = 1;
    private static String nextPurchaseId, nextVerifyUrl;

    private SamsungIapHelper() {
    }

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    public static void answerNextWithPurchase(String purchaseId, String verifyUrl) {
        nextPurchaseId = purchaseId;
        nextVerifyUrl = verifyUrl;
    }

    public void startPayment(String itemId, boolean showSuccessDialog, final OnPaymentListener listener) {
        final ErrorVo error = nextPurchaseId == null ? new ErrorVo(1, "Payment is not made") : new ErrorVo(0, "");
        final PurchaseVo purchase = nextPurchaseId == null ? null : new PurchaseVo(itemId, nextPurchaseId, nextVerifyUrl);
        nextPurchaseId = null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayment(error, purchase));
    }
}
