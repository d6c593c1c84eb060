/*
 * Process-wide singleton that forwards activity results to two listeners held only through weak
 * references, so it does not keep them alive. onResult calls the activity-result listener at once
 * on the caller's thread, and it posts the verify callback to the main thread 100 ms later. A
 * listener that is unset or already collected is skipped. Setting a listener again replaces the
 * previous one.
 */
package com.ralbetec.jalnoren.verify.result;

import android.content.Intent;

import com.jalnoren.service.api.base.OnActivityResultListener;
import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.utils.thread.KidsThreadUtil;

import java.lang.ref.WeakReference;

/**
 * <b>描述：</b><br>
 * 结果处理管理器
 * <p>
 */
@Deprecated
public class ResultManager {

    /**
     * volatile makes the double-checked locking in get() publish a fully built instance.
     */
    private volatile static ResultManager instance;

    private ResultManager() {
    }

    /**
     * 单例
     */
    public static ResultManager get() {
        // Only the first call takes the lock; the second null check stops two threads from both
        // creating an instance.
        if (instance == null) {
            synchronized (ResultManager.class) {
                if (instance == null) {
                    instance = new ResultManager();
                }
            }
        }
        return instance;
    }


    private WeakReference<OnActivityResultListener> callBack;
    private WeakReference<IVerifyForm.OnVerifyIntentResult> onVerifyResult;

    /**
     * 分发结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onResult(final int requestCode, final int resultCode, final Intent data) {
        if (callBack != null && callBack.get() != null) {
            callBack.get().onActivityResult(requestCode, resultCode, data);
        }
        if (onVerifyResult != null && onVerifyResult.get() != null) {
            // The local strong reference is captured by the delayed task, so the listener stays
            // reachable until it runs.
            final IVerifyForm.OnVerifyIntentResult result = onVerifyResult.get();
            if (result != null) {
                //在主线程延时执行
                KidsThreadUtil.executeMainDelay(()->result.onVerifyResult(requestCode, resultCode, data),100L);
            }
        }
    }

    public void setOnResultCallBack(OnActivityResultListener listener) {
        callBack = new WeakReference<>(listener);
    }

    public void setOnVerifyResult(IVerifyForm.OnVerifyIntentResult onVerifyIntentResult) {
        onVerifyResult = new WeakReference<>(onVerifyIntentResult);
    }
}
