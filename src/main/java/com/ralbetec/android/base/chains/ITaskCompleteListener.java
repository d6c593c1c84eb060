/*
 * Completion callback that a task chain accepts through setTaskCompleteListener.
 */
package com.ralbetec.android.base.chains;

public interface ITaskCompleteListener {
    void onCompleted();
}
