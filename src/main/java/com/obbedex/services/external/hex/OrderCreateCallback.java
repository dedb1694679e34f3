/*
 * Single-method callback that receives a newly created PayOrder.
 */
package com.obbedex.services.external.hex;

public interface OrderCreateCallback {
    void onOrderCreated(PayOrder order);
}
