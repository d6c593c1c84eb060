/*
 * Drives the splash skip button. addSkipViewForSplash inserts the IBaseSkipView layout into the
 * container, shows the starting seconds and schedules a one-second tick on the main thread. Each
 * tick decrements, redraws and reschedules itself until zero, then reports time-over and closes
 * the splash; a click reports skip and closes instead. Both paths call destroy first, which flags
 * the manager, cancels the pending tick and detaches the view. pause and resume cancel and restart
 * the tick.
 */
package com.ralbetec.jalnoren.ad.core.internal.skipview;

import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseSkipView;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseSplashHelper;

/**
 * 开屏跳过按钮倒计时：每秒刷新剩余秒数，点击回调跳过，倒计时结束回调超时，两者都会关闭开屏
 */
public class CountDownManager {
    private IBaseSkipView skipView;
    private View skipLayout;
    private int remainSeconds;
    private boolean paused;
    private boolean destroyed;
    private BaseSplashHelper helper;
    private AdParam.Splash param;
    private IAdListener.SplashListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A paused or destroyed manager neither counts nor reschedules, which ends the chain.
            if (destroyed || paused) return;
            remainSeconds--;
            // With 3 seconds, the first two ticks show 2 and 1, and the third reaches 0 and ends
            // without showing 0.
            if (remainSeconds <= 0) {
                // destroy runs before the callbacks, so the view is already gone and no tick is
                // pending when listeners react.
                destroy();
                helper.callbackSplashTimeOver(param, listener);
                helper.close(skipLayout.getContext(), false);
                return;
            }
            skipView.handleCountdown(remainSeconds);
            ThreadHelper.postUiThread(this, 1000L);
        }
    };

    public void addSkipViewForSplash(ViewGroup container, AdParam.Splash param, BaseSplashHelper helper, IAdListener.SplashListener listener) {
        // Without a container, param or skip view, nothing is added and no countdown starts, so
        // pause, resume and destroy stay harmless.
        if (container == null || param == null || param.getSkipView() == null) {
            return;
        }
        this.helper = helper;
        this.param = param;
        this.listener = listener;
        this.skipView = param.getSkipView();
        skipLayout = skipView.getSkipViewLayout(container.getContext());
        ViewGroup.LayoutParams layoutParams = skipView.getLayoutParams(container);
        if (layoutParams != null) {
            container.addView(skipLayout, layoutParams);
        } else {
            container.addView(skipLayout);
        }
        skipLayout.setOnClickListener(v -> {
            destroy();
            helper.callbackSplashSkip(param, listener);
            helper.close(v.getContext(), false);
        });
        // getTimeOut is read as milliseconds and cut to whole seconds with a minimum of 1: 3500
        // gives 3, and 500 gives 1.
        remainSeconds = (int) Math.max(1, param.getTimeOut() / 1000);
        skipView.handleCountdown(remainSeconds);
        ThreadHelper.postUiThread(tick, 1000L);
    }

    public void pause() {
        paused = true;
        ThreadHelper.removeUiThread(tick);
    }

    public void resume() {
        // Restarts only after a pause on a set-up, live manager; counting resumes from the stored
        // value after a full new second.
        if (destroyed || !paused || skipView == null) return;
        paused = false;
        ThreadHelper.postUiThread(tick, 1000L);
    }

    public void destroy() {
        destroyed = true;
        ThreadHelper.removeUiThread(tick);
        // The parent is looked up at removal time, so the view is detached from whatever currently
        // holds it.
        if (skipLayout != null && skipLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) skipLayout.getParent()).removeView(skipLayout);
        }
    }
}
