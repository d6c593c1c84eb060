/*
 * Builds an inline verify view instead of launching a screen. Type 4 gives an age-select view and
 * type 5 an age-input view; each receives the params' limitAge and showClose flags and the
 * callback. Any other type returns null.
 */
package com.ralbetec.jalnoren.verify.core;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.jalnoren.verify.widget.AgeInputVerifyView;
import com.ralbetec.jalnoren.verify.widget.AgeSelectVerifyView;

public class VerifyViewProvider implements IVerifyForm.IVerifyViewProvider {

    @Override
    public View buildVerifyView(Activity activity, @NonNull VerifyParams params, @NonNull IVerifyForm.VerifyViewCallback callback) {
        int verifyType = params.verifyType;
        // 测试模式下提示：View 模式只支持类型 4、5
        if (KidsAppUtil.isAppTestMode() && verifyType != 4 && verifyType != 5) {
            // In test mode, an unsupported type only logs a stack trace; execution continues and
            // returns null.
            KidsLogUtil.printStackTrace(new RuntimeException("View模式验证框只支持年龄选择"), true);
        }

        if (verifyType == 4) {
            return new AgeSelectVerifyView(activity, params.limitAge, params.showClose, callback);
        } else if (verifyType == 5) {
            return new AgeInputVerifyView(activity, params.limitAge, params.showClose, callback);
        }
        // Callers must handle null for every type other than 4 and 5.
        return null;
    }
}
