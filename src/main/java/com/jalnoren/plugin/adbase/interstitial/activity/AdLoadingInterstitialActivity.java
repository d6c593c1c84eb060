/*
 * Shows a translucent dark screen with a centred spinner, then closes itself and asks
 * InterstitialHelp to show the interstitial. onCreate schedules this close-and-show step one
 * second ahead on a main-thread handler shared by every instance. The back key is ignored while
 * the spinner is up.
 */
package com.jalnoren.plugin.adbase.interstitial.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalnoren.base.activity.BaseAppActivity;
import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

/**
 * 插屏展示前的加载过渡页：显示片刻加载动画后关闭自己，回到原页面再展示插屏
 */
public class AdLoadingInterstitialActivity extends BaseAppActivity {
    private static final long LOADING_TIME = 1000L;
    private static final long SHOW_AFTER_CLOSE_TIME = 300L;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable closeAndShow = () -> {
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Interstitial loading 结束，展示插屏");
        finish();
        // The show is posted on the static handler after finish(). onDestroy removes only
        // closeAndShow, so this post survives it and runs 300 ms after the screen starts closing.
        mHandler.postDelayed(InterstitialHelp.INSTANCE::directShow, SHOW_AFTER_CLOSE_TIME);
    };

    @Override
    protected View initContentView() {
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.parseColor("#80000000"));
        ProgressBar progressBar = new ProgressBar(this);
        layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler.postDelayed(closeAndShow, LOADING_TIME);
    }

    @Override
    public void onBackPressed() {
        // 加载过渡中不响应返回
    }

    @Override
    protected void onDestroy() {
        // Without this removal, an activity destroyed before the second passes would still run
        // closeAndShow and trigger the interstitial.
        mHandler.removeCallbacks(closeAndShow);
        super.onDestroy();
    }
}
