/*
 * Robolectric tests of the floating ball for a signed-in account. Tapping the ball opens the user
 * center, whose entries push their pages and whose logout signs the account out. A long press
 * offers to hide the ball. setUp signs in before the game starts and shows the ball, and tearDown
 * destroys the SDK pages.
 */
package com.dorratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.external.hex.FloatingGuideDialog;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.floating.FloatingView;
import com.obbedex.services.usercenter.AccountManageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        TestHost.signIn();
        game = TestHost.startGame();
        FloatingView.show(game);
    }

    /**
     * Relies on the ball being the content view's last child, and returns null once the ball has
     * been removed.
     */
    private View ball() {
        ViewGroup content = game.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof FloatingView ? last : null;
    }

    /**
     * Runs pending transactions first, so the container holds the fragment that was just pushed or
     * popped.
     */
    private static Fragment top(PayDummyActivity page) {
        page.getFragmentManager().executePendingTransactions();
        return page.getFragmentManager().findFragmentById(TestHost.id("mumu_sdk_fragment_container"));
    }

    @After
    public void tearDown() {
        TestHost.closePages();
    }

    @Test
    public void tapOpensTheUserCenterWhoseEntriesOpenTheirPages() throws Exception {
        ball().performClick();
        PayDummyActivity page = TestHost.nextPage(game);
        assertTrue(page.getFragmentManager().findFragmentByTag("AccountManageFragment") instanceof AccountManageFragment);
        String[][] entries = {{"mumu_sdk_uc_entry_message", "MessageListFragment"},
                {"mumu_sdk_uc_entry_phone", "ChangePhoneFragment"}, {"mumu_sdk_uc_entry_pay_psw", "UpdatePayPswFragment"}};
        // Each entry pushes its page over the account page and popping returns to it, so every
        // entry starts from the same state.
        for (String[] entry : entries) {
            page.findViewById(TestHost.id(entry[0])).performClick();
            assertEquals(entry[1], top(page).getClass().getSimpleName());
            page.getFragmentManager().popBackStackImmediate();
            assertTrue(top(page) instanceof AccountManageFragment);
        }

        // Logout clears the login info, removes the ball and finishes the user center page.
        page.findViewById(TestHost.id("mumu_sdk_uc_entry_logout")).performClick();
        assertEquals("已注销", TestHost.shown(game));
        assertNull(LoginManager.getInstance().getLoginInfo());
        assertNull(ball());
        assertTrue(page.isFinishing());
    }

    @Test
    public void longPressOffersToHideTheBallAndATickedBoxIsKept() throws Exception {
        // The unticked pass runs first: a ticked box is kept, so running it first would leave the
        // ball hidden for the unticked pass.
        for (boolean tick : new boolean[]{false, true}) {
            ball().performLongClick();
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide instanceof FloatingGuideDialog && guide.isShowing());
            ((CheckBox) guide.findViewById(TestHost.id("mumu_sdk_floating_check_box_view"))).setChecked(tick);
            guide.findViewById(TestHost.id("mumu_sdk_floating_hide_btn")).performClick();
            assertNull(ball());
            FloatingView.show(game);
            // When unticked, the ball comes back on show; when ticked, show keeps it hidden.
            assertEquals(!tick, ball() != null);
        }
    }
}
