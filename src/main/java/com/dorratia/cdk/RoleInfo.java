/*
 * Immutable snapshot of a game role. The game passes it to DorratiaOpenSDK.report, which hands it
 * to the channel unchanged. Every field is a String, the numeric ones included.
 */
package com.dorratia.cdk;

/**
 * 游戏角色信息；rolePower 与 moneyNum 为十进制整数字符串
 */
public class RoleInfo {
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String areaId;
    private final String areaName;
    private final String familyName;
    /**
     * A decimal integer string; GameEventInfo's matching field, powerNum, is a long.
     */
    private final String rolePower;
    private final String vipGrade;
    /**
     * A decimal integer string, like rolePower; GameEventInfo keeps game money as a long.
     */
    private final String moneyNum;

    public RoleInfo(String roleId, String roleName, String roleLevel, String areaId, String areaName,
                    String familyName, String rolePower, String vipGrade, String moneyNum) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.areaId = areaId;
        this.areaName = areaName;
        this.familyName = familyName;
        this.rolePower = rolePower;
        this.vipGrade = vipGrade;
        this.moneyNum = moneyNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    @Override
    public String toString() {
        // Lists all nine fields for logging; a null field prints as "null".
        return "RoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", areaId=" + areaId + ", areaName=" + areaName + ", familyName=" + familyName
                + ", rolePower=" + rolePower + ", vipGrade=" + vipGrade + ", moneyNum=" + moneyNum + "}";
    }
}
