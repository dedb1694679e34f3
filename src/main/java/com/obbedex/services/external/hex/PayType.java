/*
 * Pay channels, each tied to a method string. The two variants of each method share one string, so
 * getPayMethod cannot tell them apart.
 */
package com.obbedex.services.external.hex;

public enum PayType {
    WEIXINQRPAY("weixin"), WEIXINH5PAY("weixin"), ALIAPPPAY("alipay"), ALISUPERQRPAY("alipay");

    private final String payMethod;

    PayType(String payMethod) {
        this.payMethod = payMethod;
    }

    public static String getPayMethod(PayType type) {
        // A null type throws NullPointerException.
        return type.payMethod;
    }
}
