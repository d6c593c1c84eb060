/*
 * Callback given the failed, non-null IGameAssetsTask to read its error.
 */
package com.jalnoren.service.api.asset;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull IGameAssetsTask task);
}
