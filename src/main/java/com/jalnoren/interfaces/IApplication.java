/*
 * Contract for app setup: process-aware initialization, router initialization and an init-done
 * check.
 */
package com.jalnoren.interfaces;

public interface IApplication {

    void initApp(int currentProcess);

    void initARouter();

    boolean hasInit();
}
