/*
 * Persisted developer option "PreviewMode", default false; a change runs no extra action.
 */
package com.jalnoren.utils.developkit.bean;

/**
 * Staging是否为Preview
 */
public class DevelopKitPreviewMode extends DevelopKitOption<Boolean> {

    public DevelopKitPreviewMode() {
        super("PreviewMode", false);
    }

    @Override
    void onDataChanged(Boolean data) {

    }

}
