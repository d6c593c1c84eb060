/*
 * Runs the consent step at startup: an age-verification dialog first, then the Google User
 * Messaging Platform consent form, then hands control back to the startup process and starts the
 * ad SDK. The singleton keeps one ConsentInformation, a cached consent status and the latest
 * verify config. requestConsentInfoUpdate must succeed before canShowUmp can return true, because
 * only its success callback fills localConsentStatus. canShowUmp also refreshes the config that
 * showUmp then reads. From the dialog, the flow goes through show and toMain, and the activity is
 * finished in every path except a failed verification, which reopens the dialog.
 */
package com.jalnoren.plugin.ump.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnoren.analytics.point.ad.AioAdCmpPoint;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.app.inithelper.config.MatrixUmpVerifyConfigBean;
import com.jalnoren.gamecore.manager.ProcessController;
import com.jalnoren.plugin.ad.ump.R;
import com.jalnoren.plugin.ump.PlayerWrapper;
import com.jalnoren.plugin.ump.ui.UmpVerifyDialog;
import com.jalnoren.service.api.ad.AdBasePao;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.service.api.verify.bean.VerifyType;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.util.ActivityUtils;

/**
 * User Messaging Platform 管理器
 */
public class UmpManager {

    /**
     * A showLimit at or below this value means the verify dialog is never shown.
     */
    public static final int UMP_VERIFY_DEFAULT_NOT_SHOW = -1;


    /**
     * A showLimit equal to this value means the dialog may be shown any number of times and the
     * show counter is not incremented.
     */
    public static final int UMP_VERIFY_DEFAULT_LIMIT_TIME_INFINITE = 0;


    /**
     * Volatile so that the double-checked locking in get() never hands out a partly built
     * instance.
     */
    private static volatile UmpManager instance;


    /**
     * Starts as the default config and is replaced by the server config each time canShowVerify
     * runs, so showUmp uses whatever the last canShowUmp call loaded.
     */
    private MatrixUmpVerifyConfigBean dataSet;

    /**
     * Plays the raw sound resource when the consent form is about to be shown.
     */
    public final PlayerWrapper playerWrapper;

    /**
     * 用户选择的同意
     */
    private ConsentInformation consentInformation;

    /**
     * 本地缓存的用户同意状态
     */
    private int localConsentStatus;


    /**
     * The status starts at -1, which matches none of the three named consent statuses, so
     * needShowCmp returns false until an update succeeds.
     */
    private UmpManager() {
        dataSet = MatrixUmpVerifyConfigBean.createDefault();
        playerWrapper = new PlayerWrapper(R.raw.ump_verify_show);
        localConsentStatus = -1;
    }


    /**
     * 判断是否可以展示验证框
     */
    private boolean canShowVerify() {
        MatrixUmpVerifyConfigBean umpVerifyConfigBean = ConfigInitHelper.getInstance().getUmpVerifyConfigBean();
        this.dataSet = umpVerifyConfigBean;
        showLog(KidsGsonUtil.toJson(umpVerifyConfigBean));
        // An age outside 0 to 200 is replaced by 16; for example, a configured age of 250 becomes
        // 16 before the dialog reads it.
        if (dataSet.age > 200 || dataSet.age < 0) {
            umpVerifyConfigBean.age = 16;
        }
        if (umpVerifyConfigBean.showLimit == UMP_VERIFY_DEFAULT_LIMIT_TIME_INFINITE) {
            showLog("验证框展示次数不限");
            return true;
        }
        if (umpVerifyConfigBean.showLimit <= UMP_VERIFY_DEFAULT_NOT_SHOW) {
            showLog("验证框不展示");
        } else {
            // The counter is read from preferences and incremented in showUmp; with showLimit 3, a
            // stored count of 2 gives true and a count of 3 gives false.
            int times = (int) KidsSpUtil.get(SpKey.UmpParentVerifyShowTimes);
            showLog("展示次数是否超上限：已展示次数：" + times + "，展示上限是：" + umpVerifyConfigBean.showLimit);
            return times < umpVerifyConfigBean.showLimit;
        }
        return false;
    }

    public boolean showUmp(Activity activity) {
        if (dataSet == null) {
            toMain(activity);
            return false;
        }
        // The counter only advances for a positive limit, so an unlimited (0) config never writes
        // to preferences.
        if (dataSet.showLimit > UMP_VERIFY_DEFAULT_LIMIT_TIME_INFINITE) {
            int times = (int) KidsSpUtil.get(SpKey.UmpParentVerifyShowTimes);
            KidsSpUtil.set(SpKey.UmpParentVerifyShowTimes, times + 1);
            showLog("已验证次数 = " + times);
        }
        showLog("展示年龄验证 age = %s, showClose = %s", this.dataSet.age, dataSet.showClose);
        VerifyParams params = new VerifyParams.Builder()
                .setVerifyType(getVerifyType(this.dataSet.type))
                .setLimitAge(dataSet.age)
                .setShowClose(dataSet.showClose)
                .build();
        UmpVerifyDialog dialog = new UmpVerifyDialog(activity, params,
                (act, verifyResult, close) -> {
                    // Verification passed: go on to the consent form, but only if the activity is
                    // still alive.
                    if (verifyResult && ActivityUtils.isActivityAlive(act)) {
                        show(act);
                    } else if (close) {
                        showLog("关闭验证框，走下一流程");
                        toMain(act);
                        act.finish();
                    } else {
                        showLog("验证失败");
                        // A failed answer reopens the dialog, and with a positive limit each retry
                        // adds one more to the stored show count.
                        showUmp(act);
                    }
                });
        dialog.show();
        return true;
    }


    private int getVerifyType(int type) {
        // Only type 1 selects the age-picker mode; any other value, such as 0 or 2, falls back to
        // age input.
        return type == 1 ? VerifyType.VERIFY_AGE_SELECT : VerifyType.VERIFY_AGE_INPUT;
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads from
     * each building an instance.
     */
    public static UmpManager get() {
        if (instance == null) {
            synchronized (UmpManager.class) {
                if (instance == null) {
                    instance = new UmpManager();
                }
            }
        }
        return instance;
    }

    private void show(final Activity activity) {
        // Runs on the main thread because the consent form needs to be shown from the UI thread.
        KidsThreadUtil.executeMain(() -> {
            AioAdCmpPoint.cmpShow();
            playerWrapper.start();
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
                if (loadAndShowError == null) {
                    showLog("展示Cmp内容:Success");
                } else {
                    showLog("展示Cmp内容:失败, code = %s, msg = %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
                }
                showLog("展示Cmp内容#canRequestAd = %s", canRequestAd());
                // Startup continues whether the form loaded, was not required, or failed;
                // exceptions from continuing or finishing are printed and swallowed.
                try {
                    toMain(activity);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * 开屏完成/展示结束
     */
    private void toMain(Activity activity) {
        // Every path that leaves the consent step goes through here, so the startup process and
        // the ad SDK are resumed in each exit.
        ProcessController.continueProcess(1, activity);
        AdBasePao.initAdSdk("UMP结束");
    }

    /**
     * 是否需要展示Cmp
     */
    private boolean needShowCmp() {
        if (consentInformation == null) {
            showLog("consentInformation is null:unknown error");
            return false;
        }
        showLog("状态值 = %s(%s), available = %s", localConsentStatus, getConsentStatusText(localConsentStatus), consentInformation.isConsentFormAvailable());
        // Only the REQUIRED status triggers the form; NOT_REQUIRED, OBTAINED, the initial -1 and
        // any other value return false.
        return localConsentStatus == ConsentInformation.ConsentStatus.REQUIRED;
    }


    /**
     * 获取当前用户同意状态的文字描述
     *
     * @param status 同意状态的整型常量，具体值如下：
     *               1. {@link ConsentInformation.ConsentStatus#NOT_REQUIRED} - 不需要征求用户同意。
     *               2. {@link ConsentInformation.ConsentStatus#REQUIRED} - 需要征求用户同意。
     *               3. {@link ConsentInformation.ConsentStatus#OBTAINED} - 已获取用户同意。
     *               4. 其他值 - 未知状态。
     * @return 返回对应状态的文字描述，如果传入的状态未知，返回 "Unknown"。
     */
    private String getConsentStatusText(int status) {
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return "NotRequired";
        } else if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            return "Required";
        } else if (status == ConsentInformation.ConsentStatus.OBTAINED) {
            return "Obtained";
        }
        return "Unknown";
    }

    /**
     * 根据服务器信息，缓存用户状态值，更新本地信息
     */
    private void updateLocalConsentStatus() {
        // Does nothing before initUmp has run, leaving the cached status at its previous value.
        if (null != consentInformation) {
            localConsentStatus = consentInformation.getConsentStatus();
            String status = getConsentStatusText(localConsentStatus);
            showLog("更新ump的值：%s(%s)", localConsentStatus, status);
            AioAdCmpPoint.consentInfoStatus(status);
        }
    }

    private boolean hasConsentForPurposeOne() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BBModuleManager.getContext());

            //IABTCF_PurposeConsents 第一位为1表示用户同意了第一个目的，为0的话就是第一个目的不允许
            String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
            showLog("hasConsentForPurposeOne:" + purposeConsent);
            // An empty or missing value gives false; for a value such as "10110" the first
            // character is '1', so this returns true.
            return !TextUtils.isEmpty(purposeConsent) && TextUtils.equals(String.valueOf(purposeConsent.charAt(0)), "1");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showLog(String msg, Object... args) {
        KidsLogUtil.d(KidsLogTag.Ump, msg, args);
    }


    /**
     * 是否可以展示用户同意
     *
     * @return true 可以展示用户同意
     */
    public boolean isPrivacySettingsButtonEnabled() {
        if (null != consentInformation) {
            showLog("是否展示用户同意：" + consentInformation.getPrivacyOptionsRequirementStatus());
            // True only when ConsentInformation exists and the SDK reports that a privacy options
            // entry point is required; null consent info gives false.
            if (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求更新用户同意状态，回调中会进行相关本地状态更新
     */
    public void requestConsentInfoUpdate(final Activity activity) {
        AioAdCmpPoint.consentInfoUpdateStart();
        // Makes sure consentInformation is set before it is used on the next lines.
        initUmp();
        showLog("请求提供用户意见征求信息");
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        showLog("setTagForUnderAgeOfConsent:false");
        // Both callbacks start the ad SDK, so ads are initialized whether the consent update
        // succeeds or fails.
        consentInformation.requestConsentInfoUpdate(
                activity,
                consentRequestParameters,
                () -> {
                    AioAdCmpPoint.consentInfoUpdateEnd();
                    showLog("requestConsentInfoUpdate_Success");
                    updateLocalConsentStatus();

                    // 有同意等结果，重新初始化SDK
                    AdBasePao.initAdSdk("UMP更新成功");
                },
                (formError) -> {
                    AioAdCmpPoint.consentInfoUpdateEnd();
                    AioAdCmpPoint.consentInfoFail(formError.getErrorCode() + "");
                    showLog("requestConsentInfoUpdate_Fail" + ",errorCode =" + formError.getErrorCode() + ",errorMessage =" + formError.getMessage());

                    // 失败了，直接初始化SDK
                    AdBasePao.initAdSdk("UMP更新失败");
                }
        );
    }

    /**
     * 初始化UMP
     */
    public void initUmp() {
        // Creates the ConsentInformation only once, from the application context, so repeated
        // calls reuse the same object.
        if (consentInformation == null) {
            showLog("初始化UMP");
            consentInformation = UserMessagingPlatform.getConsentInformation(BBModuleManager.getContext());
        }
    }

    /**
     * 显示用户同意弹窗
     */
    public void showPrivacyOptionsForm(Activity activity) {
        // Lets the user reopen consent choices later; on dismissal, any error is logged, followed
        // by whether ads may now be requested.
        UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable FormError formError) {
                        if (formError != null) {
                            logWithManager(UmpManager.this, "更新用户同意情况:Error, code = %s, msg = %s", new Object[]{formError.getErrorCode(), formError.getMessage()});
                        }
                        UmpManager manager = UmpManager.this;
                        logWithManager(manager, "更新用户同意情况#canRequestAd = %s", new Object[]{manager.canRequestAd()});
                    }
                });
    }

    /**
     * Static helper so the anonymous listener can reach the private showLog through the manager it
     * is given.
     */
    static void logWithManager(UmpManager manager, String msg, Object[] args) {
        manager.showLog(msg, args);
    }

    /**
     * 是否能展示cmp
     */
    public boolean canShowUmp() {
        initUmp();
        // The && short-circuits: when the verify config forbids the dialog, the consent status is
        // not checked.
        return canShowVerify() && needShowCmp();
    }

    /**
     * 重置用户同意信息
     */
    public void reset() {
        if (consentInformation != null) {
            // Clears the stored consent in the UMP SDK; localConsentStatus keeps its old value
            // until the next successful update.
            consentInformation.reset();
            KidsToastUtil.showToastShort("重置成功");
            KidsLogUtil.d(KidsLogTag.Ump, "重置成功");
        } else {
            KidsLogUtil.d(KidsLogTag.Ump, "重置失败 consentInformation == null");
        }
    }

    /**
     * 是否可以请求广告，或更新广告
     *
     * @return true 可以请求广告 false 不能请求广告
     */
    public boolean canRequestAd() {
        // Before initUmp has run there is no ConsentInformation, and ad requests are then allowed
        // by default.
        boolean result = consentInformation != null ? consentInformation.canRequestAds() : true;
        showLog("canRequestAd=" + result);
        return result;
    }
}
