/*
 * Wraps an optional binder in an IActivityHolderController proxy and forwards close requests
 * through it. With a null binder closeHolder does nothing, and a RemoteException from the remote
 * side is logged rather than thrown to the caller.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit;

import android.os.IBinder;
import android.os.RemoteException;

import com.jalnoren.plugin.color.IActivityHolderController;
import com.jalnoren.utils.log.KidsLogUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Activity Holder 控制器
 */
public final class ActivityHolderController {
    @Nullable
    private final IActivityHolderController controller;

    public ActivityHolderController(@Nullable IBinder controller) {
        this.controller = controller != null ? IActivityHolderController.Stub.asInterface(controller) : null;
    }

    public final void closeHolder() {
        try {
            if (controller != null) {
                controller.closeHolder();
            }
        } catch (RemoteException e) {
            KidsLogUtil.printStackTrace(e);
        }
    }
}
