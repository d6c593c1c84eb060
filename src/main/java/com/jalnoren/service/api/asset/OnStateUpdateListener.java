/*
 * Callback given the non-null IGameAssetsTask whose bundle state changed.
 */
package com.jalnoren.service.api.asset;

import androidx.annotation.NonNull;

/**
 * Describe:Bundle包状态更新
 */
public interface OnStateUpdateListener {
    void onStateUpdate(@NonNull IGameAssetsTask task);
}
