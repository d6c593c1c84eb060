/*
 * Immutable set of launch options built by Builder. Constructing it registers the result callback
 * with ResultManager. show() runs the per-title throttle and then the lock (unless forced), and on
 * success starts the target screen with every option written both as plain extras and as
 * VerifyParams. Every failure, including exceptions, reports result 0 through ResultManager. There
 * is no skip-window check here, so a non-forced show still opens the screen while the window is
 * open.
 */
package com.ralbetec.jalnoren.verify.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.annotation.RestrictTo;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.ipc.annotation.IPCAnnotation;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.hybrid.HybridVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.config.Config;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.result.ResultManager;

/**
 * @Desc 对外暴露设置参数，
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VerifyView {

    private final Activity activity;
    private final boolean closeRotate;
    private final int requestCode;
    private final boolean forceShow;
    private final int verifyType;
    private final int titleKind;
    private final boolean currentVertical;

    /**
     * The callback is registered at construction, so building a VerifyView without calling show
     * still replaces ResultManager's current callback.
     */
    public VerifyView(Activity activity, int titleKind, int verifyType, int requestCode, boolean currentVertical, boolean closeRotate, boolean forceShow, IVerifyForm.OnVerifyIntentResult onVerifyIntentResult) {
        this.requestCode = requestCode;
        this.currentVertical = currentVertical;
        this.closeRotate = closeRotate;
        this.titleKind = titleKind;
        this.verifyType = verifyType;
        this.forceShow = forceShow;
        this.activity = activity;
        ResultManager.get().setOnVerifyResult(onVerifyIntentResult);
    }

    @IPCAnnotation
    public boolean show() {
        try {
            // A null activity cannot start anything, so the caller gets result 0 right away.
            if (activity == null) {
                ResultManager.get().onResult(requestCode, 0, null);
                return false;
            }
            // Checked even when forceShow is true; a second show within 800 ms fails with result
            // 0.
            if (!VerifyConfig.get(titleKind).isOnce()) {
                ResultManager.get().onResult(requestCode, 0, null);
                return false;
            }
            if (!forceShow) {
                if (VerifyConfig.get(titleKind).isLock()) {
                    ResultManager.get().onResult(requestCode, 0, null);
                    ToastUtil.toastLong(R.string.verify_google_check_error_2_much);
                    return false;
                }
            }
            // Every field is passed as an extra under the Config keys and as the VerifyParams the
            // target screen reads.
            Intent intent = new Intent(activity, getTarget(verifyType));
            intent.putExtra(Config.IS_VERTICAL, currentVertical);
            intent.putExtra(Config.CLOSE_ROTATE, closeRotate);
            intent.putExtra(Config.REQUEST_CODE, requestCode);
            intent.putExtra(Config.FORCE_SHOW, forceShow);
            intent.putExtra(Config.TITLE_KIND, titleKind);
            intent.putExtra(Config.VERIFY_TYPE, verifyType);
            // Orientation comes from currentVertical: true gives SCREEN_ORIENTATION_PORTRAIT,
            // false gives SCREEN_ORIENTATION_LANDSCAPE.
            new VerifyParams.Builder().setRequestCode(requestCode).setVerifyType(verifyType).setForceShow(forceShow).setTitleKind(titleKind)
                    .setOrientation(currentVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    .setCloseRotate(closeRotate).build().toIntent(intent);
            UIUtil.startActivity(activity,intent,requestCode);
            return true;
        } catch (Exception e) {
            // Any exception from the checks, the intent building or the launch becomes result 0
            // and false.
            ResultManager.get().onResult(requestCode, 0, null);
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }

    /**
     * Defaults: verifyType 3, which falls through to the image screen; titleKind 0, which uses the
     * global config; closeRotate true; requestCode 0.
     */
    public static class Builder {
        private Activity activity;
        private boolean currentVertical = false;
        private boolean closeRotate = true;
        private int verifyType = 3;
        private int titleKind = 0;
        private int requestCode;
        private boolean forceShow = false;
        private IVerifyForm.OnVerifyIntentResult onVerifyIntentResult;

        public VerifyView build() {
            return new VerifyView(activity, titleKind, verifyType, requestCode, currentVertical, closeRotate, forceShow, onVerifyIntentResult);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCloseRotate(boolean closeRotate) {
            this.closeRotate = closeRotate;
            return this;
        }

        public Builder setCurrentVertical(boolean currentVertical) {
            this.currentVertical = currentVertical;
            return this;
        }

        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public Builder setOnResultCallBack(IVerifyForm.OnVerifyIntentResult onVerifyIntentResult) {
            this.onVerifyIntentResult = onVerifyIntentResult;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setTitleKind(int titleKind) {
            this.titleKind = titleKind;
            return this;
        }

        public Builder setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }
    }

    /**
     * There is no case for 4 or 5 here, so those types open the image screen, whereas
     * VerifyFormImp sends them to VerifyActivity.
     */
    private Class<?> getTarget(int verifyType) {
        switch (verifyType) {
            case 1:
                return MultiVerifyActivity.class;
            case 6:
                return HybridVerifyActivity.class;
            default:
                return ImageVerifyActivity.class;
        }
    }

}
