/*
 * ARouter service at /verify/VerifyImpl that opens the verify screens. The deprecated showVerify
 * overloads all funnel into one that builds a VerifyView with closeRotate false. The VerifyParams
 * overload registers the caller's callback and wraps it as an AIDL stub inside the params. It then
 * checks the per-title config in order (throttle, then lock and skip window unless forced) and
 * finally starts the activity picked by getTarget for a result.
 */
package com.ralbetec.jalnoren.verify.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.jalnoren.verify.IVerifyCallback;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.VerifyActivity;
import com.ralbetec.jalnoren.verify.activity.hybrid.HybridVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.result.ResultManager;

import app.arouter.helper.ARouteProviderHelper;

/**
 * @Desc 验证的service 实现类
 */
@Route(path = "/verify/VerifyImpl")
public class VerifyFormImp implements IVerifyForm {

    /**
     * Maps type 1 to multi, types 4 and 5 to VerifyActivity and type 6 to hybrid. Every other
     * value, including the builder default 3, goes to the image screen. VerifyView's own mapping
     * has no 4 or 5 case.
     */
    private static Class<?> getTarget(int verifyType) {
        switch (verifyType) {
            case 1:
                return MultiVerifyActivity.class;
            case 4:
            case 5:
                return VerifyActivity.class;
            case 6:
                return HybridVerifyActivity.class;
            default:
                return ImageVerifyActivity.class;
        }
    }

    @Nullable
    @Override
    public IVerifyViewProvider getVerifyViewProvider() {
        // A new provider is returned on each call; it keeps no state.
        return new VerifyViewProvider();
    }

    @Override
    public void init(Context context) {
        ARouteProviderHelper.initProvider(this, context);
    }

    @Override
    public void permissionAgreeInit() {
        ARouteProviderHelper.onProviderReady(this);
    }

    @Override
    public void release() {

    }

    @Override
    @Deprecated
    public boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode) {
        // Fills forceShow and currentVertical as false and passes no callback, then delegates to
        // the seven-argument overload.
        return showVerify(activity, verifyType, titleKind, requestCode, false, false, null);
    }

    @Override
    @Deprecated
    public boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode, boolean forceShow) {
        return showVerify(activity, verifyType, titleKind, requestCode, forceShow, false, null);
    }

    @Override
    @Deprecated
    public boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode, OnVerifyIntentResult onVerifyIntentResult) {
        return showVerify(activity, verifyType, titleKind, requestCode, false, false, onVerifyIntentResult);
    }

    @Override
    @Deprecated
    public boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode, boolean forceShow, boolean currentVertical, OnVerifyIntentResult onVerifyIntentResult) {
        // The VerifyView constructor registers the callback with ResultManager, and show() runs
        // the throttle and lock checks. This path passes closeRotate false, although the builder
        // default is true.
        return new VerifyView.Builder()
                .setActivity(activity)
                .setTitleKind(titleKind)
                .setVerifyType(verifyType)
                .setForceShow(forceShow)
                .setRequestCode(requestCode)
                .setCurrentVertical(currentVertical)
                .setOnResultCallBack(onVerifyIntentResult)
                .setCloseRotate(false)
                .build()
                .show();
    }

    @Override
    public boolean showVerify(@NonNull Activity activity, @NonNull VerifyParams params, OnVerifyIntentResult callback) {
        // The stub forwards to the caller's callback when it is non-null; putting it in the params
        // lets the launched screen report back through it.
        VerifyParams verifyParams = params.newBuilder().setVerifyCallback(new IVerifyCallback.Stub() {
            @Override
            public void onVerifyResult(int requestCode, int resultCode, Intent data) throws RemoteException {
                if (callback != null) {
                    callback.onVerifyResult(requestCode, resultCode, data);
                }
            }
        }).build();
        // Registered before any check, so ResultManager holds this callback even when the method
        // returns early.
        ResultManager.get().setOnVerifyResult(callback);
        // The throttle runs before the forceShow test, so even a forced show is refused within 800
        // ms of the previous attempt, and result code 0 is reported.
        if (!VerifyConfig.get(verifyParams.titleKind).isOnce()) {
            KidsLogUtil.d(KidsLogTag.ParentVerify, "限制验证频繁展示");
            if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 0, null);
            return false;
        }
        // forceShow bypasses both the lock and the skip window, but not the throttle above.
        if (!verifyParams.forceShow) {
            // The lock and the skip window below both come from the per-title config.
            if (VerifyConfig.get(verifyParams.titleKind).isLock()) {
                KidsLogUtil.d(KidsLogTag.ParentVerify, "错误次数过多，已经被锁定");
                if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 0, null);
                KidsToastUtil.toastLong(R.string.verify_google_check_error_2_much);
                return false;
            }
            if (VerifyConfig.get(verifyParams.titleKind).avoidVerify()) {
                KidsLogUtil.d(KidsLogTag.ParentVerify, "非强制展示，且设置了免验时间，直接返回成功");
                // A skip reports result code 1 and returns true without starting any activity.
                if (callback != null) callback.onVerifyResult(verifyParams.requestCode, 1, null);
                return true;
            }
        }

        Intent intent = new Intent(activity, getTarget(verifyParams.verifyType));
        verifyParams.toIntent(intent);
        // The same requestCode keys both the activity result and the value reported through the
        // callback.
        activity.startActivityForResult(intent, verifyParams.requestCode);
        KidsLogUtil.e(KidsLogTag.ParentVerify, "启动家长验证");
        return true;
    }
}
