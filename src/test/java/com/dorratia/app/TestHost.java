package com.dorratia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.external.hex.PageRouter;
import com.obbedex.services.external.hex.ResourceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What every test needs: the stand-in server, the main looper idled while worker threads answer, the game
 * screen and the SDK pages opened from it.
 */
public final class TestHost {
    private static final List<ActivityController<PayDummyActivity>> PAGES = new ArrayList<>();

    private TestHost() {
    }

    public static void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Signs a test account in at the stand-in and keeps it as the app's signed-in account. */
    public static LoginInfo signIn() {
        String[] account = StandInServer.signUp("test-device");
        LoginInfo info = new LoginInfo();
        info.setUid(account[0]);
        info.setToken(account[1]);
        LoginManager.getInstance().saveLoginInfo(info);
        return info;
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The game screen as the splash opens it. */
    static MainActivity startGame() {
        return Robolectric.buildActivity(MainActivity.class, new Intent("com.dorratia.app.GAME")).setup().get();
    }

    /** What the game screen's result line shows. */
    static String shown(Activity game) {
        TextView line = game.findViewById(game.getResources().getIdentifier("tv_result", "id", game.getPackageName()));
        return line.getText().toString();
    }

    public static int id(String name) {
        return ResourceHelper.getId("id", name);
    }

    /** A plain activity standing for the game, to open SDK pages from. */
    public static Activity plainActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the SDK page that from has started; closePages destroys it. */
    private static ActivityController<PayDummyActivity> nextPageController(Activity from) {
        ActivityController<PayDummyActivity> page = Robolectric.buildActivity(PayDummyActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        PAGES.add(page);
        return page;
    }

    public static PayDummyActivity nextPage(Activity from) {
        return nextPageController(from).get();
    }

    /** Opens page through PageRouter, as the game or the user center does. */
    public static PayDummyActivity open(Fragment page, String tag) {
        Activity game = plainActivity();
        PageRouter.getInstance().open(game, page, tag);
        return nextPage(game);
    }

    /** The game pays one item (G1, 钻石, 12.34 yuan); the cashier page it starts. */
    public static ActivityController<PayDummyActivity> openCashier() {
        Activity game = plainActivity();
        PayInfo item = new PayInfo();
        item.setGameOrderId("G1");
        item.setGoodsName("钻石");
        item.setOrderPrice(1234);
        Api.getInstance().pay(game, item);
        return nextPageController(game);
    }

    /** Destroys the SDK pages still open: they leave ActivityCollector, which outlives the test. */
    public static void closePages() {
        for (ActivityController<PayDummyActivity> page : PAGES) {
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        PAGES.clear();
    }
}
