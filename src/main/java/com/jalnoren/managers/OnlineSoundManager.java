/*
 * Plays audio from URLs once each one has been downloaded to a local file. It keeps a URL-to-path
 * map, but every play creates a fresh MediaPlayer and releases it afterwards instead of reusing
 * one. play resolves a local path from the map or from DownloadManager's naming and plays an
 * existing file on the KidsThreadUtil sub loop. Otherwise download fetches the file through
 * ResDownloadManager, and its completion callback re-enters play. The single instance registers
 * for activity lifecycle events, and any activity pause sets callRelease and releases the player,
 * which stops current sound and cancels a pending post-download play.
 */
package com.jalnoren.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.download.PackageDownloadCallback;
import com.jalnoren.download.PackageDownloadInfo;
import com.jalnoren.download.ResDownloadManager;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.util.L;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description：在线音频管理，不进行缓存复用，使用完后释放
 */
public class OnlineSoundManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Lazily created by get() using double-checked locking; volatile so other threads see a fully
     * constructed instance.
     */
    private static volatile OnlineSoundManager INSTANCE;

    private MediaPlayer onlinePlayer = null;
    /**
     * Maps an audio URL to the local file path it was downloaded to; filled by play when the
     * computed file already exists and by download's onFinish.
     */
    private final Map<String, String> onlineAudioMap = new HashMap<>();

    /**
     * Set when any activity pauses and cleared at the start of each play; a download that finishes
     * while it is set does not start playback.
     */
    private boolean callRelease;

    private OnlineSoundManager() {
        // Lifecycle callbacks can only be registered on an Application, so a plain Context leaves
        // the pause-triggered release inactive.
        Context context = BBHelper.getAppContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public static OnlineSoundManager get() {
        if (INSTANCE == null) {
            synchronized (OnlineSoundManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OnlineSoundManager();
                }
            }
        }
        return INSTANCE;
    }

    public void play(String onlineAudioUrl) {
        // A negative delay means the sound plays once with no repeat.
        play(onlineAudioUrl, -1);
    }

    public void play(String onlineAudioUrl, long delay) {
        if (TextUtils.isEmpty(onlineAudioUrl)) {
            return;
        }
        callRelease = false;
        String onlineAudioPath = onlineAudioMap.get(onlineAudioUrl);
        // Marks that the path was computed rather than taken from the map, so it is remembered
        // only once the file is confirmed to exist.
        boolean isStored = false;
        if (TextUtils.isEmpty(onlineAudioPath)) {
            // 如果路径为空认为是未下载，组装下载路径
            DownloadInfo audioInfo = DownloadManager.get().getDownloadInfo(onlineAudioUrl, null, null, null);
            // Appends the file type as an extension when present, matching the target path
            // download() uses, so a file fetched there is found here.
            onlineAudioPath = audioInfo.fileType != null ? audioInfo.path + audioInfo.fileType : audioInfo.path;
            isStored = true;
        }

        if (FileUtils.isFileExists(onlineAudioPath)) {
            if (isStored) {
                onlineAudioMap.put(onlineAudioUrl, onlineAudioPath);
            }
            String finalOnlineAudioPath = onlineAudioPath;
            KidsThreadUtil.runOnSubLoop(() -> {
                try {
                    // Requests release of any earlier player before the new MediaPlayer is built
                    // for this sound.
                    release();
                    onlinePlayer = new MediaPlayer();
                    onlinePlayer.setDataSource(finalOnlineAudioPath);
                    onlinePlayer.setLooping(false);

                    // With delay >= 0 the sound repeats: after each completion it restarts delay
                    // milliseconds later, e.g. delay 500 gives a half-second gap between plays.
                    if (delay >= 0) {
                        // Captures this player so a restart scheduled for it is skipped once
                        // release() or a newer play has cleared or replaced onlinePlayer.
                        MediaPlayer player = this.onlinePlayer;
                        onlinePlayer.setOnCompletionListener(mp -> {
                            Observable.timer(delay, TimeUnit.MILLISECONDS)
                                    .subscribe(aLong -> KidsThreadUtil.runOnSubLoop(() -> {
                                        MediaPlayer currentPlayer = this.onlinePlayer;
                                        if (currentPlayer != null && player == currentPlayer) {
                                            try {
                                                currentPlayer.start();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }));
                        });
                    }
                    // Preparing synchronously inside the sub-loop task means start() runs only
                    // once the data source is ready.
                    onlinePlayer.prepare();
                    onlinePlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // Records when the download was requested; playback is abandoned if the download took
            // 4 seconds or more, e.g. a file ready after 5 s stays silent but is kept for the next
            // play.
            long start = System.currentTimeMillis();
            download(onlineAudioUrl, new Runnable() {
                @Override
                public void run() {
                    // Also skipped if an activity paused meanwhile; the retry finds the path that
                    // onFinish stored in the map.
                    if (!callRelease && System.currentTimeMillis() - start < 1000 * 4) {
                        OnlineSoundManager.this.play(onlineAudioUrl, delay);
                    }
                }
            });
        }
    }

    public void release() {
        // Checked on the calling thread; the actual stop and release run on the sub loop, where
        // onlinePlayer is checked again because it may have changed before the task runs.
        if (onlinePlayer == null) {
            return;
        }
        KidsThreadUtil.runOnSubLoop(() -> {
            try {
                if (onlinePlayer != null) {
                    if (onlinePlayer.isPlaying()) {
                        onlinePlayer.stop();
                    }
                    onlinePlayer.release();
                    onlinePlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void download(String onlineAudioUrl) {
        download(onlineAudioUrl, null);
    }

    /**
     * callback runs only when a download finishes; it does not run when the file is already
     * present, or on failure, cancel or pause.
     */
    public void download(String onlineAudioUrl, Runnable callback) {
        if (TextUtils.isEmpty(onlineAudioUrl)) {
            return;
        }
        String onlineAudioPath = onlineAudioMap.get(onlineAudioUrl);
        // Downloads when the URL has no remembered path or the remembered file no longer exists.
        if (TextUtils.isEmpty(onlineAudioPath) || !FileUtils.isFileExists(onlineAudioPath)) {
            DownloadInfo audioInfo = DownloadManager.get().getDownloadInfo(onlineAudioUrl, null, null, null);
            String targetPath;
            if (audioInfo.fileType != null) {
                targetPath = audioInfo.path + audioInfo.fileType;
            } else {
                targetPath = audioInfo.path;
            }

            ResDownloadManager.getInstance().download(onlineAudioUrl, targetPath, new PackageDownloadCallback() {
                @Override
                public void onProgress(long total, long current) {

                }

                @Override
                public void onFinish(PackageDownloadInfo downloadInfo, File targetFile) {
                    KidsLogUtil.d(KidsLogTag.FILE_DOWN, "【在线音频】下载成功 ：" + downloadInfo.getUrl() + " " + downloadInfo.getTargetUrl());
                    // Records the downloaded file under its URL so later play and download calls
                    // use it directly.
                    onlineAudioMap.put(downloadInfo.getUrl(), downloadInfo.getTargetUrl());
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onCancel(PackageDownloadInfo downloadInfo) {

                }

                @Override
                public void onPause(PackageDownloadInfo downloadInfo) {

                }

                @Override
                public void onFailure(String msg, int failCode) {

                }
            });
        } else {
            L.i("downloadOnlineAudio", "已经下载过了不需要重新下载");
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Any activity pausing stops online audio and, through callRelease, keeps a download still
        // in flight from starting playback.
        callRelease = true;
        release();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
