package com.jalnoren.managers;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.jalnoren.helper.BBHelper;
import com.ralbetec.android.base.BBModuleManager;

/**
 * Hands the application context to the module layer: BBModuleManager.getContext() and
 * BBHelper.getAppContext() read what is set here.
 */
public class ModuleManager {

    private ModuleManager() {
    }

    /**
     * Called from attachBaseContext, before the application context exists, so the context is
     * stored as passed.
     */
    public static void initAttachBaseContext(Context context) {
        BBModuleManager.initAttachBaseContext(context);
        BBHelper.setAppContext(context);
    }

    /**
     * Called from Application.onCreate; replaces the context stored by initAttachBaseContext with
     * the application context and sets the debug flag. The util library (AndroidUtilCode) gets the
     * application here, on the main thread, before any worker asks it for the app.
     */
    public static void init(Application application, boolean isDebug) {
        Utils.init(application);
        BBModuleManager.init(application, isDebug);
        BBHelper.setAppContext(application);
        BBHelper.setDebug(isDebug);
    }
}
