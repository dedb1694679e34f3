/*
 * Holds the matrix order id. PayOrder extends it to carry that id.
 */
package com.obbedex.services.external.hex;

public class QueryOrderRequest {
    public String matrixOrderId;
}
