/*
 * Shows the age verify view built from the intent's VerifyParams and finishes with one result. A
 * successful check records the unlock time for the params' title kind before leaving. A wrong
 * input only shows a toast and keeps the page open. Any other state, the back key, or a view that
 * could not be built ends the page.
 */
package com.ralbetec.jalnoren.verify.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.core.VerifyViewProvider;
import com.ralbetec.jalnoren.verify.utils.AutoLayoutBuilder;
import com.ralbetec.jalnoren.verify.widget.BaseAgeVerifyView;

/**
 * 全屏年龄验证页（类型 4 年份选择、5 年份输入）。结果：1 通过，0 失败，关闭时 RESULT_CANCELED
 */
public class VerifyActivity extends AppCompatActivity {

    private VerifyParams verifyParams;
    private boolean hasResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        verifyParams = VerifyParams.parse(getIntent());
        // Orientation setup runs before super.onCreate and before any view is built, unless the
        // params turn rotation handling off.
        if (!verifyParams.closeRotate) {
            AutoLayoutBuilder.get().setUp(this, verifyParams.isVertical(), true);
        }
        super.onCreate(savedInstanceState);
        View view = new VerifyViewProvider().buildVerifyView(this, verifyParams, state -> {
            if (state == BaseAgeVerifyView.STATE_INPUT_ERROR) {
                ToastUtil.toastShort(R.string.verify_google_check_failed);
                return;
            }
            if (state == BaseAgeVerifyView.STATE_SUCCESS) {
                VerifyConfig.get(verifyParams.titleKind).setLastUnLockTime(System.currentTimeMillis());
                exitVerify(1);
            } else {
                exitVerify(RESULT_CANCELED);
            }
        });
        if (view == null) {
            exitVerify(0);
            return;
        }
        setContentView(view);
    }

    private void exitVerify(int result) {
        // Several paths can reach here, such as a state change followed by a back press; the flag
        // makes setResult and delivery happen only once.
        if (hasResult) return;
        hasResult = true;
        setResult(result);
        ViewModelActivity.deliverResult(verifyParams, verifyParams.requestCode, result, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        exitVerify(RESULT_CANCELED);
    }
}
