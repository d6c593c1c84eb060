/*
 * Plays one raw audio resource through a lazily created MediaPlayer, posting every operation
 * through KidsThreadUtil.exeSubLoop and dropping any exception. play creates the player on first
 * use and restarts it from the beginning, while start only restarts a player that already exists.
 * pause halts the player, and release frees it so the next play creates a new one.
 */
package com.jalnoren.plugin.ump;

import android.media.MediaPlayer;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;

public class PlayerWrapper {

    @Nullable
    private MediaPlayer mediaPlayer;
    @RawRes
    int audioId;

    public PlayerWrapper(int audioId) {
        this.audioId = audioId;
    }

    public void pause() {
        KidsThreadUtil.exeSubLoop(() -> {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
            }
        });
    }

    public void play() {
        KidsThreadUtil.exeSubLoop(() -> {
            try {
                // If MediaPlayer.create returns null, the next call throws and the catch drops the
                // exception. mediaPlayer stays null, so a later play tries to create the player
                // again.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(BBModuleManager.getContext(), audioId);
                }
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } catch (Exception e) {
            }
        });
    }

    public void release() {
        KidsThreadUtil.exeSubLoop(() -> {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            } catch (Exception e) {
            }
        });
    }

    public void start() {
        KidsThreadUtil.exeSubLoop(() -> {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            } catch (Exception e) {
            }
        });
    }

}
