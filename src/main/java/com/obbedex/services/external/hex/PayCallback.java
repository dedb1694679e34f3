/*
 * Single-method callback carrying a pay result code, a message and extra text.
 */
package com.obbedex.services.external.hex;

public interface PayCallback {
    void onPayResult(int code, String message, String extra);
}
