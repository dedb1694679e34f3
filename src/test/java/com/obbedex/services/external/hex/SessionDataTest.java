/*
 * Checks, under Robolectric, the SQLite tables that SdkDatabaseHelper creates. It also checks that
 * a LoginInfo saved through LoginManager is restored by init, together with UserSession's static
 * userId and token, and that logout clears them again.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;

import com.obbedex.services.data.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionDataTest {

    /**
     * The Robolectric application context, shared by both tests for the database helper and for
     * LoginManager.init.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void freshDatabaseHasItsThreeTables() {
        SdkDatabaseHelper helper = new SdkDatabaseHelper(app);
        // The type and the three names are bound as query arguments. ORDER BY name makes the
        // expected list alphabetical (account, cache, history), not the order in which they were
        // asked for.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name IN (?, ?, ?) ORDER BY name",
                new String[]{"table", "account", "history", "cache"});
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        helper.close();
        // The IN clause filters out any other tables the helper makes, so only these three are
        // checked.
        assertEquals(Arrays.asList("account", "cache", "history"), names);
    }

    @Test
    public void savedAccountIsReadBackAfterRestart() {
        LoginInfo info = new LoginInfo();
        info.setUid("10001");
        info.setToken("tk-1");
        // The apostrophe in the username checks that a quote character survives the save and the
        // read-back.
        info.setUsername("玩家'1");
        info.setMobile("13800000000");
        LoginManager.getInstance().saveLoginInfo(info);
        // The statics are blanked here so that the assertions after init can only pass if init
        // restored them from the saved account.
        UserSession.userId = "";
        UserSession.token = "";

        // the app's start reopens the database and restores the session from it
        LoginManager.getInstance().init(app);
        LoginInfo read = LoginManager.getInstance().getLoginInfo();
        assertEquals(Arrays.asList("10001", "tk-1", "玩家'1", "13800000000"),
                Arrays.asList(read.getUid(), read.getToken(), read.getUsername(), read.getMobile()));
        assertEquals("10001", UserSession.userId);
        assertEquals("tk-1", UserSession.token);

        // logout must clear both the stored info, which then reads as null, and UserSession.token,
        // which becomes the empty string.
        LoginManager.getInstance().logout();
        assertNull(LoginManager.getInstance().getLoginInfo());
        assertEquals("", UserSession.token);
    }
}
