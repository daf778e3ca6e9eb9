package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.amazon.device.iap.PurchasingService;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyPurchaseTest extends HostTestBase {

    @Test
    public void amazonUnpaidOnlyLogsAndAlreadyPurchasedPostsReceipt() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        UnityPlayerNativeActivity.SetPayBackUrl("https://game.example/pay");
        login();
        UnityPlayerNativeActivity.Buy("gem_100");
        await(() -> logs("CytalorSDK", "Amazon payment fail") == 1);
        assertEquals("Demo: payment is in progress", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.payments.size());

        PurchasingService.answerNextAlreadyPurchased("receipt-1");
        UnityPlayerNativeActivity.Buy("gem_100");
        await(() -> logs("CytalorSDK", "Amazon payment success") == 1);
        Map<String, String> post = server.payments.get(0);
        assertEquals("/pay/amazon", post.get("path"));
        assertEquals("receipt-1", post.get("receiptId"));
        assertEquals("amazon-user", post.get("userId"));
        assertEquals("https://game.example/pay", post.get("back_url"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void samsungPostsEveryAnswerAndReportsThePaidOne() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        server.prices.put("gem_100", "4.99");
        UnityPlayerNativeActivity.ReportGamePlay("s1", "r7");
        login();
        UnityPlayerNativeActivity.Buy("gem_100");
        await(() -> server.payments.size() == 1);
        assertEquals("Demo: payment is in progress", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.payments.get(0).get("purchaseID"));
        assertEquals(0, logs("AppsFlyer", "af_purchase"));

        SamsungIapHelper.answerNextWithPurchase("p-1", "https://verify.example:8443/check?id=p-1");
        UnityPlayerNativeActivity.Buy("gem_100");
        await(() -> server.payments.size() == 2);
        Map<String, String> post = server.payments.get(1);
        assertEquals("/pay/samsung", post.get("path"));
        assertEquals("p-1", post.get("purchaseID"));
        assertEquals("https://verify.example:8443/check?id=p-1", post.get("VerifyUrl"));
        assertEquals("s1", post.get("server"));
        assertEquals("r7", post.get("role"));
        assertEquals(1, logs("AppsFlyer", "af_purchase"));
        assertEquals(1, logs("AppsFlyer", "af_revenue=4.99"));
        assertEquals(1, logs("AppsFlyer", "af_currency=USD"));
    }

    @Test
    public void noOrderIdFailsWithoutStorePurchase() throws Exception {
        login();
        server.stop();
        for (String store : new String[] {"Amazon", "samsung"}) {
            ShadowBuild.setManufacturer(store);
            ShadowToast.reset();
            UnityPlayerNativeActivity.Buy("gem_100");
            await(() -> "Demo: payment is failed".equals(ShadowToast.getTextOfLatestToast()));
        }
        settle(10);
        assertEquals(0, logs("CytalorSDK", "IS_SANDBOX_MODE"));
        assertEquals(0, logs("CytalorSDK", "get onPayment in samsungPay"));
    }
}
