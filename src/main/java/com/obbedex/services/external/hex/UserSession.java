package com.obbedex.services.external.hex;

/**
 * The signed-in account, as the pay channel reads it; LoginManager keeps it in step.
 */
public class UserSession {
    public static String userId = "";
    public static String token = "";
}
