/*
 * Shows an interstitial ad from a transparent activity and closes itself once the user comes back.
 * onCreate queues delayShowAd on the shared main-thread handler. delayShowAd marks the ad as
 * shown, asks InterstitialHelp to show with no listener, and schedules delaySafeAction 2000 ms
 * later. A resume after the ad was shown cancels that action and finishes. If the page is still up
 * when delaySafeAction runs, isAdError lets a tap or back press close it; before that, both are
 * ignored.
 */
package com.jalnoren.plugin.adbase.interstitial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalnoren.base.activity.BaseAppActivity;
import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.BBModuleManager;

/**
 * 用于桥接广告的启动与退出
 */
public class AdBridgeActivity extends BaseAppActivity {
    /**
     * Static, so all instances share it; onDestroy clears every pending callback on it, not only
     * this instance's.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by delayShowAd; after that, any onResume finishes the page.
     */
    private boolean isAdShowed = false;
    private boolean isAdError = false;
    /**
     * True from onSaveInstanceState until the next onCreate or onResume; while it is set, back
     * handling is posted instead of run directly.
     */
    private boolean onSaveInstanceState = false;

    /**
     * A null activity falls back to the context from BBModuleManager; Android requires
     * FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity context.
     */
    public static void toActivity(Activity activity) {
        Context context = activity;
        if (activity == null) {
            // 没有 Activity 时使用 Application Context
            context = BBModuleManager.getContext();
        }
        Intent intent = new Intent(context, AdBridgeActivity.class);
        if (activity == null) {
            // 当 Activity 为 null 时，设置 Task Stack
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected View initContentView() {
        // A plain transparent view fills the page; its click closes the page only after
        // delaySafeAction has set isAdError.
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdError) {
                    KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Interstitial loading onClick");
                    finish();
                }
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // Until isAdError is set, back presses are consumed and do nothing.
        if (isAdError) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Interstitial loading onBackPressed");
            if (this.onSaveInstanceState) {
                // Once state is saved, the super call is deferred to a later main-loop message
                // instead of running inside this callback.
                mHandler.post(() -> super.onBackPressed());
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Interstitial loading，2s后展示广告");
        // Posted without delay, so it runs after the current message finishes; the 2000 ms delay
        // applies only to delaySafeAction.
        mHandler.post(delayShowAd);
        this.onSaveInstanceState = false;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.onSaveInstanceState = false;
        if (isAdShowed) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Interstitial loading 广告关闭");
            mHandler.removeCallbacks(delaySafeAction);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        this.onSaveInstanceState = true;
    }

    private final Runnable delaySafeAction = new Runnable() {
        @Override
        public void run() {
            // 展示广告后2s，如果页面不消失，则放开通过点击和返回按钮的关闭功能
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Interstitial 触发防止错误逻辑，可以通过点击和返回键关闭loading页面");
            isAdError = true;
        }
    };
    private final Runnable delayShowAd = new Runnable() {
        @Override
        public void run() {
            isAdShowed = true;
            InterstitialHelp.INSTANCE.show(AdBridgeActivity.this, null);
            mHandler.postDelayed(delaySafeAction, 2000);
        }
    };
}
