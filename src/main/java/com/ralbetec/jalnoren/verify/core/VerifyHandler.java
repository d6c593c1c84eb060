/*
 * Static entry that launches VerifyActivity and passes the result back to the caller. In
 * multi-process mode the callback is wrapped into the params as an AIDL stub. Otherwise it is kept
 * in a static weak reference that onVerifyResult fires later. Before launching, it checks that the
 * activity is alive and then the global config's throttle, lock and skip window. Unlike
 * VerifyFormImp, it never consults a per-title config.
 */
package com.ralbetec.jalnoren.verify.core;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.util.ActivityUtils;
import com.ralbetec.jalnoren.verify.IVerifyCallback;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.VerifyActivity;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.result.ResultManager;

import java.lang.ref.WeakReference;

public class VerifyHandler {

    @Nullable
    private static WeakReference<IVerifyForm.OnVerifyIntentResult> callbackWeakReference;

    public static void dealSoundWithTitle(int titleKind) {
    }

    public static void onVerifyResult(int reqCode, int resultCode, Intent data) {
        KidsLogUtil.d(KidsLogTag.ParentVerify, "验证结果 reqCode = %s, resultCode = %s", reqCode, resultCode);
        // Delivers only when a reference was stored and its target has not been collected.
        if (callbackWeakReference != null && callbackWeakReference.get() != null) {
            callbackWeakReference.get().onVerifyResult(reqCode, resultCode, data);
        }
    }

    public static boolean openVerifyActivity(Activity activity, @NonNull VerifyParams params, IVerifyForm.OnVerifyIntentResult callback) {
        try {
            VerifyParams verifyParams = params;
            // Multi-process callers get the stub in their params and leave the static reference
            // untouched; single-process callers replace it with the new callback.
            if (params.isMultiProgress) {
                verifyParams = params.newBuilder().setVerifyCallback(new IVerifyCallback.Stub() {
                    @Override
                    public void onVerifyResult(int requestCode, int resultCode, Intent data) throws RemoteException {
                        if (callback != null) {
                            callback.onVerifyResult(requestCode, resultCode, data);
                        }
                    }
                }).build();
            } else {
                callbackWeakReference = new WeakReference<>(callback);
            }
            // A dead activity reports result 0. The finally block clears the reference even if the
            // callback throws.
            if (!ActivityUtils.isActivityAlive(activity)) {
                try {
                    if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 0, null);
                } finally {
                    callbackWeakReference = null;
                }
                KidsLogUtil.e(KidsLogTag.ParentVerify, "启动验证窗口不可用，失败");
                return false;
            }
            // Uses the global config regardless of titleKind, so title kind 9's separate lock and
            // throttle are not applied here.
            if (!VerifyConfig.get().isOnce()) {
                KidsLogUtil.d(KidsLogTag.ParentVerify, "限制验证频繁展示");
                if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 0, null);
                return false;
            }
            if (!verifyParams.forceShow) {
                if (VerifyConfig.get().isLock()) {
                    KidsLogUtil.d(KidsLogTag.ParentVerify, "错误次数过多，已经被锁定");
                    if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 0, null);
                    ToastUtil.toastLong(R.string.verify_google_check_error_2_much);
                    return false;
                }

                if (VerifyConfig.get().avoidVerify()) {
                    KidsLogUtil.d(KidsLogTag.ParentVerify, "非强制展示，且设置了免验时间，直接返回成功");
                    // Result code 1 means success without showing the screen.
                    if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 1, null);
                    return true;
                }
            }

            Intent intent = new Intent(activity, VerifyActivity.class);
            verifyParams.toIntent(intent);
            activity.startActivityForResult(intent, verifyParams.requestCode);
            KidsLogUtil.e(KidsLogTag.ParentVerify, "启动家长验证");
            return true;
        } catch (Exception e) {
            // The failure is reported through the static weak reference, not to the callback
            // argument directly.
            onVerifyResult(params.requestCode, 0, null);
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }
}
