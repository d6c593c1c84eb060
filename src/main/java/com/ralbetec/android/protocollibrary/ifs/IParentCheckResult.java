/*
 * Outcome of a parent check, handed to IDeeplinkProtocolInterface.parentCheck so the host can
 * report onSuccess or onFail.
 */
package com.ralbetec.android.protocollibrary.ifs;

public interface IParentCheckResult {
    void onFail();

    void onSuccess();
}
