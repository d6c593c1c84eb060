package com.jalnoren.utils.thread;

/**
 * A task with a name; the KidsThreadUtil pool names its thread after it while it runs.
 */
public abstract class KidsRunnable implements Runnable {

    private final String name;

    public KidsRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
