package com.jalnoren.plugin.googleupdate;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.plugin.googleupdate.common.AiolosHelper;
import com.jalnoren.plugin.googleupdate.common.UpdateManager;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityResult;

/**
 * Google Play 应用内更新：首页恢复时继续未完成的更新，更新页返回时上报取消
 */
@Keep
@Route(path = "/Plugin_GoogleUpdate/GoogleUpdate")
public class PluginGoogleUpdate implements IARouteActivityLifecycle, IARouteActivityResult {

    @Override
    public void onActivityResumed(Activity activity) {
        if (isHomePage(activity)) {
            UpdateManager.INSTANCE.onResume();
            UpdateManager.INSTANCE.onForeground();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == UpdateManager.REQUEST_GOOGLE_UPDATE && resultCode != Activity.RESULT_OK) {
            AiolosHelper.INSTANCE.sendUpdateCancelEvent();
        }
    }
}
