/*
 * Supplies the skip button view, its layout params for a parent, and a redraw hook for each
 * remaining-seconds value.
 */
package com.ralbetec.jalnoren.ad.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 倒计时跳过按钮
 */
public interface IBaseSkipView {
    /**
     * May return null; CountDownManager then adds the view without explicit params.
     */
    ViewGroup.LayoutParams getLayoutParams(ViewGroup parent);

    View getSkipViewLayout(Context context);

    void handleCountdown(int time);
}
