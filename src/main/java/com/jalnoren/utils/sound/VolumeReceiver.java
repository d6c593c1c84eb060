/*
 * Listens for the system volume-change broadcast and caches the music stream's volume in a static
 * field that any thread can read. Only STREAM_MUSIC changes are stored. register and unregister
 * are synchronized and guarded by a flag, so repeated calls do nothing, and their failures are
 * logged rather than thrown.
 */
package com.jalnoren.utils.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.BBModuleManager;

/**
 * @Description: 监听系统音量变化 — keeps the current music volume (getMusicVolume) up to date
 * while registered.
 */
public class VolumeReceiver extends BroadcastReceiver {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    /**
     * Static and volatile, so the value is shared by every instance and visible across threads; it
     * stays -1 until the first music change arrives.
     */
    private static volatile int musicVolume = -1;

    private boolean registered = false;

    /**
     * Last known music stream volume, -1 before the first change was seen.
     */
    public static int getMusicVolume() {
        return musicVolume;
    }

    /**
     * Registering twice has no effect.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }
        try {
            BBModuleManager.getContext().registerReceiver(this, new IntentFilter(VOLUME_CHANGED_ACTION));
            // Set only after registration succeeds, so a failed register can be tried again.
            registered = true;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        try {
            BBModuleManager.getContext().unregisterReceiver(this);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        // Cleared even if unregistering throws, so a later register call tries again.
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        // Changes to other streams are ignored, as is a broadcast without a stream type (read as
        // -1).
        if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        // If the value extra is missing, the last known volume is kept.
        musicVolume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, musicVolume);
        KidsLogUtil.d(KidsLogTag.App_State, "【音量】music volume = %s", musicVolume);
    }
}
