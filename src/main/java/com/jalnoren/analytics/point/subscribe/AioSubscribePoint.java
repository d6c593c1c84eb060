/*
 * Reports subscription events. Besides the one-shot reports, it keeps static state: a pay track
 * that payTrackStart opens, payTrackAdd extends and payTrackEnd sends and clears. It also holds
 * the from and fromID fields and a showTime stamp set by show(). None of this state is
 * synchronized, so only one pay track can be in progress at a time.
 */
package com.jalnoren.analytics.point.subscribe;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * 描述：订阅统计
 */
public class AioSubscribePoint extends AiolosPoint {

    /**
     * Both fields default to an empty string and can be written directly or through setFrom and
     * setFromID.
     */
    public static String from = "";//来源
    public static String fromID = "";//id

    protected AioSubscribePoint(AiolosEvent code) {
        super(code);
    }

    /**
     * 订阅项加载错误
     */
    public static void productError(String state, String position) {
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PRODUCT_ERROR)
                .addParam1(state)
                .addParam2(position)
                .report();

    }

    /**
     * 订阅项加载为空
     */
    public static void productEmpty(String state, String position) {
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PRODUCT_EMPTY)
                .addParam1(state)
                .addParam2(position)
                .report();
    }

    /**
     * 支付错误
     */
    public static void payError(String state, String position) {
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PAY_ERROR)
                .addParam1(state)
                .addParam2(position)
                .report();
    }

    /**
     * 连接错误
     */
    public static void connectError(String result, String position) {
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_CONNECT_ERROR)
                .onlyOnce()
                .addParam1(result)
                .addParam2(position)
                .report();
    }

    /**
     * 支付结果
     */
    public static void payResult(String productID, boolean isOK, String desc) {
        // param1 joins the product id and the outcome, for example "p1_成功". On success, desc is
        // replaced by fixed text, so the caller's description is sent only on failure.
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PAY_RESULT)
                .addParam1(productID + "_" + (isOK ? "成功" : "失败"))
                .addParam2(isOK ? "支付成功" : desc)
                .report();
    }

    /**
     * 支付成功
     */
    public static void paySuccess(String productID, String desc) {
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PAY_SUCCESS)
                .addParam1(productID)
                .addParam2(desc)
                .report();
    }

    /**
     * 购买成功
     */
    public static void purchaseSuccess(String product_id) {
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PURCHASE_SUCCESS)
                .addParam1(product_id)
                .report();
    }

    /**
     * Null means no track is open, and in that case payTrackEnd sends nothing.
     */
    private static StringBuilder payTrackBuilder;
    private static String payTrackProductID = "";

    /**
     * Starting a track discards any unsent one and begins the buffer with a fixed "点击订阅," entry.
     */
    public static void payTrackStart(String product_id) {
        payTrackBuilder = new StringBuilder();
        payTrackBuilder.append("点击订阅,");
        payTrackProductID = product_id;
    }

    /**
     * 追加轨迹信息，以逗号隔开
     */
    public static void payTrackAdd(String msg) {
        // If no track was started, a buffer is created without the leading entry.
        // payTrackProductID then keeps its previous value, which is "" if start was never called.
        if (payTrackBuilder == null) {
            payTrackBuilder = new StringBuilder();
        }
        // Every entry gets a trailing comma. For example, start followed by add("a") gives
        // "点击订阅,a,".
        payTrackBuilder.append(msg).append(",");
    }

    public static void payTrackEnd() {
        if (payTrackBuilder == null) {
            return;
        }
        new AioSubscribePoint(AiolosEvent.SUBSCRIBE_PAY_TRACK)
                .addParam1(payTrackProductID)
                .addParam2(payTrackBuilder.toString())
                .report();
        // The buffer is cleared after sending, so a second payTrackEnd reports nothing until
        // payTrackStart or payTrackAdd is called again.
        payTrackBuilder = null;
    }

    /**
     * 订阅展示的时间
     */
    private static long showTime;

    public static void show() {
        // Stores the wall-clock time in milliseconds at the moment show() is called.
        showTime = System.currentTimeMillis();
    }

    public static void setFrom(String topicFrom) {
        AioSubscribePoint.from = topicFrom;
    }

    public static void setFromID(String entranceIDString) {
        AioSubscribePoint.fromID = entranceIDString;
    }
}
