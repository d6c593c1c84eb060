package com.jalnoren.service.api.arouter.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Providers listed in IARouteModuleInfo.getActivityResultModulePath see every activity result of
 * the base activities.
 */
public interface IARouteActivityResult extends IARouteBaseProvider {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
