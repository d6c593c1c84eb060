package com.jalnoren.utils.rxbus.event;

/**
 * Result of querying the Play products (posted sticky).
 */
public class GooglePayProductEvent {

    public enum Action {
        QuerySuccess, QueryFail
    }

    private final Action action;

    public GooglePayProductEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
