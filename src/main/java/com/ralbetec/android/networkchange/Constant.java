package com.ralbetec.android.networkchange;

public final class Constant {
    /**
     * The last network state posted (0 none, 1 wifi, 2 mobile).
     */
    public static volatile int oldNetWorkState = 0;

    private Constant() {
    }
}
