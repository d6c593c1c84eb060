/*
 * Decides whether the gray-release update dialog may appear from the server GrayReleaseConfigBean
 * and values in the "appGlobalConfig" SpUtil store. It gives way to the regular update dialog and
 * resets its stored state whenever the server's target version changes. It also requires the
 * current time window and a target newer than the installed version. A single random draw then
 * places this install inside or outside the rollout percentage, and the outcome is stored, so the
 * install stays in or out for that target version.
 */
package com.ralbetec.android.config.library.helper;

import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.bean.GrayReleaseConfigBean;
import com.ralbetec.android.config.library.bean.ServerButtonBean;
import com.blankj.utilcode.util.AppUtils;
import com.ralbetec.android.util.TimeUtils;

import java.util.List;
import java.util.Random;

class GrayReleaseDialogHelper {
    private static final String TAG = "GrayReleaseDialogHelper";

    /**
     * May be null from DialogFactory; canShowGrayDialog then creates an UpdateDialogHelper on
     * first use.
     */
    private UpdateDialogHelper mUpdateDialogHelper;

    /**
     * 构造 GrayReleaseDialogHelper 对象
     */
    public GrayReleaseDialogHelper(UpdateDialogHelper updateDialogHelper) {
        mUpdateDialogHelper = updateDialogHelper;
    }


    /**
     * 一次性计算当前灰度提醒是否需要提醒
     *
     * @param bean 待计算的灰度配置类
     * @return true  不允许灰度提醒，false 允许灰度提醒
     */
    private boolean calculateGrayDialog(GrayReleaseConfigBean bean) {

        if (SpUtil.getInstance("appGlobalConfig").get("grayReleasePercent", false)) {
            if (SpUtil.getInstance("appGlobalConfig").get("grayReleasePercentValue", true)) {
                L.i(TAG, " [calculateGrayDialog] has calculate percent value show");
                return false;
            } else {
                L.i(TAG, " [calculateGrayDialog] has calculate percent value intercept");
                return true;
            }
        } else {
            // Both outcomes set grayReleasePercent, which guarantees only one draw per target
            // version.
            if (isShowByPercent(bean.getShowPersent())) {
                L.i(TAG, " [calculateGrayDialog] random number is low persent ");
                SpUtil.getInstance("appGlobalConfig").set("grayReleasePercent", true);
                SpUtil.getInstance("appGlobalConfig").set("grayReleasePercentValue", true);
                return false;
            } else {
                L.i(TAG, " [calculateGrayDialog] random number is big persent ");
                SpUtil.getInstance("appGlobalConfig").set("grayReleasePercent", true);
                SpUtil.getInstance("appGlobalConfig").set("grayReleasePercentValue", false);
                return true;
            }
        }
    }


    /**
     * 是否弹出灰度更新弹窗
     */
    public static boolean isShowByPercent(int max) {
        // nextInt(100) gives 0..99 and the test is strict. So max 30 passes for 30 values
        // (30%), max 0 never passes, and max 100 or more always passes.
        Random random = new Random();
        int n2 = random.nextInt(100);
        L.i("isShowByPercent", " n2 = " + n2);
        return n2 < max;
    }


    /**
     * 判断是否可以展示灰度弹窗
     *
     * @return true 可以弹窗提醒，false 没有达到提醒条件
     */
    public boolean canShowGrayDialog() {

        GrayReleaseConfigBean grayReleaseConfigBean = BBConfig.getInstance().getGrayReleaseConfig();
        if (grayReleaseConfigBean == null) {
            L.i(TAG, " [showGrayDialog] gray dialog bean is null ");
            return false;
        }
        if (mUpdateDialogHelper == null) {
            mUpdateDialogHelper = new UpdateDialogHelper();
        }
        // The update dialog has priority, so the gray dialog can show only when the update dialog
        // cannot. That call can also write the SoftUpdate values in the store.
        if (mUpdateDialogHelper.canShowUpdateDialog()) {
            return false;
        }
        int targetUpdateVersionGray = grayReleaseConfigBean.getTargetUpdateVersion();
        // Example: stored 0 and a new target 205 reset the count to 0, re-enable reminders and
        // clear the stored draw, so the next call draws again for 205.
        if (targetUpdateVersionGray != SpUtil.getInstance("appGlobalConfig").get("grayReleaseRemindVer", 0)) {
            SpUtil.getInstance("appGlobalConfig").set("grayReleaseRemindVer", grayReleaseConfigBean.getTargetUpdateVersion());
            SpUtil.getInstance("appGlobalConfig").set("grayReleaseRemindTimes", 0);
            SpUtil.getInstance("appGlobalConfig").set("grayReleaseIsRemind", true);
            SpUtil.getInstance("appGlobalConfig").set("grayReleasePercent", false);
            SpUtil.getInstance("appGlobalConfig").set("grayReleasePercentValue", true);
        }
        if (!TimeUtils.compareTimeCurrentStamp(grayReleaseConfigBean.getStartTime(), grayReleaseConfigBean.getEndTime())) {
            L.i(TAG, " [showGrayDialog] gray dialog time is out ");
            return false;
        }
        // The target must be strictly newer than the installed version: a target of 205 with
        // version 205 installed blocks the dialog.
        if (grayReleaseConfigBean.getTargetUpdateVersion() <= AppUtils.getAppVersionCode()) {
            L.i(TAG, " [showGrayDialog] gray dialog version is little ");
            return false;
        }
        // The draw happens only after the time and version checks pass, so installs outside the
        // window or already on the target are never assigned a result.
        if (calculateGrayDialog(grayReleaseConfigBean)) {
            L.i(TAG, " [showGrayDialog] calculate dialog percent is no allow");
            return false;
        }

        List<ServerButtonBean> serverButtonBeans = grayReleaseConfigBean.getButtonList();
        // The button list must not be null. A visible MandatoryUpdate button skips the NoRemind
        // switch and the count limit below.
        for (ServerButtonBean bean : serverButtonBeans) {
            if ("MandatoryUpdate".equals(bean.getActionCode()) && bean.getIsShow() == 1) {
                //只要有一个可以展示，就展示
                L.i(TAG, " [showUpdateDialog] update dialog mandatory update ");
                return true;
            }
        }
        if (!SpUtil.getInstance("appGlobalConfig").get("grayReleaseIsRemind", false)) {
            L.i(TAG, " [showGrayDialog] has set no remind ");
            return false;
        }
        // With notifyCount 2 and 2 earlier showings, 2 >= 2 blocks the dialog.
        if (SpUtil.getInstance("appGlobalConfig").get("grayReleaseRemindTimes", 0) >= grayReleaseConfigBean.getNotifyCount()) {
            L.i(TAG, " [showGrayDialog] dialog remind count has limited ");
            return false;
        }
        return true;

    }

    /**
     * 累加当前提醒次数
     */
    protected void incrementRemindTimes() {
        // DialogFactory calls this after showDialog(2); the counter goes back to 0 when the target
        // version changes.
        SpUtil.getInstance("appGlobalConfig").set("grayReleaseRemindTimes", SpUtil.getInstance("appGlobalConfig").get("grayReleaseRemindTimes", 0) + 1);
    }


}
