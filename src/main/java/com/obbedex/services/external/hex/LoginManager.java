/*
 * Keeps the signed-in account in the SDK database and mirrors its uid and token into UserSession's
 * static fields; every save, logout and init updates both. It also caches message lists by uid in
 * the same database. init must run before any other method, because dbHelper is null until then.
 */
package com.obbedex.services.external.hex;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.obbedex.services.data.bean.LoginInfo;

/**
 * 登录状态：账号存于 AccountTable，UserSession 与之同步。
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private SdkDatabaseHelper dbHelper;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database of this context and restores the saved account into UserSession.
     */
    public void init(Context context) {
        // A second init closes the old database before opening one for the new context.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new SdkDatabaseHelper(context.getApplicationContext());
        // Restores the session from the saved account, or empty strings when none is saved.
        syncSession(getLoginInfo());
    }

    public LoginInfo getLoginInfo() {
        return AccountTable.load(dbHelper.getReadableDatabase());
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        AccountTable.save(dbHelper.getWritableDatabase(), loginInfo);
        syncSession(loginInfo);
    }

    public String getUid() {
        // Reads the session, not the database.
        return UserSession.userId;
    }

    public void logout() {
        AccountTable.clear(dbHelper.getWritableDatabase());
        syncSession(null);
    }

    /** The cached messages of the uid, or null. */
    public MessageList getMessageList(String uid) {
        String json = CacheTable.load(dbHelper.getReadableDatabase(), uid);
        try {
            return json == null ? null : BaseResponse.parse(json, MessageList.class);
        } catch (JsonParseException e) {
            LogUtil.error(e);
            return null;
        }
    }

    /** Kept under the list's uid; null (nothing loaded yet) keeps nothing. */
    public void saveMessageList(MessageList list) {
        if (list == null) {
            return;
        }
        CacheTable.save(dbHelper.getWritableDatabase(), list.getUid(), list.toJson());
    }

    private void syncSession(LoginInfo info) {
        // A null account or null field becomes an empty string, so syncSession never stores null.
        UserSession.userId = info != null && info.getUid() != null ? info.getUid() : "";
        UserSession.token = info != null && info.getToken() != null ? info.getToken() : "";
    }
}
