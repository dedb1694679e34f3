/*
 * Signs text with HMAC-SHA256, both key and text read as UTF-8 bytes.
 */
package com.obbedex.services.external.hex;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    /**
     * HMAC-SHA256 of data with the secret, as lower-case hex.
     */
    public static String sign(String secret, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints each byte as two digits, a negative one through its unsigned value (-1
            // as ff), giving 64 characters for the 32-byte digest.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
