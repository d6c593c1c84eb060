/*
 * Holds only the platform's volume-change broadcast action name as a private constant.
 */
package com.jalnoren.utils.sound;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: 监听系统音量变化
 */
public final class VolumeReceiverKt {
    @NotNull
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
}
