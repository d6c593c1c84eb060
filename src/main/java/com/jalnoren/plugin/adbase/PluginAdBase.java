/*
 * Exposes the ad module to the rest of the app through the IAdBase interface, registered under an
 * ARouter path. Interstitial, reward video, config and init calls are forwarded to singletons:
 * AdBaseManager for SDK setup, config and load permission, InterstitialHelp and RewardVideoHelper
 * for the two ad formats, and PlaySoundManager for reward audio. init must run first so that
 * process background and foreground callbacks arrive. Those callbacks and SDK setup push work
 * through KidsThreadUtil.exeSubLoop, while activity lifecycle events pass to ARouteLifecycleHelper
 * with this provider as owner.
 */
package com.jalnoren.plugin.adbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.net.KidsNetwork;
import com.jalnoren.plugin.adbase.core.AppActivateManager;
import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp;
import com.jalnoren.plugin.adbase.rewardvideo.PlaySoundManager;
import com.jalnoren.plugin.adbase.rewardvideo.RewardVideoHelper;
import com.jalnoren.service.api.ad.interfaces.IADSendDataCallback;
import com.jalnoren.service.api.ad.interfaces.IAdBase;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;

import app.arouter.helper.ARouteLifecycleHelper;
import app.arouter.helper.ARouteProviderHelper;

@Route(path = "/Plugin_Ad_Base/AdBaseManager")
public class PluginAdBase implements IAdBase, KidsAppUtil.ProcessStatusCallBack {

    @Override
    public void init(Context context) {
        // Registers this object for process status changes, which drive onProcessBackground and
        // onProcessForeground below.
        KidsAppUtil.addProcessStatusCallBack(this);
    }

    @Override
    public void release() {
        // Hands this provider back to ARouteProviderHelper to be released.
        ARouteProviderHelper.releaseProvider(this);
    }

    @Keep
    public void setUseDemoId(boolean useDemoId) {
        // 空实现
    }

    @Override
    public void initAdSdk(String val) {
        // Setup is handed to KidsThreadUtil.exeSubLoop rather than run inline; inside it, the
        // network instance is obtained before AdBaseManager.init, and only in the main process.
        KidsThreadUtil.exeSubLoop(() -> {
            if (BBHelper.isMainProcess()) {
                KidsNetwork.getInstance();
            }
            AdBaseManager.INSTANCE.init(val);
        });
    }

    @Override
    public void permissionAgreeInit() {
        // Activation after the user agrees to permissions also goes through exeSubLoop.
        KidsThreadUtil.exeSubLoop(AppActivateManager::activate);
    }

    @Override
    public void loadInterstitial() {
        InterstitialHelp.INSTANCE.load();
    }

    @Override
    public boolean isInterstitialLoaded() {
        return InterstitialHelp.INSTANCE.isLoaded();
    }

    @Override
    public boolean isInterstitialCanShow() {
        return InterstitialHelp.INSTANCE.isCanShow();
    }

    @Override
    public void showInterstitial() {
        InterstitialHelp.INSTANCE.show();
    }

    @Override
    public void showRewordVideo(boolean isPlayBgMusic, boolean isCanLoad) {
        // Show is handed to UIUtil.postTaskSafely instead of being called directly like load; the
        // two flags are captured and passed through unchanged.
        UIUtil.postTaskSafely(() -> RewardVideoHelper.INSTANCE.show(isPlayBgMusic, isCanLoad));
    }

    @Override
    public void loadRewordVideo() {
        RewardVideoHelper.INSTANCE.load();
    }

    @Override
    public boolean isRewordVideoLoaded() {
        return RewardVideoHelper.INSTANCE.isLoaded();
    }

    @Override
    public boolean isRewordVideoLoadedCache() {
        return RewardVideoHelper.INSTANCE.isLoadedCache();
    }

    @Override
    public boolean isRewordVideoStateOpen() {
        // Reports reward video as open exactly when the manager returns a config for placement 23;
        // a null config means closed.
        return AdBaseManager.INSTANCE.getBPlacementConfig(23) != null;
    }

    @Override
    public void stopRewardVideoSound() {
        PlaySoundManager.INSTANCE.stopSound();
    }

    @Override
    public void requestAdConfig() {
        AdBaseManager.INSTANCE.requestAdConfig();
    }

    @Override
    public boolean isAdCanLoad(int adCode) {
        return AdBaseManager.INSTANCE.isAdCanLoad(adCode);
    }

    @Override
    public boolean isHomePage(Activity activity) {
        return ARouteLifecycleHelper.isHomePageActivity(this, activity);
    }

    @Override
    public void sendDataWhenExit(IADSendDataCallback listener) {
        // The callback wrapper checks listener for null, so callers may pass none. If the strategy
        // call throws, the exception is printed and swallowed, and listener is not called from
        // this method.
        try {
            JalnoRenAdStrategy.sendDataWhenExit(BBModuleManager.getContext(), () -> {
                if (listener != null) {
                    listener.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasBanner(String placementId) {
        return false;
    }

    @Override
    public boolean isCanLoadBanner(int placementId) {
        return false;
    }

    @Override
    public void showBanner(String placementId) {

    }

    @Override
    public void hideBanner(String placementId) {

    }

    @Override
    public void removeBanner(String placementId) {

    }

    @Override
    public void removeAllBanner() {

    }

    @Override
    public boolean checkBanner() {
        return false;
    }

    @Override
    public boolean isCanLoadReward() {
        return RewardVideoHelper.INSTANCE.isCanLoad();
    }

    @Override
    public boolean hasInit() {
        return AdBaseManager.getHasInit();
    }

    @Override
    public void onProcessBackground() {
        //判断进入后台
        JalnoRenAdStrategy.onBackground();
        // The strategy is told synchronously first; the AppActivateManager background hook then
        // goes through exeSubLoop.
        KidsThreadUtil.exeSubLoop(AppActivateManager::onAppBackground);
    }

    @Override
    public void onProcessForeground() {
        //判断进入前台
        JalnoRenAdStrategy.onForeground();
        // Same order as going to background: strategy first, then the foreground hook through
        // exeSubLoop.
        KidsThreadUtil.exeSubLoop(AppActivateManager::onAppForeground);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only created, started, save-state and destroyed events are forwarded to
        // ARouteLifecycleHelper; paused, resumed and stopped are ignored here.
        ARouteLifecycleHelper.onActivityCreated(this, activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ARouteLifecycleHelper.onActivityStarted(this, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ARouteLifecycleHelper.onActivitySaveInstanceState(this, activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ARouteLifecycleHelper.onActivityDestroyed(this, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void rewardOnPause(@Nullable Activity activity) {
        // Reward pause and resume go to RewardVideoHelper, which may receive a null activity.
        RewardVideoHelper.INSTANCE.onPause(activity);
    }

    @Override
    public void rewardOnResume(@Nullable Activity activity) {
        RewardVideoHelper.INSTANCE.onResume(activity);
    }

}
