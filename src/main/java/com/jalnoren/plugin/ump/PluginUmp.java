/*
 * Routes the app's consent calls to UmpManager and is exposed as an ARouter provider for the IUmp
 * service. Most entry points first ask LocaleHelper.checkCountry; when the country is not in the
 * list they log and return false or do nothing. canRequestAd, reset and showPrivacyOptionsForm
 * skip that check. In test mode, init also listens for debug actions that open the age
 * verification dialog.
 */
package com.jalnoren.plugin.ump;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.app.inithelper.config.MatrixUmpVerifyConfigBean;
import com.jalnoren.plugin.ump.manager.LocaleHelper;
import com.jalnoren.plugin.ump.manager.UmpManager;
import com.jalnoren.plugin.ump.ui.UmpVerifyDialog;
import com.jalnoren.service.api.verify.IUmp;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.service.api.verify.bean.VerifyType;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

import app.arouter.helper.ARouteProviderHelper;

@Route(path = "/Plugin_Ad_Ump/Ump")
public class PluginUmp implements IUmp {

    @Override
    public boolean canRequestAd() {
        return UmpManager.get().canRequestAd();
    }

    /**
     * Outside test mode, init does nothing.
     */
    @Override
    public void init(Context context) {
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.<String>register(this, KidsEvent.DEBUG_ACTION, action -> {
                //验证弹框测试
                MatrixUmpVerifyConfigBean umpVerifyConfigBean = ConfigInitHelper.getInstance().getUmpVerifyConfigBean();
                ActivityManager.getDefault().whenCurActAlive(activity -> {
                    // Action strings other than the two checked here match neither branch and are
                    // ignored. The return keeps the input case from also testing the select case.
                    if (TextUtils.equals(action, "show_ump_verify_input")) {
                        new UmpVerifyDialog(activity, new VerifyParams.Builder()
                                .setVerifyType(VerifyType.VERIFY_AGE_INPUT)
                                .setLimitAge(umpVerifyConfigBean.age)
                                .setShowClose(umpVerifyConfigBean.showClose)
                                .build(), (resultActivity, isVerify, isClose) -> {
                            //仅测试不处理事件
                        }).show();
                        return;
                    }
                    if (TextUtils.equals(action, "show_ump_verify_select")) {
                        new UmpVerifyDialog(activity, new VerifyParams.Builder()
                                .setVerifyType(VerifyType.VERIFY_AGE_SELECT)
                                .setLimitAge(umpVerifyConfigBean.age)
                                .setShowClose(umpVerifyConfigBean.showClose)
                                .build(), (resultActivity, isVerify, isClose) -> {
                            //仅测试不处理事件
                        }).show();
                    }
                });
            });
        }
    }

    @Override
    public boolean isPrivacySettingsButtonEnabled() {
        //1.白名单判断
        if (!LocaleHelper.checkCountry()) {
            KidsLogUtil.d(KidsLogTag.Ump, "请求isPrivacySettingsButtonEnabled失败，当前国家不在支持的国家列表中");
            return false;
        }
        return UmpManager.get().isPrivacySettingsButtonEnabled();
    }

    /**
     * Both conditions must pass: a device for which UIUtil.needLimitMemoryUsage is true is
     * reported as unsupported whatever its country.
     */
    @Override
    public boolean isSupported() {
        //1.机型性能低配判断
        if (UIUtil.needLimitMemoryUsage()) {
            return false;
        }
        //2.白名单判断
        return LocaleHelper.checkCountry();
    }

    /**
     * The enabled country list is printed before the check, so it is logged even when the country
     * fails and initUmp is skipped.
     */
    @Override
    public void permissionAgreeInit() {
        //打印支持的国家
        LocaleHelper.printEnableCountry();
        //1.白名单判断
        if (!LocaleHelper.checkCountry()) {
            KidsLogUtil.d(KidsLogTag.Ump, "请求cmp初始化失败，当前国家不在支持的国家列表中");
            return;
        }
        //初始化合规请求
        UmpManager.get().initUmp();
    }

    @Override
    public void release() {
        // Only hands this provider back to ARouteProviderHelper.
        ARouteProviderHelper.releaseProvider(this);
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity) {
        //1.白名单判断
        if (!LocaleHelper.checkCountry()) {
            KidsLogUtil.d(KidsLogTag.Ump, "请求consentInfoUpdate失败，当前国家不在支持的国家列表中");
            return;
        }
        UmpManager.get().requestConsentInfoUpdate(activity);
    }

    @Override
    public void reset() {
        UmpManager.get().reset();
    }

    @Override
    public void showPrivacyOptionsForm(Activity activity) {
        //不进行白名单判断
        UmpManager.get().showPrivacyOptionsForm(activity);
    }

    /**
     * Returns true only when the country passes, UmpManager.canShowUmp is true, and
     * UmpManager.showUmp itself returns true. Any failed step gives false.
     */
    @Override
    public boolean showUmp(Activity activity) {
        //1.白名单判断
        if (!LocaleHelper.checkCountry()) {
            KidsLogUtil.d(KidsLogTag.Ump, "请求showUmp失败，当前国家不在支持的国家列表中");
            return false;
        }
        if (UmpManager.get().canShowUmp()) {
            return UmpManager.get().showUmp(activity);
        }
        return false;
    }

}
