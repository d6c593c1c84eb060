/*
 * Base for age-verification views: the constructor records the current year, inflates the subclass
 * layout and wires an optional title and close button. Subclasses check the input and report
 * through the shared callback. A wrong entry goes through doOnInputError, which reports first and
 * then clears the input.
 */
package com.ralbetec.jalnoren.verify.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.ralbetec.jalnoren.verify.R;

import java.util.Calendar;

/**
 * 年龄验证视图基类。回调状态：1 通过，2 输入错误（视图已清空，可重试），-1 点击关闭
 */
@SuppressLint("ViewConstructor")
public abstract class BaseAgeVerifyView extends FrameLayout implements View.OnClickListener {

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_INPUT_ERROR = 2;
    public static final int STATE_CLOSE = -1;

    protected final int currentYear;
    protected final int limitAge;
    protected final boolean isVerify;
    @NonNull
    protected final IVerifyForm.VerifyViewCallback verifyCallback;
    private View closeView;

    public BaseAgeVerifyView(@NonNull Context context, int limitAge, boolean isVerify, @NonNull IVerifyForm.VerifyViewCallback verifyCallback) {
        super(context);
        // Read once at construction, so the year does not change while the view lives.
        this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
        this.limitAge = limitAge;
        this.isVerify = isVerify;
        this.verifyCallback = verifyCallback;
        // layoutId() and initView() run inside this constructor, before a subclass's own fields
        // are assigned, so overrides must not depend on them.
        LayoutInflater.from(context).inflate(layoutId(), this, true);
        initView();
    }

    protected void initView() {
        TextView title = findViewById(R.id.title);
        if (title != null) {
            title.setMaxLines(getAllowMaxLine());
        }
        closeView = findViewById(R.id.iv_close_btn);
        if (closeView != null) {
            // The close button stays hidden unless isVerify is true.
            closeView.setVisibility(isVerify ? View.VISIBLE : View.GONE);
            closeView.setOnClickListener(this);
        }
    }

    @LayoutRes
    protected abstract int layoutId();

    /**
     * 标题允许的最大行数
     */
    protected abstract int getAllowMaxLine();

    protected abstract void clearInput();

    /**
     * 输入的年份未达到限制年龄：通知外部并清空输入
     */
    protected void doOnInputError() {
        verifyCallback.onVerifyState(STATE_INPUT_ERROR);
        clearInput();
    }

    /**
     * Subclasses that override onClick must call this one, or the close button stops reporting.
     */
    @Override
    public void onClick(View v) {
        if (closeView != null && v == closeView) {
            verifyCallback.onVerifyState(STATE_CLOSE);
        }
    }
}
