/*
 * ARouter provider that passes update requests, the update check and opening of the update view to
 * the UpdateManager singleton. It also watches activities: each resume of the home page calls
 * UpdateManager.onResume and then onForeground. A result for the Google update request with any
 * code other than RESULT_OK sends a cancel event through AiolosHelper.
 */
package com.jalnoren.plugin.googleupdate;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.plugin.googleupdate.common.AiolosHelper;
import com.jalnoren.plugin.googleupdate.common.UpdateManager;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityResult;
import com.jalnoren.service.api.update.IJalnorenUpdate;

/**
 * Google Play 应用内更新：请求更新信息、打开更新页；首页恢复时继续未完成的更新，更新页返回时上报取消
 */
@Keep
@Route(path = "/Plugin_GoogleUpdate/GoogleUpdate")
public class PluginGoogleUpdate implements IJalnorenUpdate, IARouteActivityLifecycle, IARouteActivityResult {

    @Override
    public void request() {
        UpdateManager.INSTANCE.request();
    }

    @Override
    public boolean isUpdate() {
        return UpdateManager.INSTANCE.isUpdate();
    }

    @Override
    public void launchJalnorenUpdate() {
        UpdateManager.INSTANCE.showUpdateView();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isHomePage(activity)) {
            UpdateManager.INSTANCE.onResume();
            UpdateManager.INSTANCE.onForeground();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every non-OK result code counts as a cancel here, RESULT_CANCELED among them.
        if (requestCode == UpdateManager.REQUEST_GOOGLE_UPDATE && resultCode != Activity.RESULT_OK) {
            AiolosHelper.INSTANCE.sendUpdateCancelEvent();
        }
    }
}
