/*
 * Prints, for each group of calls, the Unity and AppsFlyer log lines added since the previous
 * group, so the output reads as a record of one session from Init to Exit.
 */
package com.sh.sgzj.anguonei;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/**
 * The start: does Unity's part and no more. It launches the game's activity with the platform
 * server stand-in (HostTestBase), calls the static methods as Unity's scripts would and prints
 * what Unity (and AppsFlyer) receive. Run it with: mvn -B test -Dtest=UnityHostExample
 */
public class UnityHostExample extends HostTestBase {
    /**
     * Index of the first log line not yet printed; it only grows, so each line is shown at most
     * once.
     */
    private int shown;

    private void show(String call) {
        System.out.println("Unity calls " + call);
        List<LogItem> logs = ShadowLog.getLogs();
        // Lines under other tags are skipped but still counted past, so they are never looked at
        // again.
        for (; shown < logs.size(); shown++) {
            LogItem item = logs.get(shown);
            if (item.tag.equals("Unity") || item.tag.equals("AppsFlyer")) {
                System.out.println("    " + item.tag + " receives " + item.msg);
            }
        }
    }

    @Test
    public void playsAsUnityDoes() throws Exception {
        // Init already ran in setup, so this first call only prints what Init produced.
        show("Init(\"af-key\")");
        UnityPlayerNativeActivity.SetPayBackUrl("https://game.example/pay");
        UnityPlayerNativeActivity.ReportGamePlay("s1", "role7");
        show("SetPayBackUrl(\"https://game.example/pay\"), ReportGamePlay(\"s1\", \"role7\")");
        login();
        show("Login()");
        UnityPlayerNativeActivity.Buy("gem_100");
        IntentForResult[] screen = new IntentForResult[1];
        // Waits for the Google Play screen; the payload printed below is the order id.
        await(() -> (screen[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        show("Buy(\"gem_100\")");
        System.out.println("    Google Play's purchase screen opens for order "
                + screen[0].intent.getStringExtra("DEVELOPER_PAYLOAD") + "; unpaid, so nothing more comes");
        UnityPlayerNativeActivity.ReportGameRegister();
        UnityPlayerNativeActivity.SubmitSpecial("CreateRole");
        UnityPlayerNativeActivity.Purchase("5", "gem_100");
        show("ReportGameRegister(), SubmitSpecial(\"CreateRole\"), Purchase(\"5\", \"gem_100\")");
        UnityPlayerNativeActivity.Logout();
        // One round lets the logout reach Unity before its lines are printed.
        settle(1);
        show("Logout()");
        UnityPlayerNativeActivity.Exit();
        show("Exit()");
        System.out.println("    the game is finishing: " + activity.isFinishing());
    }
}
