/*
 * Persisted developer option "AppDebug", which defaults to the current test-mode flag; a change
 * runs no extra action.
 */
package com.jalnoren.utils.developkit.bean;

import com.jalnoren.utils.KidsAppUtil;

/**
 * 版本类型
 */
public class DevelopKitAppDebug extends DevelopKitOption<Boolean> {

    public DevelopKitAppDebug() {
        super("AppDebug", KidsAppUtil.isAppTestMode());
    }

    @Override
    void onDataChanged(Boolean data) {

    }

}
