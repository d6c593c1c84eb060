/*
 * Callback that receives the IGameAssetsTask when it completes.
 */
package com.jalnoren.service.api.asset;

public interface OnCompleteListener {
    void onComplete(IGameAssetsTask task);
}
