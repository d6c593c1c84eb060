/*
 * Pairs a tag string with an enable flag, both set by the constructor.
 */
package com.jalnoren.utils.rxbus.event;

public class MagicPlayEnableEvent {

    public boolean enable;

    public String tag;

    public MagicPlayEnableEvent(String tag, boolean enable) {
        this.enable = enable;
        this.tag = tag;
    }
}
