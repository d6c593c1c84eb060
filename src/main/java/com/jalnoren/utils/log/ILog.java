package com.jalnoren.utils.log;

/**
 * A log source: everything it logs goes to KidsLogUtil under its main tag, with its sub tag in
 * front of the message. Only mainTag must be supplied; the rest defaults to LogExtKt.
 */
public interface ILog {

    /**
     * 主 Tag
     */
    KidsLogTag mainTag();

    /**
     * Put in front of each message; empty for none.
     */
    default String subTag() {
        return LogExtKt.getDefaultSubTag(this);
    }

    /**
     * Whether the sub tag is wrapped in 【】.
     */
    default boolean appendBracket() {
        return LogExtKt.isEnabled(this);
    }

    default String getFormat(String msg) {
        return LogExtKt.withSubTag(this, msg);
    }

    default void log(String msg, Object... args) {
        LogExtKt.debug(this, msg, args);
    }

    default void li(String msg, Object... args) {
        LogExtKt.info(this, msg, args);
    }

    default void lw(String msg, Object... args) {
        LogExtKt.warn(this, msg, args);
    }

    default void le(String msg, Object... args) {
        LogExtKt.error(this, msg, args);
    }

    default void printStackTrace(Throwable e) {
        LogExtKt.printStackTrace(this, e);
    }
}
