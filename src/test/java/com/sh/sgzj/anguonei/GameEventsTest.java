/*
 * Checks that the static calls Unity makes reach AppsFlyer and the Unity player by counting
 * matching log lines through the logs and unity helpers. Each test runs on an activity already
 * launched and initialised by the base class.
 */
package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cytalor.platform.comm.NoticeReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameEventsTest extends HostTestBase {

    @Test
    public void reportsReachAppsFlyerWithTheirNamesAndValues() {
        // Taken in whole seconds, because the consume event's time field is later checked against
        // this lower bound.
        long before = System.currentTimeMillis() / 1000;
        UnityPlayerNativeActivity.ReportGameRegister();
        UnityPlayerNativeActivity.SubmitSpecial("CreateRole");
        // An unknown special name is expected to send nothing, so the four trackEvent lines are
        // register, CreateRole, consume and purchase.
        UnityPlayerNativeActivity.SubmitSpecial("Unknown");
        UnityPlayerNativeActivity.ReportConsumeEvent("30", "2", "item7", "sword", "g1", "s1", "t1");
        UnityPlayerNativeActivity.Purchase("5", "gem");
        assertEquals(4, logs("AppsFlyer", "trackEvent"));
        assertEquals(1, logs("AppsFlyer", "trackEvent: af_complete_registration null"));
        assertEquals(1, logs("AppsFlyer", "trackEvent: create_role null"));
        assertEquals(1, logs("AppsFlyer", "cp_item_name=sword"));
        assertEquals(1, logs("AppsFlyer", "traffic_id=t1"));
        assertEquals(1, logs("AppsFlyer", "trackEvent: af_purchase {cp_item_amount=5, cp_item_id=gem}"));
        // Picks the first AppsFlyer line that mentions consume; get() fails the test if there is
        // none.
        String consume = ShadowLog.getLogsForTag("AppsFlyer").stream().filter(l -> l.msg.contains("consume"))
                .findFirst().get().msg;
        Matcher time = Pattern.compile("time=(\\d+)").matcher(consume);
        assertTrue(time.find());
        long seconds = Long.parseLong(time.group(1));
        // The upper bound is read after the calls, so the logged time must fall within this test's
        // run; a value in milliseconds would go past it.
        assertTrue(seconds >= before && seconds <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void directAppsFlyerCallsCarryTheirValues() {
        UnityPlayerNativeActivity.AFSetUid("u1");
        UnityPlayerNativeActivity.AFEvent("level_up");
        UnityPlayerNativeActivity.AFPurchase("0.99", "gem", "iap");
        UnityPlayerNativeActivity.DiamondReceived("10");
        assertEquals(1, logs("AppsFlyer", "setCustomerUserId: u1"));
        assertEquals(1, logs("AppsFlyer", "trackEvent: level_up null"));
        assertEquals(1, logs("AppsFlyer", "af_revenue=0.99"));
        assertEquals(1, logs("AppsFlyer", "af_content_id=gem"));
        assertEquals(1, logs("AppsFlyer", "trackEvent: DiamondReceived {DiamondReceived=10}"));
    }

    @Test
    public void exitClosesTheGameAndDestroyReleasesReceiversAndPlayer() throws Exception {
        // The quit is checked only after the lifecycle is driven through to destroy.
        UnityPlayerNativeActivity.Exit();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, unity("quit"));
        // A logout notice sent after destroy must reach no one, so Unity counts no OnLogout.
        NoticeReceiver.send(activity, NoticeReceiver.LOGOUT);
        settle(1);
        assertEquals(0, unity("OnLogout"));
    }

    @Test
    public void lifecycleAndInputReachTheUnityPlayer() {
        controller.pause().resume();
        // onKeyDown and a multi-character dispatchKeyEvent are expected to give one injectEvent
        // line each, two in all.
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onWindowFocusChanged(true);
        assertEquals(1, unity("pause"));
        // Two, not one: setup() already resumed the activity once before this pause and resume.
        assertEquals(2, unity("resume"));
        assertEquals(2, unity("injectEvent: KeyEvent"));
        assertEquals(1, unity("injectEvent: MotionEvent"));
        assertEquals(1, unity("configurationChanged"));
        assertEquals(1, unity("windowFocusChanged: true"));

        // The result is delivered while paused; the test expects the account button to be visible
        // afterwards.
        controller.pause();
        activity.onActivityResult(18888, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, accountButton().getVisibility());
    }
}
