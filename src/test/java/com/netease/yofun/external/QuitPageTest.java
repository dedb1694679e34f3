package com.netease.yofun.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorratia.HubActionAdapter;
import com.dorratia.app.TestHost;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.external.hex.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdRoutes;

@RunWith(RobolectricTestRunner.class)
public class QuitPageTest {
    /**
     * Callback log in order of arrival. Each test asserts the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final HubAction action = new HubActionAdapter() {
        @Override
        public void onQuit(boolean confirm) {
            events.add("quit " + confirm);
        }

        @Override
        public void onIsShowingSdkUi(boolean showing) {
            events.add("ui " + showing);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        // Registered per test and removed in tearDown, so one test's callbacks never reach another
        // test's list.
        Api.getInstance().register(action);
    }

    @After
    public void tearDown() {
        TestHost.closePages();
        Api.getInstance().unregister(action);
    }

    /** Opens the quit page the way the game does; PageRouter starts PayDummyActivity with it. */
    private PayDummyActivity openQuitPage() {
        Activity game = TestHost.plainActivity();
        Api.getInstance().quit(game);
        return TestHost.nextPage(game);
    }

    @Test
    public void signedInWithAdShowsItsImageAndConfirmQuits() throws Exception {
        TestHost.signIn();
        AdRoutes.addAd("https://game.example/promo");
        PayDummyActivity page = openQuitPage();
        // Only the opening callback so far: quit is not reported until a button is pressed.
        assertEquals(Arrays.asList("ui true"), events);

        ImageView ad = page.findViewById(TestHost.id("mumu_sdk_exit_img"));
        // The ad image loads asynchronously, so this waits until a drawable other than the default
        // has been set.
        TestHost.idleUntil(() -> ad.getDrawable() != null && !showsDefault(ad));
        ad.performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://game.example/promo", link.getDataString());

        page.findViewById(TestHost.id("mumu_sdk_exit_confirm")).performClick();
        assertTrue(page.isFinishing());
        TestHost.closePages();
        // The ui false entry only appears once the page is closed, which is why closePages runs
        // before this check.
        assertEquals(Arrays.asList("ui true", "quit true", "ui false"), events);
    }

    @Test
    public void withoutAdTheDefaultImageShowsAndCancelOrBackDoNotQuit() throws Exception {
        // Signed out: no request, the default image at once; cancel.
        PayDummyActivity page = openQuitPage();
        ImageView image = page.findViewById(TestHost.id("mumu_sdk_exit_img"));
        assertTrue(showsDefault(image));
        page.findViewById(TestHost.id("mumu_sdk_exit_cancel")).performClick();
        assertTrue(page.isFinishing());
        TestHost.closePages();

        // Signed in, no ad on the stand-in: the default image once it answers; the title's back.
        TestHost.signIn();
        page = openQuitPage();
        ImageView noAd = page.findViewById(TestHost.id("mumu_sdk_exit_img"));
        // Unlike the signed-out case, the image stays empty until the request has answered.
        TestHost.idleUntil(() -> noAd.getDrawable() != null);
        assertTrue(showsDefault(noAd));
        ViewGroup titleBar = page.findViewById(TestHost.id("mumu_sdk_feedback_title_bar_view"));
        // The title bar's first child acts as back and reports quit false, just like cancel.
        titleBar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        TestHost.closePages();
        // Two full open and close cycles, each framed by ui true and ui false.
        assertEquals(Arrays.asList("ui true", "quit false", "ui false", "ui true", "quit false", "ui false"), events);
    }

    /**
     * Compares the resource id that Robolectric recorded for the drawable with the id of the
     * default quit drawable. A drawable built from a downloaded ad therefore does not match.
     */
    private static boolean showsDefault(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId()
                == ResourceHelper.getId("drawable", "mumu_sdk_default_quit_ad_img");
    }
}
