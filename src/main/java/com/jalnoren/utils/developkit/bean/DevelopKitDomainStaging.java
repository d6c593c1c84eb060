/*
 * Persisted developer option "DomainStaging", default false; a change runs no extra action.
 */
package com.jalnoren.utils.developkit.bean;

/**
 * Domain Staging
 */
public class DevelopKitDomainStaging extends DevelopKitOption<Boolean> {

    public DevelopKitDomainStaging() {
        super("DomainStaging", false);
    }

    @Override
    void onDataChanged(Boolean data) {

    }

}
