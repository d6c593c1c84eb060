/*
 * Starts a purchase through one of two task types, one reading cached ProductDetails and one
 * reading cached SkuDetails. startPay picks the type on each call from its flag, while
 * startPayAuto picks once from GooglePayPao support and reuses that task on later calls.
 */
package com.jalnoren.plugin.googlepay.core.task.pay;

import android.text.TextUtils;

import com.jalnoren.service.api.pay.GooglePayPao;
import com.jalnoren.service.api.pay.bean.GooglePayInfo;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGoogle;

/**
 * 支付任务
 */
public class GoogleTaskPay {

    /**
     * Built lazily by startPayAuto and kept, so the path chosen on the first call stays fixed even
     * if support changes later.
     */
    private IGoogleTaskPay payTask;

    public GoogleTaskPay() {
    }

    public boolean startPay(String productId, String orderId, boolean isSku) {
        // An empty or null product id returns false before any task is created.
        if (TextUtils.isEmpty(productId)) {
            return false;
        }

        IGoogleTaskPay task;
        if (isSku) {
            task = new SkuDetailsPayTask();
        } else {
            task = new ProductDetailsPayTask();
        }
        return task.startPay(productId, orderId);
    }

    public boolean startPayAuto(String productId, String orderId) {
        boolean isSku = false;
        if (payTask == null) {
            if (!GooglePayPao.isSupportProductDetail()) {
                isSku = true;
                payTask = new SkuDetailsPayTask();
            } else {
                payTask = new ProductDetailsPayTask();
            }
        }

        // isSku is true only on the call that creates the SkuDetails task; on later calls it stays
        // false even though payTask is still SkuDetails-based, and that is the value saved.
        GooglePayInfo payInfo = new GooglePayInfo(productId, orderId, isSku);
        KidsSpUtil.set(SpKeyGoogle.GooglePayInfo, payInfo);
        return payTask.startPay(productId, orderId);
    }
}
