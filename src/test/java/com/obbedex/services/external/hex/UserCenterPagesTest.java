/*
 * Drives the user center's pages under Robolectric against routes set up by TestHost.server(),
 * with a freshly signed-in account for each test. It covers the message list's empty, retry,
 * paging, detail and cached states; changing the phone number with a sent captcha; and the pay
 * password check with its remaining-chance warnings. Views are looked up by resource name through
 * ResourceUtils.getIdentifier, and the pages opened with TestHost.open are closed after each test.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.app.TestHost;
import com.obbedex.services.data.bean.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPagesTest {
    /**
     * The account signed in before each test. Its uid keys the messages and the pay password that
     * the tests put on the routes.
     */
    private LoginInfo user;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        user = TestHost.signIn();
    }

    @After
    public void tearDown() {
        TestHost.closePages();
    }

    /**
     * Generic so that callers receive the view type they assign to without a cast. A mismatched
     * type fails only at that assignment, with a ClassCastException.
     */
    private static <T extends View> T find(View root, String name) {
        return root.findViewById(ResourceUtils.getIdentifier("id", name));
    }

    /**
     * Searches the whole decor view, so it also finds views inside fragments shown in the
     * activity.
     */
    private static <T extends View> T find(Activity page, String name) {
        return find(page.getWindow().getDecorView(), name);
    }

    private static boolean shown(Activity page, String name) {
        return find(page, name).getVisibility() == View.VISIBLE;
    }

    /** The row's title carries the red dot as its right compound drawable. */
    private static boolean redDot(ListView list, int position) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the array is ordered left,
        // top, right, bottom.
        TextView title = find(list.getAdapter().getView(position, null, list), "mumu_sdk_uc_message_title");
        return title.getCompoundDrawables()[2] != null;
    }

    @Test
    public void messagesPageWithEmptyRetryPagesDetailAndCache() throws Exception {
        // A fresh account has no messages, so the first page shows the empty layout.
        Activity page = TestHost.open(MessageListFragment.newInstance(), "MessageListFragment");
        TestHost.idleUntil(() -> shown(page, "mumu_sdk_uc_message_empty_layout"));

        // With the messages route down, the page shows its refresh layout. Clicking refresh after
        // the route is back up loads the six messages added below.
        UserCenterRoutes.setMessagesDown(true);
        Activity retried = TestHost.open(MessageListFragment.newInstance(), "MessageListFragment");
        TestHost.idleUntil(() -> shown(retried, "mumu_sdk_uc_message_refresh_layout"));
        UserCenterRoutes.setMessagesDown(false);
        for (int i = 1; i <= 6; i++) {
            // i % 2 alternates the second argument between 1 and 0, and only message 5 gets the
            // true flag. After loading, message 5 sits at row 1, the row that carries the red dot.
            UserCenterRoutes.addMessage(user.getUid(), i % 2, "消息" + i, "内容" + i, i == 5);
        }
        find(retried, "mumu_sdk_uc_message_refresh").performClick();
        ListView list = find(retried, "mumu_sdk_uc_message_list");
        // Pages hold four items, newest first. Six messages therefore give 消息6 to 消息3 on page 1,
        // and 消息2 and 消息1 on page 2.
        TestHost.idleUntil(() -> shown(retried, "mumu_sdk_uc_message_layout") && list.getAdapter().getCount() == 4);
        assertEquals("消息6", ((MessageItem) list.getAdapter().getItem(0)).getTitle());
        assertTrue(redDot(list, 1));
        assertFalse(redDot(list, 0));

        find(retried, "mumu_sdk_message_indicator_next").performClick();
        // Next is disabled only on the last page, so this waits for page 2 to load.
        TestHost.idleUntil(() -> !find(retried, "mumu_sdk_message_indicator_next").isEnabled());
        assertEquals("2", ((TextView) find(retried, "mumu_sdk_message_indicator_number")).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("消息1", ((MessageItem) list.getAdapter().getItem(1)).getTitle());
        find(retried, "mumu_sdk_message_indicator_pre").performClick();
        // The count is asserted straight after the click, without idling, so page 1 must be shown
        // again at once.
        assertEquals(4, list.getAdapter().getCount());

        // Opening the unread message shows its page and clears the dot, in the cache too.
        list.performItemClick(null, 1, 0);
        TestHost.idleUntil(() -> retried.getFragmentManager().findFragmentByTag("WebPageFragment") != null);
        WebView web = (WebView) retried.getFragmentManager().findFragmentByTag("WebPageFragment").getView();
        assertEquals(ApiClient.getInstance().getMessageUrl(5), shadowOf(web).getLastLoadedUrl());
        assertFalse(redDot(list, 1));
        // The list cached in LoginManager for this uid must also hold the cleared state:
        // getRedot() gives 1 for that same item.
        assertEquals(1, LoginManager.getInstance().getMessageList(user.getUid()).getItems().get(1).getRedot());

        // Opened again, the cached list shows even though the refresh gets no answer.
        UserCenterRoutes.setMessagesDown(true);
        // The route is down again, so the four rows and the cleared dot can only come from the
        // cache, and they are asserted without idling.
        Activity cached = TestHost.open(MessageListFragment.newInstance(), "MessageListFragment");
        ListView cachedList = find(cached, "mumu_sdk_uc_message_list");
        assertTrue(shown(cached, "mumu_sdk_uc_message_layout"));
        assertEquals(4, cachedList.getAdapter().getCount());
        assertFalse(redDot(cachedList, 1));
    }

    @Test
    public void changePhoneWithTheSentCode() throws Exception {
        Activity page = TestHost.open(ChangePhoneFragment.newInstance(""), "ChangePhoneFragment");
        TextView captchaButton = find(page, "mumu_sdk_uc_change_phone_new_captcha_bt");
        View changeButton = find(page, "mumu_sdk_uc_change_phone_change");
        EditText phone = find(page, "mumu_sdk_uc_change_phone_new_number");
        EditText code = find(page, "mumu_sdk_uc_change_phone_new_captcha");

        // Asking for a code with no number entered shows a toast and leaves the button enabled.
        // Confirming without a code shows a different toast and sends nothing, so no captcha is
        // recorded for the number.
        captchaButton.performClick();
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(captchaButton.isEnabled());
        phone.setText("13800138000");
        changeButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(UserCenterRoutes.captcha("13800138000", "mobi_change"));

        captchaButton.performClick();
        // The button is disabled as soon as a valid request goes out, before the answer arrives.
        assertFalse(captchaButton.isEnabled());
        TestHost.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The button text turns into a countdown. Three seconds later it reads between 110 and
        // 119, which the 11\d pattern accepts.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(captchaButton.getText().toString().matches("11\\d"));
        String sent = UserCenterRoutes.captcha("13800138000", "mobi_change");

        // Choosing 111111 when the sent code is 000000, and 000000 otherwise, guarantees a
        // mismatch.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        changeButton.performClick();
        // Waiting for the change button to be visible again marks that the failed answer was
        // handled.
        TestHost.idleUntil(() -> changeButton.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        code.setText(sent);
        changeButton.performClick();
        TestHost.idleUntil(page::isFinishing);
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast());
        // A successful change updates the stored login info, including a username built from the
        // last four digits of the new number: 13800138000 gives 手机用户8000.
        assertEquals("13800138000", LoginManager.getInstance().getLoginInfo().getMobile());
        assertEquals("手机用户8000", LoginManager.getInstance().getLoginInfo().getUsername());
    }

    /** Types the password on the page's current password page and confirms. */
    private static void confirm(Activity page, String password) {
        // The ModifyPswFragment tag marks the second step. Until that fragment exists, the check
        // step's views are searched from the activity's decor view.
        Fragment top = page.getFragmentManager().findFragmentByTag("ModifyPswFragment");
        View root = top != null ? top.getView() : page.getWindow().getDecorView();
        ((EditText) find(find(root, "mumu_sdk_edittext_layout_2"), "mumu_sdk_input_edittext")).setText(password);
        // Only the modify step has a second field, and there both fields get the same password.
        if (top != null) {
            ((EditText) find(find(root, "mumu_sdk_edittext_layout_1"), "mumu_sdk_input_edittext")).setText(password);
        }
        find(root, "mumu_sdk_input_button").performClick();
    }

    private static void expectWarning(Activity page, String password, int chances) throws Exception {
        confirm(page, password);
        TextView warn = find(page, "mumu_sdk_warn_view");
        // Polls until the warning shows the expected remaining chances; for example, chances 2
        // gives 你还有2次输入机会！.
        TestHost.idleUntil(() -> warn.getText().toString().equals("你还有" + chances + "次输入机会！"));
    }

    private static void expectModifyPage(Activity page, String password) throws Exception {
        confirm(page, password);
        TestHost.idleUntil(() -> page.getFragmentManager().findFragmentByTag("ModifyPswFragment") != null);
    }

    @Test
    public void payPasswordCheckedThenChanged() throws Exception {
        // The route holds 123456 as the account's pay password before the page opens.
        UserCenterRoutes.setPayPassword(user.getUid(), "123456");
        Activity page = TestHost.open(new UpdatePayPswFragment(), "UpdatePayPswFragment");
        // One wrong try leaves 2 chances. The right password then opens the modify page, where
        // 654321 is set and the page finishes.
        expectWarning(page, "111111", 2);
        expectModifyPage(page, "123456");
        confirm(page, "654321");
        TestHost.idleUntil(page::isFinishing);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = TestHost.open(new UpdatePayPswFragment(), "UpdatePayPswFragment");
        // A newly opened page again shows 2 chances after one wrong try. The old password is now
        // refused, while 654321 passes.
        expectWarning(again, "123456", 2);
        expectModifyPage(again, "654321");

        Activity locked = TestHost.open(new UpdatePayPswFragment(), "UpdatePayPswFragment");
        expectWarning(locked, "000000", 2);
        expectWarning(locked, "111111", 1);
        // Three wrong tries bring the chances to 0. After that the confirm button stays disabled,
        // even with the correct password typed in.
        expectWarning(locked, "222222", 0);
        ((EditText) find(find(locked, "mumu_sdk_edittext_layout_2"), "mumu_sdk_input_edittext")).setText("654321");
        assertFalse(find(locked, "mumu_sdk_input_button").isEnabled());
    }
}
