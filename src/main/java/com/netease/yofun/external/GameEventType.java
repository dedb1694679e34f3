/*
 * Kinds of role event; toJson sends the constant's name as event_type.
 */
package com.netease.yofun.external;

public enum GameEventType {
    LOGIN_SUCCESS,
    ROLE_CREATE_SUCCESS,
    ROLE_UPGRADE
}
