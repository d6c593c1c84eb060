/*
 * Holds a static load-failure hook whose body is empty, so calling it has no effect.
 */
package com.jalnoren.utils.imageloader;

import androidx.annotation.NonNull;

public final class ImageLoadErrorNotifier {

    /**
     * 加载失败通知，目前不做处理
     */
    public static void notifyLoadFailed(KidsImageLoadCallback callback,
                                        @NonNull KidsImageLoadException ex) {
    }
}
