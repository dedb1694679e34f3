/*
 * Shared constant codes; PayChannel holds the code of the SDK-coin pay channel.
 */
package com.obbedex.services.core;

public class Const {
    public static class PayChannel {
        public static final int SDK_COIN = 3;
    }
}
