/*
 * Plain data holder for one matrix order, handed to OrderQueryListener in lists.
 */
package com.obbedex.services.external.hex;

public class MatrixOrderInfo {
    public String appOrderId;
    public String matrixOrderId;
    public int status;
    public int createTime;
    public double price;
    public String currency;
}
