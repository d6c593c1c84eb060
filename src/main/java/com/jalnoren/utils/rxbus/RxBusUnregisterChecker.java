/*
 * Lifecycle observer that, once its owner is destroyed, waits 1000 ms and then checks whether
 * target still has bus registrations. If it does, it throws a RuntimeException whose cause is the
 * throwable passed in at construction.
 */
package com.jalnoren.utils.rxbus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jalnoren.utils.thread.KidsThreadUtil;

class RxBusUnregisterChecker implements LifecycleObserver {

    final Object target;
    final Throwable throwable;

    RxBusUnregisterChecker(Object target, Throwable throwable) {
        this.target = target;
        this.throwable = throwable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The delay gives destroy handlers time to call unregisterAll before the check runs.
        KidsThreadUtil.executeMainDelay(() -> {
            if (KidsRxBusImpl.getInstance().hasRegistered(target)) {
                throw new RuntimeException("================= RxBus 未取消注册 =================", throwable);
            }
        }, 1000L);
    }

}
