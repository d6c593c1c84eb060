/*
 * Lazily created singleton that starts a query of current purchases through GoogleSDKManager. Each
 * result goes to a new CustomPurchaseResponseListener and from there to GooglePayManager.
 */
package com.jalnoren.plugin.googlepay.core.task.queryPurchase;

import com.jalnoren.plugin.googlepay.callback.CustomPurchaseResponseListener;
import com.jalnoren.plugin.googlepay.core.GoogleSDKManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

/**
 * 查询当前购买的任务
 */
public class GoogleTaskQueryPurchase {

    private volatile static GoogleTaskQueryPurchase INSTANCE;

    public static GoogleTaskQueryPurchase getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists. The second null check inside the lock stops two threads from each creating one.
        if (INSTANCE == null) {
            synchronized (GoogleTaskQueryPurchase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleTaskQueryPurchase();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param isCheckPushAllowed 调用方是否已检查推送许可（仅记录日志）
     */
    public void startQueryPurchase(boolean isCheckPushAllowed) {
        KidsLogUtil.d(KidsLogTag.Google_Billing, "查询当前购买 isCheckPushAllowed = " + isCheckPushAllowed);
        GoogleSDKManager.getInstance().queryPurchase(new CustomPurchaseResponseListener());
    }
}
