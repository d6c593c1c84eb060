/*
 * Value object for an ad event: an action (show or close), an ad type, and an isReward flag that
 * only the three-argument constructor sets.
 */
package com.jalnoren.utils.rxbus.event;

import androidx.annotation.NonNull;

/**
 * @Description: 主要用于事件回调
 */
public class AdEvent {
    public enum Action {
        Show, Close
    }
    public enum Type {
        Banner, Interstitial, Reward, InterstitialToReward
    }

    public Action action;
    public Type type;

    public AdEvent(Action action, Type type) {
        this.action = action;
        this.type = type;
    }

    /**
     * True only for Close; a null action yields false.
     */
    public boolean isActionClose(){
        return action == Action.Close;
    }

    /**
     * Stays false when built with the two-argument constructor.
     */
    public boolean isReward;

    public AdEvent(Action action, Type type, boolean isReward) {
        this(action, type);
        this.isReward = isReward;
    }

    @Override
    @NonNull
    public String toString() {
        return "AdEvent{" +
                "action=" + action +
                ", type=" + type +
                ", isReward=" + isReward +
                '}';
    }
}
