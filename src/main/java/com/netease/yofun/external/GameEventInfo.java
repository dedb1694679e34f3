/*
 * Payload of a role event. GameEventInfoBuilder fills one instance field by field, and toJson maps
 * the fields to snake_case keys for the tracker, which the core sends as event game_event. Unset
 * String fields stay null and org.json leaves them out of the JSON, while unset long fields go out
 * as 0. eventType goes through String.valueOf, so it becomes its constant name or the text "null".
 */
package com.netease.yofun.external;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色事件上报的内容，经 GameEventInfoBuilder 构建
 */
public class GameEventInfo {
    private GameEventType eventType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleType;
    private String partyName;
    private long powerNum;
    private String gameVipLevel;
    private long gameMoney;

    public JSONObject toJson() throws JSONException {
        // For example, eventType ROLE_UPGRADE with roleId r1 and nothing else gives event_type
        // "ROLE_UPGRADE", role_id "r1", power_num 0 and game_money 0, with no other keys.
        return new JSONObject()
                .put("event_type", String.valueOf(eventType))
                .put("role_id", roleId)
                .put("role_name", roleName)
                .put("role_level", roleLevel)
                .put("server_id", serverId)
                .put("server_name", serverName)
                .put("role_type", roleType)
                .put("party_name", partyName)
                .put("power_num", powerNum)
                .put("game_vip_level", gameVipLevel)
                .put("game_money", gameMoney);
    }

    @Override
    public String toString() {
        // Lists every field for logging; null fields print as "null".
        return "GameEventInfo{eventType=" + eventType + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleType=" + roleType + ", partyName=" + partyName + ", powerNum=" + powerNum
                + ", gameVipLevel=" + gameVipLevel + ", gameMoney=" + gameMoney + "}";
    }

    /**
     * The builder writes straight into the one GameEventInfo it holds. Setters called after build
     * still change the returned object, and calling build twice returns the same instance.
     */
    public static class GameEventInfoBuilder {
        private final GameEventInfo info = new GameEventInfo();

        public GameEventInfoBuilder eventType(GameEventType type) {
            info.eventType = type;
            return this;
        }

        public GameEventInfoBuilder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public GameEventInfoBuilder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public GameEventInfoBuilder roleLevel(String roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public GameEventInfoBuilder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public GameEventInfoBuilder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public GameEventInfoBuilder roleType(String roleType) {
            info.roleType = roleType;
            return this;
        }

        public GameEventInfoBuilder partyName(String partyName) {
            info.partyName = partyName;
            return this;
        }

        public GameEventInfoBuilder powerNum(long powerNum) {
            info.powerNum = powerNum;
            return this;
        }

        public GameEventInfoBuilder gameVipLevel(String vipLevel) {
            info.gameVipLevel = vipLevel;
            return this;
        }

        public GameEventInfoBuilder gameMoney(long gameMoney) {
            info.gameMoney = gameMoney;
            return this;
        }

        public GameEventInfo build() {
            return info;
        }
    }
}
