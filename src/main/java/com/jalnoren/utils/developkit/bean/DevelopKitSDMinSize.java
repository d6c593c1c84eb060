package com.jalnoren.utils.developkit.bean;

/**
 * Persisted developer option "SDMinSize", default 0L; a change runs no extra action.
 */
public class DevelopKitSDMinSize extends DevelopKitOption<Long> {

    public DevelopKitSDMinSize() {
        super("SDMinSize", 0L);
    }

    @Override
    void onDataChanged(Long data) {

    }

}
