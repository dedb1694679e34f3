/*
 * Single-method check telling a caller whether an order status query may run.
 */
package com.obbedex.services.external.hex;

public interface OrderStatusProvider {
    boolean canQuery();
}
