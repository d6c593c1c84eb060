/*
 * Shows a fullscreen verification dialog that cannot be cancelled. It hosts a view built by the
 * verify plugin found through ARouteModuleManager and plays the shared PlayerWrapper from
 * UmpManager while open. Result code 2 is a wrong attempt that shakes the container, and every
 * third wrong attempt resets the count and starts the player again. Any other code hides the
 * container, is logged, goes to the callback and dismisses the dialog. Between onStart and onStop
 * the dialog observes the host activity, so host pause, resume and destroy pause, start and
 * release the player.
 */
package com.jalnoren.plugin.ump.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalnoren.analytics.point.ad.AioAdCmpPoint;
import com.jalnoren.base.dialog.BaseFullscreenDialog;
import com.jalnoren.plugin.ad.ump.R;
import com.jalnoren.plugin.ump.PlayerWrapper;
import com.jalnoren.plugin.ump.manager.OnVerifyResult;
import com.jalnoren.plugin.ump.manager.UmpManager;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

public class UmpVerifyDialog extends BaseFullscreenDialog implements DefaultLifecycleObserver {

    // 验证码播放器
    public final PlayerWrapper playerWrapper = UmpManager.get().playerWrapper;

    // 允许错误次数
    private static final int ERROR_TIME = 3;

    // 当前累计错误次数
    private int currentErrorTime = 0;

    /**
     * Handed unchanged to the plugin when it builds the verify view.
     */
    private final VerifyParams verifyParams;

    /**
     * Told the outcome as two flags; a missing plugin or provider is reported as false and true.
     */
    private final OnVerifyResult callback;

    private final Activity activity;

    public UmpVerifyDialog(@NonNull Activity activity, @NonNull VerifyParams verifyParams, @NonNull OnVerifyResult callback) {
        super(activity);
        this.activity = activity;
        this.verifyParams = verifyParams;
        this.callback = callback;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Releasing after super.dismiss stops the player on every close path, including the posted
        // dismiss in onCreate and the result handler.
        playerWrapper.release();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Only reached while this dialog is registered as an observer, which onStart and onStop
        // limit to the span between them.
        playerWrapper.release();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        playerWrapper.pause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Resumes with start() after a host pause; play() in onCreate begins the first playback.
        playerWrapper.start();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ump_activity_verify);
        IVerifyForm verifyService = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        if (verifyService == null) {
            callback.onVerifyResult(activity, false, true);
            // Posted rather than called directly, so the dismiss runs after onCreate has returned.
            getWindow().getDecorView().post(this::dismiss);
            return;
        }
        IVerifyForm.IVerifyViewProvider provider = verifyService.getVerifyViewProvider();
        if (provider == null) {
            callback.onVerifyResult(activity, false, true);
            getWindow().getDecorView().post(this::dismiss);
            return;
        }
        //容器默认不会隐藏，必须等待验证结果去隐藏
        ViewGroup llVerifyContainer = findViewById(R.id.ll_verify_container);
        // The lambda receives the result codes that the plugin's view reports.
        llVerifyContainer.addView(
                provider.buildVerifyView(
                        activity,
                        verifyParams,
                        result -> {
                            if (result == 2) {
                                currentErrorTime++;
                                // Example: wrong attempts one and two only shake; the third
                                // reaches ERROR_TIME, resets the count to 0 so the next round
                                // needs three more, restarts the player and logs 0.
                                if (currentErrorTime >= ERROR_TIME) {
                                    currentErrorTime = 0;
                                    //强制继续播放
                                    playerWrapper.start();
                                    AioAdCmpPoint.verifyResult(0);
                                } else {
                                    //抖动提示验证错误
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(llVerifyContainer, "translationX", -10f, 10f, 0f);
                                    // Moves the container 10 px left, 10 px right, then back to
                                    // rest over 300 ms.
                                    animator.setDuration(300);
                                    animator.start();
                                }
                                // A wrong attempt keeps the dialog open and skips the callback.
                                return;
                            }
                            // 1 为验证成功，-1 为点击关闭，其余结果视为验证未通过
                            llVerifyContainer.setVisibility(View.GONE);
                            AioAdCmpPoint.verifyResult(result);
                            // The first flag is true only for 1 and the second only for -1; any
                            // other code gives false and false.
                            callback.onVerifyResult(activity, result == 1, result == -1);
                            dismiss();
                        }
                )
        );
        // Reached only after the verify view was added; the early returns above skip logging and
        // playback.
        AioAdCmpPoint.verifyShow(true);
        playerWrapper.play();
        KidsRxBus.post(KidsEvent.RELEASE_SPLASH_VIDEO);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Without a ComponentActivity context the player is not tied to host pause, resume or
        // destroy; the removal in onStop pairs with this add.
        if (getContext() instanceof ComponentActivity) {
            ((ComponentActivity) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getContext() instanceof ComponentActivity) {
            ((ComponentActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }
}
