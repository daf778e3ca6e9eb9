/*
 * Checks purchases through Amazon and Samsung billing, chosen by the device manufacturer set on
 * ShadowBuild. The billing classes answer each purchase unpaid. The tests then pull the listener
 * the game registered and call it with the answer they want. They check the server's posts, the
 * toasts and the AppsFlyer lines.
 */
package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyPurchaseTest extends HostTestBase {

    /** The listener the program handed to a store stand-in, which answers it unpaid. */
    private static <T> T storeListener(Class<?> store) throws ReflectiveOperationException {
        // Reads a private static field named listener, so each store class must keep its listener
        // there; the value is null if nothing was registered.
        java.lang.reflect.Field listener = store.getDeclaredField("listener");
        listener.setAccessible(true);
        // The cast is unchecked: a wrong T fails only where the result is used.
        @SuppressWarnings("unchecked")
        T kept = (T) listener.get(null);
        return kept;
    }

    @Test
    public void amazonUnpaidOnlyLogsAndAlreadyPurchasedPostsReceipt() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        UnityPlayerNativeActivity.SetPayBackUrl("https://game.example/pay");
        login();
        UnityPlayerNativeActivity.Buy("gem_100");
        // The unpaid answer is only logged: the in-progress toast stays and nothing is posted.
        await(() -> logs("CytalorSDK", "Amazon payment fail") == 1);
        assertEquals("Demo: payment is in progress", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.payments.size());

        PurchasingListener store = storeListener(PurchasingService.class);
        // ALREADY_PURCHASED with a receipt counts as paid and is posted to /pay/amazon with the
        // receipt id and user id.
        store.onPurchaseResponse(new PurchaseResponse("r-2", new UserData("amazon-user"),
                new Receipt("receipt-1", "gem_100"), PurchaseResponse.RequestStatus.ALREADY_PURCHASED));
        await(() -> logs("CytalorSDK", "Amazon payment success") == 1);
        Map<String, String> post = server.payments.get(0);
        assertEquals("/pay/amazon", post.get("path"));
        assertEquals("receipt-1", post.get("receiptId"));
        assertEquals("amazon-user", post.get("userId"));
        assertEquals("https://game.example/pay", post.get("back_url"));
        // The progress dialog is expected to be closed once the post is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void samsungPostsEveryAnswerServerTakesOnlyThePaidOne() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        server.prices.put("gem_100", "4.99");
        // The server and role given here are expected in the Samsung post.
        UnityPlayerNativeActivity.ReportGamePlay("s1", "r7");
        login();
        UnityPlayerNativeActivity.Buy("gem_100");
        // The unpaid answer is still posted, but without store proof the server refuses it, so no
        // payment and no AppsFlyer purchase follow.
        await(() -> logs("result", "no store proof: purchaseID") == 1);
        assertEquals("Demo: payment is in progress", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.payments.size());
        assertEquals(0, logs("AppsFlyer", "af_purchase"));

        OnPaymentListener store = storeListener(SamsungIapHelper.class);
        // Error code 0 with a purchase id and a verify URL is the paid answer. The revenue comes
        // from the server's 4.99 price, in USD.
        store.onPayment(new ErrorVo(0, ""), new PurchaseVo("gem_100", "p-1", "https://verify.example:8443/check?id=p-1"));
        await(() -> server.payments.size() == 1);
        Map<String, String> post = server.payments.get(0);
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
        // With the server down no order id is made, so neither store is asked to buy: the sandbox
        // flag and Samsung's onPayment log never appear.
        server.stop();
        for (String store : new String[] {"Amazon", "samsung"}) {
            ShadowBuild.setManufacturer(store);
            // Reset so each pass waits only for its own failure toast.
            ShadowToast.reset();
            UnityPlayerNativeActivity.Buy("gem_100");
            await(() -> "Demo: payment is failed".equals(ShadowToast.getTextOfLatestToast()));
        }
        settle(10);
        assertEquals(0, logs("CytalorSDK", "IS_SANDBOX_MODE"));
        assertEquals(0, logs("CytalorSDK", "get onPayment in samsungPay"));
    }
}
