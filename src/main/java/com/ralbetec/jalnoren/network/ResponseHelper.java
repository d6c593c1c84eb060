/*
 * Response hooks with no effect: shouldSkipResponse always returns false and handleResponse does
 * nothing.
 */
package com.ralbetec.jalnoren.network;

/**
 * <p>
 * 网络响应帮助类
 */


public final class ResponseHelper {

    public static boolean shouldSkipResponse(IResponse response) {
        return false;
    }

    public static void handleResponse(IResponse response, boolean isNetEnabled) {
    }


}
