/*
 * Builds a profile from a user-profile answer. It gives null for a null answer, a non-zero code or
 * a missing nickname; an empty nickname still yields a profile.
 */
package com.obbedex.services.external.hex;

public class UserProfile {
    private String nickName;

    /** Null unless the answer succeeded with a nickname. */
    public static UserProfile convert(UserProfileResponse response) {
        if (response == null || response.getCode() != 0 || response.getNickName() == null) {
            return null;
        }
        UserProfile profile = new UserProfile();
        profile.nickName = response.getNickName();
        return profile;
    }

    public String getNickName() {
        return nickName;
    }
}
