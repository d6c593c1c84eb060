package com.jalnoren.service.api.verify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;
import com.jalnoren.service.api.verify.bean.VerifyParams;

/**
 * Parental verification ("/verify/VerifyImpl"): opens a verify activity, or builds a verify view
 * to embed.
 */
public interface IVerifyForm extends IARouteBaseProvider {

    /**
     * Null when the module can't build embeddable views.
     */
    IVerifyViewProvider getVerifyViewProvider();

    @Deprecated
    boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode);

    @Deprecated
    boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode, boolean forceShow);

    @Deprecated
    boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode, OnVerifyIntentResult onVerifyIntentResult);

    @Deprecated
    boolean showVerify(Activity activity, int verifyType, int titleKind, int requestCode, boolean forceShow,
                       boolean currentVertical, OnVerifyIntentResult onVerifyIntentResult);

    /**
     * @return whether the verification was shown
     */
    boolean showVerify(Activity activity, VerifyParams params, OnVerifyIntentResult callback);

    /**
     * Result of a verification shown as an activity; resultCode 1 = passed.
     */
    interface OnVerifyIntentResult {
        void onVerifyResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * State of an embedded verify view: 1 passed, 2 wrong answer, other values not passed.
     */
    interface VerifyViewCallback {
        void onVerifyState(int state);
    }

    interface IVerifyViewProvider {
        View buildVerifyView(Activity activity, VerifyParams params, VerifyViewCallback callback);
    }
}
