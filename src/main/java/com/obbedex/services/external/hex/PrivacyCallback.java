/*
 * Single-method callback reporting a yes-or-no agreement result.
 */
package com.obbedex.services.external.hex;

public interface PrivacyCallback {
    void onResult(boolean agreed);
}
