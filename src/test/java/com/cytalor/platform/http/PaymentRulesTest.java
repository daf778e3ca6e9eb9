/*
 * Checks the payment rules on Robolectric's Android. It covers the order id answers for Google,
 * Amazon and Samsung, and the price read from a post answer. It also covers how a refused payment
 * is stored and reposted to a local PlatformServer, how the Samsung text dump is parsed, and how
 * IabHelper reads a store result. Most tests call onPostExecute directly with a given JSON answer,
 * so no request is sent.
 */
package com.cytalor.platform.http;

import static com.sh.sgzj.anguonei.HostTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytalor.android.trivialdrivesample.util.IabHelper;
import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.bean.SansungBean;
import com.cytalor.platform.billing.CheckBillingHandler;
import com.cytalor.platform.comm.Constants;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.server.PlatformServer;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Calls onPostExecute directly with a null activity, so no request is made. The listener's
     * answer is flattened to "ok:id", for example "true:o-1".
     */
    private static String google(JSONObject answer) {
        String[] got = new String[1];
        new GetGooglePayOrderIdTask("gem", "", null, (ok, id) -> got[0] = ok + ":" + id).onPostExecute(answer);
        return got[0];
    }

    private static String amazon(JSONObject answer) {
        String[] got = new String[1];
        new GetAmazonOrderIdTask("gem", "", null, (ok, id) -> got[0] = ok + ":" + id).onPostExecute(answer);
        return got[0];
    }

    private static String samsung(JSONObject answer) {
        String[] got = new String[1];
        new GetSamsungPayOrderIdTask("gem", "", null, (ok, id) -> got[0] = ok + ":" + id).onPostExecute(answer);
        return got[0];
    }

    @Test
    public void orderIdAnswerNeedsStatus200DataAndAnOrderId() throws JSONException {
        // Each of the three tasks must refuse a null answer, status 400, missing data and an empty
        // orderId alike, giving false with an empty id.
        for (Function<JSONObject, String> task : Arrays.<Function<JSONObject, String>>asList(
                PaymentRulesTest::google, PaymentRulesTest::amazon, PaymentRulesTest::samsung)) {
            assertEquals("false:", task.apply(null));
            assertEquals("false:", task.apply(new JSONObject("{\"status\":400,\"data\":{\"orderId\":\"o-1\"}}")));
            assertEquals("false:", task.apply(new JSONObject("{\"status\":200}")));
            assertEquals("false:", task.apply(new JSONObject("{\"status\":200,\"data\":{\"orderId\":\"\"}}")));
            assertEquals("true:o-1", task.apply(new JSONObject("{\"status\":200,\"data\":{\"orderId\":\"o-1\",\"price\":\"1.99\"}}")));
        }
        // Cleared first so that the check below proves the Samsung answer itself stored its price,
        // 2.99.
        Constants.gStrPrice = null;
        samsung(new JSONObject("{\"status\":200,\"data\":{\"orderId\":\"o-2\",\"price\":\"2.99\"}}"));
        assertEquals("2.99", Constants.gStrPrice);
    }

    /**
     * Feeds a post answer to PostPaymentTask, requires a success result and returns the price the
     * task set on the Purchase.
     */
    private String postedPrice(String answer) throws JSONException {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\"}", "sig");
        IabResult[] got = new IabResult[1];
        new PostPaymentTask(context, (p, r) -> got[0] = r, purchase, "o-1").onPostExecute(new JSONObject(answer));
        assertTrue(got[0].isSuccess());
        return purchase.getmPrice();
    }

    @Test
    public void postAnswerDataAsObjectOrStringElseDefaultPrice() throws JSONException {
        assertEquals("1.99", postedPrice("{\"status\":200,\"data\":{\"price\":\"1.99\"}}"));
        // data may also be a JSON string that holds the object; the escaped text here decodes to
        // {"price":"2.99"}.
        assertEquals("2.99", postedPrice("{\"status\":200,\"data\":\"{\\\"price\\\":\\\"2.99\\\"}\"}"));
        // An answer with no price leaves the default "0".
        assertEquals("0", postedPrice("{\"status\":200,\"data\":{}}"));
    }

    @Test
    public void refusedPostIsStoredAndRepostedFromTheRecordsFields() throws Exception {
        PlatformServer server = new PlatformServer().start();
        try {
            // The local server knows order o-1 for product gem.
            server.orders.put("o-1", "gem");
            // Saved so that the stored record carries uid 1000 and this back URL, which are
            // checked below as pay_uid and back_url.
            PreferenceHelper.put(context, PreferenceHelper.UID, "1000");
            PreferenceHelper.put(context, PreferenceHelper.PAY_BACK_URL, "https://back.example/pay");
            IabResult[] got = new IabResult[1];
            new PostPaymentTask(context, (p, r) -> got[0] = r, new Purchase("{\"orderId\":\"GPA.1\"}", "sig"), "o-1")
                    .onPostExecute(new JSONObject("{\"status\":503,\"messages\":\"busy\"}"));
            assertEquals(503, got[0].getResponse());
            // await polls until the retry has posted the record to the server.
            await(() -> server.payments.size() == 1);
            Map<String, String> post = server.payments.get(0);
            assertEquals("{\"orderId\":\"GPA.1\"}", post.get("PurchaseInfo"));
            assertEquals("sig", post.get("signture"));
            assertEquals("https://back.example/pay", post.get("back_url"));
            assertEquals("o-1", post.get("order_id"));
            assertEquals("1000", post.get("pay_uid"));
            // The stored record is gone once the repost has been accepted.
            await(() -> new java.io.File(context.getFilesDir().getParent(), "tbg_payment").list().length == 0);
        } finally {
            // Stops the retry and the server even when an assertion fails, so neither outlives
            // this test.
            CheckBillingHandler.getInstance(context).onDestory();
            server.stop();
        }
    }

    @Test
    public void samsungDumpKeepsUrlWholeAndLeavesMissingLinesNull() {
        // Lines split at their first colon, so the URL keeps its "https:" and port colons; the
        // blank line has no colon and is skipped.
        SansungBean bean = new SansungBean("ErrorCode : 0\n\nPurchaseId : p-1\nVerifyUrl : https://v.example:8443/a?b=c");
        bean.startJson();
        assertEquals("p-1", bean.PurchaseId);
        assertEquals("https://v.example:8443/a?b=c", bean.VerifyUrl);
        SansungBean unpaid = new SansungBean("ErrorCode : 1\nErrorString : not paid");
        unpaid.startJson();
        // A dump without those keys leaves both fields null.
        assertNull(unpaid.PurchaseId);
        assertNull(unpaid.VerifyUrl);
    }

    @Test
    public void storeAnswerFailsOnErrorCodeOrMissingDataAndIgnoresOtherRequests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IabResult[] got = new IabResult[1];
        IabHelper helper = new IabHelper();
        // Launching stores request code 10001 and the listener that the results below are matched
        // against.
        helper.launchPurchaseFlow(activity, "gem", 10001, (r, p) -> got[0] = r, "o-1");
        // A different request code does not belong to this helper, so it returns false without
        // telling the listener.
        assertFalse(helper.handleActivityResult(18888, Activity.RESULT_OK, new Intent()));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7)));
        // A nonzero store code is passed through unchanged.
        assertEquals(7, got[0].getResponse());
        // Launched again because the first result cleared the listener.
        helper.launchPurchaseFlow(activity, "gem", 10001, (r, p) -> got[0] = r, "o-1");
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
        // A missing RESPONSE_CODE counts as OK, but the missing signature makes the result
        // IABHELPER_BAD_RESPONSE.
        assertEquals(IabHelper.IABHELPER_BAD_RESPONSE, got[0].getResponse());
    }
}
