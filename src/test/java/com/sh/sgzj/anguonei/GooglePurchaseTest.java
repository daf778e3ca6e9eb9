/*
 * Drives Google Play purchases the way Unity calls them and checks what reaches the platform
 * server, Unity and the payment files on disk. buy opens the purchase screen and pay answers it as
 * paid. The server's orders map decides which order ids it accepts, and payments records each post
 * it takes. Posts the server refuses are expected to be saved under tbg_payment and retried;
 * stored counts them.
 */
package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class GooglePurchaseTest extends HostTestBase {

    /** Buys as Unity does and returns Google Play's purchase screen, started for 10001. */
    private IntentForResult buy(String productId) throws InterruptedException {
        UnityPlayerNativeActivity.Buy(productId);
        IntentForResult[] screen = new IntentForResult[1];
        // The screen may open from a background task, so it is polled; the one-element array lets
        // the lambda keep the intent it found.
        await(() -> (screen[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(10001, screen[0].requestCode);
        return screen[0];
    }

    private void pay(IntentForResult screen, String storeOrderId) {
        // RESPONSE_CODE 0 with purchase data and a signature is the answer these tests treat as
        // paid; the productId inside is gem_100 whatever was bought.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"" + storeOrderId + "\",\"productId\":\"gem_100\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signed"));
    }

    private File[] stored() {
        // The folder sits beside files, not inside it; listFiles gives null when the folder is
        // absent, which counts as no stored records.
        File[] files = new File(activity.getFilesDir().getParent(), "tbg_payment").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void buyWhenLoggedOutStartsLoginAndBuysNothing() throws Exception {
        UnityPlayerNativeActivity.Buy("gem_100");
        await(() -> unity("OnLogin") == 1);
        // A logged-out Buy starts login instead, so no order is created and no purchase screen
        // opens.
        assertEquals(0, server.orders.size());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void paidPurchaseIsPostedAndUnityGetsOrderId() throws Exception {
        server.prices.put("gem_100", "0.99");
        UnityPlayerNativeActivity.SetPayBackUrl("https://game.example/pay");
        login();
        IntentForResult screen = buy("gem_100");
        // The order id comes back as the developer payload, and the server must already map it to
        // the product.
        String orderId = screen.intent.getStringExtra("DEVELOPER_PAYLOAD");
        assertEquals("gem_100", server.orders.get(orderId));
        // Before the result arrives nothing reaches Unity, even after ten rounds.
        settle(10);
        assertEquals(0, unity("OnPaySucc"));

        pay(screen, "GPA.1");
        await(() -> unity("CytalorPlatformPay.OnPaySucc: GPA.1") == 1);
        // The toast ends with the price the server was given for gem_100.
        assertEquals("Demo: Google payment is successful0.99", ShadowToast.getTextOfLatestToast());
        assertEquals(orderId, server.payments.get(0).get("order_id"));
        assertEquals("https://game.example/pay", server.payments.get(0).get("back_url"));
        assertEquals("signed", server.payments.get(0).get("signture"));
    }

    @Test
    public void cancelledPurchaseOrRefusedOrderIdFails() throws Exception {
        login();
        shadowOf(activity).receiveResult(buy("gem_100").intent, Activity.RESULT_CANCELED, null);
        await(() -> "Demo: Google payment is failed".equals(ShadowToast.getTextOfLatestToast()));

        // Resetting makes the next wait see only the toast from the empty-id buy.
        ShadowToast.reset();
        // An empty product id gets no order id, so no purchase screen opens and only the failed
        // toast shows.
        UnityPlayerNativeActivity.Buy("");
        await(() -> "Demo: Google payment is failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, unity("OnPaySucc"));
        assertEquals(0, server.payments.size());
    }

    @Test
    public void refusedPostsAreStoredAndRetriedInOneLoopUntilTaken() throws Exception {
        login();
        IntentForResult first = buy("gem_100");
        // With its order forgotten, the server refuses this post, so the record is stored instead.
        server.orders.clear();
        pay(first, "GPA.1");
        await(() -> stored().length == 1);
        // Each retry pass logs getFileDir. The second stored record must not start a second loop,
        // so the count stays the same.
        long passes = logs("CytalorSDK", "getFileDir");
        IntentForResult second = buy("gem_200");
        server.orders.clear();
        pay(second, "GPA.2");
        await(() -> stored().length == 2);
        settle(10);
        assertEquals(passes, logs("CytalorSDK", "getFileDir"));
        assertEquals(0, unity("OnPaySucc"));

        server.orders.put(first.intent.getStringExtra("DEVELOPER_PAYLOAD"), "gem_100");
        server.orders.put(second.intent.getStringExtra("DEVELOPER_PAYLOAD"), "gem_200");
        // Once both orders are known again, 30 seconds of main-looper time let the retry post both
        // records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> stored().length == 0);
        assertEquals(2, server.payments.size());
    }

    @Test
    public void recordFromEarlierRunIsPostedAfterInitAndExitStopsRetry() throws Exception {
        login();
        String orderId = buy("gem_100").intent.getStringExtra("DEVELOPER_PAYLOAD");
        File dir = new File(activity.getFilesDir().getParent(), "tbg_payment");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "tbg_payment_1"))) {
            // Fields are joined by #=#; the last is the order id bought above, so the server
            // accepts this record.
            out.write(("app#=#1000#=#tok#=#{\"orderId\":\"GPA.9\"}#=#getSkuDetails#=#sig#=#https://back#=#" + orderId).getBytes());
        }
        // The restart runs in a new process; the stored record is expected to be posted after
        // Init.
        restartGame();
        await(() -> stored().length == 0);
        // The fourth field of the record is posted as PurchaseInfo.
        assertEquals("{\"orderId\":\"GPA.9\"}", server.payments.get(0).get("PurchaseInfo"));

        login();
        pay(buy("gem_100"), "GPA.3");
        server.orders.clear();
        // The wait is for two refusals, since the orders were cleared after paying.
        await(() -> logs("result", "unknown order id") == 2);
        settle(5);
        // After Exit, 60 seconds of looper time start no further pass, and the record stays on
        // disk.
        UnityPlayerNativeActivity.Exit();
        long passes = logs("CytalorSDK", "getFileDir");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle(10);
        assertEquals(passes, logs("CytalorSDK", "getFileDir"));
        assertEquals(1, stored().length);
    }
}
