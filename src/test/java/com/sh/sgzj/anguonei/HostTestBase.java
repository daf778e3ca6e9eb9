package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.server.PlatformServer;
import com.unity3d.player.ShadowNativeActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Runs the game's activity as Unity starts it, with the platform server stand-in, then Init. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public abstract class HostTestBase {
    protected PlatformServer server;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startGame() throws Exception {
        server = new PlatformServer().start();
        launchGame();
    }

    private void launchGame() throws Exception {
        newProcess();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        UnityPlayerNativeActivity.Init("af-key");
    }

    /** Closes the game and starts it again in a new process, with the same app data. */
    protected void restartGame() throws Exception {
        controller.pause().stop().destroy();
        launchGame();
    }

    @After
    public void stopGame() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Forgets the in-memory login, as a new process of the game would. */
    protected static void newProcess() throws Exception {
        java.lang.reflect.Field instance = LoginUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            settle(1);
        }
    }

    /** Lets background tasks and the main looper run for a while. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** How many of the logs under the tag hold the text. */
    protected static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    protected static long unity(String text) {
        return logs("Unity", text);
    }

    /** The SDK's floating account button over the game. */
    protected View accountButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no account button");
    }

    protected void login() throws InterruptedException {
        long before = unity("CytalorPlatformUser.OnLogin");
        UnityPlayerNativeActivity.Login();
        await(() -> unity("CytalorPlatformUser.OnLogin") > before);
    }
}
