/*
 * Robolectric tests of sign-in from the game's login button. The consent dialog comes first:
 * accepting it signs in a guest account for this device, and declining it fails the sign-in and
 * keeps no account.
 */
package com.dorratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.obbedex.services.external.hex.DeviceInfoProvider;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.external.hex.LoginTipDialog;
import com.obbedex.services.floating.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        game = TestHost.startGame();
    }

    /**
     * Returns the most recent dialog, which is the consent dialog only if the click showed one.
     */
    private Dialog login() throws Exception {
        game.findViewById(R.id.btn_login).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentThenGuestSignInShowsTheBallAndIsNotAskedAgain() throws Exception {
        Dialog consent = login();
        assertTrue(consent instanceof LoginTipDialog && consent.isShowing());
        consent.findViewById(TestHost.id("mumu_sdk_tip_button_1")).performClick();
        TestHost.idleUntil(() -> TestHost.shown(game).startsWith("登录成功"));

        // Signing up the same device id on the test server yields the account the guest sign-in
        // got, so the uid and token can be compared.
        String[] account = StandInServer.signUp(DeviceInfoProvider.getInstance().getDeviceId());
        assertEquals("登录成功 uid=" + account[0] + " token=" + account[1], TestHost.shown(game));
        assertEquals(account[0], LoginManager.getInstance().getUid());
        ViewGroup content = game.findViewById(android.R.id.content);
        // After a successful sign-in, the floating ball is added as the content view's last child.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FloatingView);

        game.findViewById(R.id.btn_logout).performClick();
        assertEquals("已注销", TestHost.shown(game));
        // No newer dialog appears on the second click, so consent is not asked again and sign-in
        // goes straight through.
        assertTrue(login() == consent);
        TestHost.idleUntil(() -> TestHost.shown(game).startsWith("登录成功"));
    }

    @Test
    public void declinedConsentFailsTheSignIn() throws Exception {
        Dialog consent = login();
        consent.findViewById(TestHost.id("mumu_sdk_tip_subtitle_link")).performClick();
        // The agreement link starts a view intent for the agreement page on the test server's
        // address.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://127.0.0.1:18443/sdk/agreement", page.getDataString());

        consent.findViewById(TestHost.id("mumu_sdk_tip_button_2")).performClick();
        TestHost.idleUntil(() -> !consent.isShowing());
        // Declining yields channel failure code 1 and leaves no saved login info.
        assertEquals("登录失败: 渠道登录失败: code :1", TestHost.shown(game));
        assertNull(LoginManager.getInstance().getLoginInfo());
    }
}
