/*
 * Runs the same verification as the fullscreen dialog, but inside an XPopup. The constructor makes
 * it non-cancelable with no shadow or animation. initPopup registers it as an observer of the host
 * activity, looks up the plugin, builds the view and starts the shared player, and onDismiss
 * unregisters it and releases the player. Wrong attempts are counted as in the dialog. For any
 * other code the handler hides the container and calls the callback with the second flag set to
 * true, without calling dismiss.
 */
package com.jalnoren.plugin.ump.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalnoren.analytics.point.ad.AioAdCmpPoint;
import com.jalnoren.plugin.ad.ump.R;
import com.jalnoren.plugin.ump.PlayerWrapper;
import com.jalnoren.plugin.ump.manager.OnVerifyResult;
import com.jalnoren.plugin.ump.manager.UmpManager;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.lxj.xpopup.enums.PopupAnimation;

public class UmpVerifyPopup extends BaseXPopup implements DefaultLifecycleObserver {

    // 验证码播放器
    public final PlayerWrapper playerWrapper = UmpManager.get().playerWrapper;

    // 允许错误次数
    private static final int ERROR_TIME = 3;

    // 当前累计错误次数
    private int currentErrorTime = 0;

    private final VerifyParams verifyParams;

    private final OnVerifyResult callback;

    private final Activity activity;

    /**
     * All popup behaviour is set here in the constructor; neither a back press nor an outside
     * touch closes it.
     */
    public UmpVerifyPopup(Activity activity, VerifyParams verifyParams, OnVerifyResult callback) {
        super(activity);
        this.activity = activity;
        this.verifyParams = verifyParams;
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setShowShadow(false);
        setPopupAnimation(PopupAnimation.NoAnimation);
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as the dialog, which must contain ll_verify_container.
        return R.layout.ump_activity_verify;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        playerWrapper.pause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // start() resumes after a host pause; play() in initPopup begins playback.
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
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Host destroy releases the player even if the popup was never dismissed.
        playerWrapper.release();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The observer is removed before release, so later host pause or resume events no longer
        // reach the player.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().removeObserver(this);
        }
        playerWrapper.release();
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {
        // Registered when the popup view is initialised, rather than in a start callback as the
        // dialog does; onDismiss removes it.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(this);
        }
        IVerifyForm verifyService = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        // If the plugin or provider is absent, failure is reported and the popup is closed, before
        // any view is added or playback starts.
        if (verifyService == null) {
            callback.onVerifyResult(activity, false, true);
            // Closed directly here, where the dialog posts its dismiss instead.
            dismiss();
            return;
        }
        IVerifyForm.IVerifyViewProvider provider = verifyService.getVerifyViewProvider();
        if (provider == null) {
            callback.onVerifyResult(activity, false, true);
            dismiss();
            return;
        }
        //容器默认不会隐藏，必须等待验证结果去隐藏
        ViewGroup llVerifyContainer = getView(R.id.ll_verify_container);
        // The lambda receives the result codes that the plugin's view reports.
        llVerifyContainer.addView(
                provider.buildVerifyView(
                        activity,
                        verifyParams,
                        result -> {
                            if (result == 2) {
                                currentErrorTime++;
                                // Example: wrong attempts one and two shake the container; the
                                // third resets the count to 0, starts the player again and logs
                                // result 0.
                                if (currentErrorTime >= ERROR_TIME) {
                                    currentErrorTime = 0;
                                    //强制继续播放
                                    playerWrapper.start();
                                    AioAdCmpPoint.verifyResult(0);
                                } else {
                                    //抖动提示验证错误
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(llVerifyContainer, "translationX", -10f, 10f, 0f);
                                    animator.setDuration(300);
                                    animator.start();
                                }
                                // A wrong attempt leaves the popup and container showing and skips
                                // the callback.
                                return;
                            }
                            // 1 为验证成功，其余结果视为验证未通过
                            llVerifyContainer.setVisibility(View.GONE);
                            AioAdCmpPoint.verifyResult(result);
                            // The first flag is true only for 1; the second flag is true for every
                            // code that reaches this line.
                            callback.onVerifyResult(activity, result == 1, true);
                        }
                )
        );
        // Logged only after the verify view has been added.
        AioAdCmpPoint.verifyShow(true);
        playerWrapper.play();
        KidsRxBus.post(KidsEvent.RELEASE_SPLASH_VIDEO);
    }
}
