/*
 * Checks login, auto-login with a saved token, fallback to a guest account, failure with the
 * server down, logout and the account button. It does this by reading what Unity and the
 * teebikgameSDK log tag receive.
 */
package com.sh.sgzj.anguonei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.PreferenceHelper;

import org.junit.Test;

public class SignInTest extends HostTestBase {

    @Test
    public void initTellsUnityAndStartsTracking() {
        assertEquals(1, unity("CytalorPlatformUser.InitSucess"));
        assertEquals(1, logs("AppsFlyer", "startTracking: af-key"));
    }

    @Test
    public void firstLoginCreatesGuestAccountAndSecondSendsNothing() throws Exception {
        login();
        LoginUtil user = LoginUtil.getInstance();
        // The OnLogin line is expected as 1;name;uid;token.
        assertEquals(1, unity("OnLogin: 1;" + user.getUserName(activity) + ";" + user.getUid(activity) + ";"
                + user.getToken(activity)));
        assertTrue(user.getUserName(activity).startsWith("guest"));

        // A second Login while already logged in must send no new OnLogin, even after 30 rounds.
        UnityPlayerNativeActivity.Login();
        settle(30);
        assertEquals(1, unity("OnLogin"));
    }

    @Test
    public void newProcessLogsInWithSavedTokenOrFallsBackToGuest() throws Exception {
        login();
        String uid = LoginUtil.getInstance().getUid(activity);
        // The restart forgets the in-memory login, so this Login must use the saved token and keep
        // the same uid.
        restartGame();
        UnityPlayerNativeActivity.Login();
        await(() -> unity("OnLogin") == 2);
        assertEquals(uid, LoginUtil.getInstance().getUid(activity));
        assertEquals(1, logs("teebikgameSDK", "LOGINSUCCESS"));

        // newProcess alone drops the login without restarting the activity. With a stale saved
        // token, auto-login fails and a new guest token replaces it.
        newProcess();
        PreferenceHelper.put(activity, PreferenceHelper.TOKEN, "stale");
        UnityPlayerNativeActivity.Login();
        await(() -> unity("OnLogin") == 3);
        assertEquals(2, logs("teebikgameSDK", "AUTO_LOGIN_FAILED"));
        assertFalse("stale".equals(LoginUtil.getInstance().getToken(activity)));
    }

    @Test
    public void serverDownEndsInLoginFailed() throws Exception {
        // With the server stopped before Login, the request fails and Unity gets no OnLogin.
        server.stop();
        UnityPlayerNativeActivity.Login();
        await(() -> logs("teebikgameSDK", "-LOGINFAILED") == 1);
        assertEquals(0, unity("OnLogin"));
        assertFalse(LoginUtil.getInstance().isLogin());
    }

    @Test
    public void logoutClearsTokenAndTellsUnity() throws Exception {
        login();
        UnityPlayerNativeActivity.Logout();
        settle(1);
        assertEquals(1, unity("CytalorPlatformUser.OnLogout"));
        assertFalse(LoginUtil.getInstance().isLogin());
        // After logout the token reads as an empty string.
        assertEquals("", LoginUtil.getInstance().getToken(activity));
    }

    @Test
    public void accountButtonShowsOnResumeHidesOnPauseAndSwitchesAccount() throws Exception {
        login();
        View button = accountButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        // Pausing hides the button. After resume, a click switches account, which Unity sees as a
        // logout.
        controller.pause();
        assertEquals(View.GONE, button.getVisibility());
        controller.resume();
        button.performClick();
        settle(1);
        assertEquals(1, unity("OnLogout"));
        assertFalse(LoginUtil.getInstance().isLogin());
    }
}
