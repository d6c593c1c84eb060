package com.jalnoren.utils.rxbus.event;

/**
 * State of the connection to Google Play billing.
 */
public class GooglePayConnectEvent {

    public enum Action {
        Success, Fail, Disconnect
    }

    private final Action action;

    public GooglePayConnectEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
