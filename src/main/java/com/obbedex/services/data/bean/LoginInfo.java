/*
 * Holds the logged-in account's uid, token, username and mobile as plain strings with getters and
 * setters; AccountTable.save writes each field to the column of the same name, and
 * AccountTable.load fills a new instance from those columns.
 */
package com.obbedex.services.data.bean;

import java.io.Serializable;

/**
 * 登录账号信息
 */
public class LoginInfo implements Serializable {
    private String uid;
    private String token;
    private String username;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
