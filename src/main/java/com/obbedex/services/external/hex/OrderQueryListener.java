/*
 * Single-method callback receiving the queried MatrixOrderInfo entries as a list.
 */
package com.obbedex.services.external.hex;

import java.util.List;

public interface OrderQueryListener {
    void onOrdersQueried(List<MatrixOrderInfo> orders);
}
