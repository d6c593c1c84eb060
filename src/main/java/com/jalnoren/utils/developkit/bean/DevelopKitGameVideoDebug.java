/*
 * Persisted developer option "GameVideoDebug", default true; a change runs no extra action.
 */
package com.jalnoren.utils.developkit.bean;

/**
 * 内购视频日志
 */
public class DevelopKitGameVideoDebug extends DevelopKitOption<Boolean> {

    public DevelopKitGameVideoDebug() {
        super("GameVideoDebug", true);
    }

    @Override
    void onDataChanged(Boolean data) {

    }

}
