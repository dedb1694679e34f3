/*
 * Robolectric tests that drive the game screen's buttons through the SDK against the test server.
 * They cover role reports reaching the event collector, game pay through the cashier and a QR
 * order, and the exit page. Each test starts the server fresh and opens the game screen. tearDown
 * destroys the SDK pages that were opened so they do not outlive the test.
 */
package com.dorratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.RoleInfo;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.hex.QrPayDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.PayRoutes;
import standin.TrackRoutes;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        game = TestHost.startGame();
    }

    @After
    public void tearDown() {
        TestHost.closePages();
    }

    @Test
    public void roleReportsOfTypes2To4ReachTheCollector() throws Exception {
        // The create-role button sends its own report, which is the ROLE_CREATE_SUCCESS event for
        // r1001 expected below.
        game.findViewById(R.id.btn_createRole).performClick();
        RoleInfo role = new RoleInfo("r7", "法师", "30", "s2", "二区", "星辰", "98000", "5", "1200");
        DorratiaOpenSDK sdk = DorratiaOpenSDK.getInstance();
        // Of these four calls, types 1 and 2 send no event, type 3 becomes LOGIN_SUCCESS and type
        // 4 becomes ROLE_UPGRADE; with the button's event that makes three.
        sdk.report(game, 1, role);
        sdk.report(game, 2, null);
        sdk.report(game, 3, role);
        // A power or money value that is not a whole number goes as 0.
        sdk.report(game, 4, new RoleInfo("r7", "法师", "31", "s2", "二区", "星辰", "", "5", null));
        TestHost.idleUntil(() -> TrackRoutes.events().size() >= 3);
        // The pause gives any late extra event time to arrive, so the exact count of three catches
        // one sent for type 1 or 2.
        Thread.sleep(300);
        assertEquals(3, TrackRoutes.events().size());

        // A set compares the events without depending on the order they arrived in.
        Set<String> seen = new HashSet<>();
        for (JSONObject event : TrackRoutes.events()) {
            JSONObject p = event.getJSONObject("properties");
            seen.add(event.getString("event") + " " + p.getString("event_type") + " " + p.getString("role_id") + " "
                    + p.getString("role_name") + " " + p.getString("server_name") + " " + p.getLong("power_num"));
        }
        assertEquals(new HashSet<>(Arrays.asList("game_event ROLE_CREATE_SUCCESS r1001 勇者 一区 100",
                "game_event LOGIN_SUCCESS r7 法师 二区 98000", "game_event ROLE_UPGRADE r7 法师 二区 0")), seen);
    }

    @Test
    public void payFromTheGameOpensTheCashierAndAPaidQrOrderSucceeds() throws Exception {
        TestHost.signIn();
        game.findViewById(R.id.btn_gamePay).performClick();
        PayDummyActivity cashier = TestHost.nextPage(game);
        // The game-pay button's cashier is checked only for its 36 yuan amount and then closed.
        TestHost.idleUntil(() -> text(cashier, "mumu_sdk_goods_amount").equals("36元"));
        cashier.finish();

        game.findViewById(R.id.btn_pay).performClick();
        PayDummyActivity page = TestHost.nextPage(game);
        TestHost.idleUntil(() -> text(page, "mumu_sdk_goods_name").equals("60钻石"));
        assertEquals("6元", text(page, "mumu_sdk_goods_amount"));
        page.findViewById(TestHost.id("mumu_sdk_goods_weixin_qr")).performClick();
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof QrPayDialog);
        // Marking the latest QR order with status 4 on the test server is what makes the game
        // report success.
        PayRoutes.setStatus(PayRoutes.lastMatrixOrder(), 4);
        TestHost.idleUntil(() -> TestHost.shown(game).equals("支付成功: 支付成功"));

        // A null pay info fails at once, with no idling, and shows the platform-parameter failure
        // message.
        DorratiaOpenSDK.getInstance().pay(game, null);
        assertEquals("支付失败: 平台参数支付失败", TestHost.shown(game));
    }

    private static String text(PayDummyActivity page, String id) {
        return ((TextView) page.findViewById(TestHost.id(id))).getText().toString();
    }

    @Test
    public void exitAsksTheQuitPageWhoseConfirmEndsTheGame() throws Exception {
        game.findViewById(R.id.btn_exit).performClick();
        PayDummyActivity page = TestHost.nextPage(game);
        // Cancel closes the quit page and leaves the game, its result line and the SDK action as
        // they were.
        page.findViewById(TestHost.id("mumu_sdk_exit_cancel")).performClick();
        assertTrue(page.isFinishing());
        assertEquals("初始化成功", TestHost.shown(game));
        assertTrue(MuMuApiImpl.getInstance().getAction() != null);

        // The back key opens the quit page again; confirm reports the exit, finishes the game and
        // clears the action.
        game.onBackPressed();
        page = TestHost.nextPage(game);
        page.findViewById(TestHost.id("mumu_sdk_exit_confirm")).performClick();
        assertEquals("退出游戏", TestHost.shown(game));
        assertTrue(game.isFinishing());
        assertNull(MuMuApiImpl.getInstance().getAction());
    }
}
