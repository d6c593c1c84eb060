/*
 * Decides whether the regular update dialog may appear, from the server UpdateConfigBean and the
 * stored SoftUpdate values. GrayReleaseDialogHelper also calls it, and suppresses the gray dialog
 * whenever this returns true.
 */
package com.ralbetec.android.config.library.helper;

import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.bean.ServerButtonBean;
import com.ralbetec.android.config.library.bean.UpdateConfigBean;
import com.blankj.utilcode.util.AppUtils;
import com.ralbetec.android.util.TimeUtils;

import java.util.List;

class UpdateDialogHelper {
    private static final String TAG = "UpdateDialogHelper";

    /**
     * 判断是否可以展示升级弹窗
     *
     * @return true 可以弹窗提醒，false 没有达到提醒条件
     */
    public boolean canShowUpdateDialog() {
        UpdateConfigBean updateConfigBean = BBConfig.getInstance().getUpdateConfig();
        if (updateConfigBean == null) {
            L.i(TAG, " [showUpdateDialog] update dialog bean is null");
            return false;
        }
        // A new target version re-enables reminders and undoes an earlier NoRemind. This runs
        // before the time and version checks, so it applies even when the dialog is then blocked.
        if (updateConfigBean.getTargetUpdateVersion() != SpUtil.getInstance("appGlobalConfig").get("SoftUpdateRemindVer", 0)) {
            SpUtil.getInstance("appGlobalConfig").set("SoftUpdateRemindVer", updateConfigBean.getTargetUpdateVersion());
            SpUtil.getInstance("appGlobalConfig").set("SoftUpdateIsRemind", true);
        }
        //判断当前时间是否在提醒时间内
        if (!TimeUtils.compareTimeCurrentStamp(updateConfigBean.getStartTime(), updateConfigBean.getEndTime())) {
            L.i(TAG, " [showUpdateDialog] update dialog time is out ");
            return false;
        }
        //提醒版本号必须大于当前版本号
        if (updateConfigBean.getTargetUpdateVersion() <= AppUtils.getAppVersionCode()) {
            L.i(TAG, " [showUpdateDialog] update dialog version is little ");
            return false;
        }
        List<ServerButtonBean> serverButtonBeans = updateConfigBean.getButtonList();
        // The button list must not be null. A visible MandatoryUpdate button shows the dialog even
        // after the user chose NoRemind.
        for (ServerButtonBean bean : serverButtonBeans) {
            if ("MandatoryUpdate".equals(bean.getActionCode()) && bean.getIsShow() == 1) {
                //只要有一个可以展示，就展示
                L.i(TAG, " [showUpdateDialog] update dialog mandatory update ");
                return true;
            }
        }
        // Defaults to true, so reminders stay on until a NoRemind click in DialogFactory turns
        // them off.
        return SpUtil.getInstance("appGlobalConfig").get("SoftUpdateIsRemind", true);
    }

}
