/*
 * Persisted developer option "DefaultPage", default false; a change runs no extra action.
 */
package com.jalnoren.utils.developkit.bean;

/**
 * 默认主页
 */
public class DevelopKitDefaultPage extends DevelopKitOption<Boolean> {

    public DevelopKitDefaultPage() {
        super("DefaultPage", false);
    }

    @Override
    void onDataChanged(Boolean data) {

    }

}
