package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        newProcess();
        server = new PlatformServer().start();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        UnityPlayerNativeActivity.Init("af-key");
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

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets background tasks and the main looper run for a while. */
    protected static void settle(int rounds) throws InterruptedException {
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

    protected void login() throws InterruptedException {
        UnityPlayerNativeActivity.Login();
        await(() -> unity("CytalorPlatformUser.OnLogin") > 0);
    }
}
