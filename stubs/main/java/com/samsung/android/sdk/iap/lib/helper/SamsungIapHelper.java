package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

/**
 * Stand-in for Samsung's billing helper (a billing service, not rebuilt). It answers unpaid in any
 * mode, always: a non-zero error code and no purchase, on the main looper. It keeps the listener
 * it was handed.
 */
public class SamsungIapHelper {
    public static final int OPERATION_MODE_PRODUCTION = 0;
    public static final int OPERATION_MODE_TEST = 1;
    private static OnPaymentListener listener;

    private SamsungIapHelper() {
    }

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    public void startPayment(String itemId, boolean showSuccessDialog, OnPaymentListener paymentListener) {
        listener = paymentListener;
        final ErrorVo error = new ErrorVo(1, "Payment is not made");
        new Handler(Looper.getMainLooper()).post(() -> paymentListener.onPayment(error, null));
    }
}
