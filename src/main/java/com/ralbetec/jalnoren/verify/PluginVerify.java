/*
 * Opens the verify form on a usable page and turns its result code into a VerifyResult for the
 * caller. The page is the current activity, or the main-or-current one when the current is missing
 * or finishing. When there is no page or no verify form plugin, the callback gets Failure at once
 * and nothing is shown. The callback may be null on every path.
 */
package com.ralbetec.jalnoren.verify;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.verify.IVerify;
import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.OnPaoVerifyResult;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.service.api.verify.bean.VerifyResult;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

/**
 * 家长验证入口：在当前页面打开验证窗口，把结果码（1 成功 / 0 失败 / -1 取消）转成 VerifyResult 回调
 */
@Keep
@Route(path = "/Plugin_GoogleVerify/Verify")
public class PluginVerify implements IVerify {

    /**
     * Fixed request code, 0x7E01 = 32257, set on every VerifyParams this class builds.
     */
    private static final int REQUEST_CODE_VERIFY = 0x7E01;

    @Override
    public void show(OnPaoVerifyResult callback) {
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (activity == null || activity.isFinishing()) activity = ActivityManager.getDefault().getMainOrCurAct();
        if (activity == null) {
            KidsLogUtil.e(KidsLogTag.ParentVerify, "没有可用页面，无法打开家长验证");
            if (callback != null) callback.onResult(VerifyResult.Failure);
            return;
        }
        IVerifyForm verifyForm = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        if (verifyForm == null) {
            if (callback != null) callback.onResult(VerifyResult.Failure);
            return;
        }
        VerifyParams params = new VerifyParams.Builder().setRequestCode(REQUEST_CODE_VERIFY).build();
        // The form's result arrives later through this listener; only its result code is mapped.
        verifyForm.showVerify(activity, params, (requestCode, resultCode, data) -> {
            if (callback != null) {
                callback.onResult(VerifyResult.Companion.fromCode(resultCode));
            }
        });
    }
}
