/*
 * Callback for initialization: a result code, a message and an array of PayType values.
 */
package com.obbedex.services.external.hex;

public interface InitCallback {
    void initCallBack(int code, String msg, PayType[] payTypes);
}
