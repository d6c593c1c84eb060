/*
 * Receives whether a parent check passed, as one boolean.
 */
package com.ralbetec.android.engine.interfaces;

public interface IParentCheckResult {
    void onResult(boolean isSuccess);
}
