package com.jalnoren.plugin.googlepay.core.task.pay;

/**
 * 支付任务
 */
interface IGoogleTaskPay {
    /**
     * @return 是否已拉起支付
     */
    boolean startPay(String productId, String orderId);
}
