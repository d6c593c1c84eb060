package com.jalnoren.utils.imageloader;

import androidx.annotation.NonNull;

/**
 * Outcome of one image load.
 */
public interface KidsImageLoadCallback {

    void onSuccess(@NonNull KidsImageLoadResult result);

    void onFailure(@NonNull KidsImageLoadException e);
}
