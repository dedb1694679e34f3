/*
 * Three payment outcomes, which PayBaseFragment.finishPay maps to the game's codes.
 */
package com.obbedex.services.external.hex;

public enum PayStatus {
    SUCCESS, FAILED, CANCELED
}
