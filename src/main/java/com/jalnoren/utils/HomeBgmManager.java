/*
 * Plays a looping background track from the app's assets with MediaPlayer and ties it to an
 * activity's lifecycle: resume enables and starts playback, pause disables and pauses, and destroy
 * releases the player and drops every bus subscription. Player creation, start, pause and release
 * are posted to a worker loop through KidsThreadUtil.runOnSubLoop. The hasCallPlay and
 * hasCallRelease flags are checked on the calling thread to drop duplicate or late requests. Bus
 * events for the music switch, a track change and device silence feed the same play and pause
 * paths. A once-a-second timer on the worker handler reports an end-of-track analytics point.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalnoren.analytics.point.color.AioCommonPoint;
import com.jalnoren.app.IPageIdentify;
import com.jalnoren.download.PackageDownloadCallback;
import com.jalnoren.download.PackageDownloadInfo;
import com.jalnoren.download.ResDownloadManager;
import com.jalnoren.managers.UserManager;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class HomeBgmManager implements LifecycleEventObserver {

    private MediaPlayer mediaPlayer;
    /**
     * False between ON_PAUSE and ON_RESUME; it blocks a start even when a play() task was already
     * queued.
     */
    private boolean playEnable = true;
    //是否已经调用 play 方法
    private boolean hasCallPlay = false;
    //是否已经调用 release 方法
    private boolean hasCallRelease = false;
    /**
     * Set only for an AppCompatActivity; _release(true) uses it to detach this observer.
     */
    private WeakReference<Activity> activityRef;
    //当前播放的音乐地址
    private String currentUrl;
    //当前播放的音乐
    private String assetsPath;
    //是否静音
    private boolean isSilent = false;
    private PlayCondition playCondition;
    //当前Activity是否共用背景音乐
    private static boolean shareBgmMode;
    //当前主页面的BGM播放器实例
    private static WeakReference<HomeBgmManager> mainHomeBgmManagerRef;

    /**
     * Reposts itself every 1000 ms until pause() or _release removes it. Example: duration 60000
     * and position 59200 leave 800, which is under 1000, so "bgm/home.mp3" is reported as "home".
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPositionTime = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                if (currentPositionTime < 1000) {
                    String assetsPath = HomeBgmManager.this.assetsPath;
                    if (!TextUtils.isEmpty(assetsPath)) {
                        // replaceAll takes regexes, so the dot is escaped; every match anywhere in
                        // the path is stripped, not only a prefix or suffix.
                        AioCommonPoint.bgmPlayEnd(assetsPath.replaceAll("bgm/", "").replaceAll("\\.mp3", ""));
                    }
                }
            }
            KidsThreadUtil.getSubHandler().postDelayed(this, 1000);
        }
    };

    public HomeBgmManager(Activity activity, String assetsPath) {
        // Default gate: sound off blocks playback; on a paint page the BGM setting decides; any
        // other page allows it.
        setPlayCondition(() -> {
            if (!UserManager.isSound()) {
                return false;
            }
            Activity curAct = ActivityManager.getDefault().getCurAct();
            if (curAct instanceof IPageIdentify.IPaintPage) {
                return UserManager.isBGM();
            }
            return true;
        });
        this.assetsPath = assetsPath;
        if (activity instanceof AppCompatActivity) {
            activityRef = new WeakReference<>(activity);
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }
        // Turning music on plays only while the activity is resumed; turning it off pauses
        // whatever the lifecycle state.
        KidsRxBus.register(this, KidsEvent.MUSIC_SWITCH, (Boolean isOpenBGM) -> {
            if (isOpenBGM && playEnable) {
                play();
            } else if (!isOpenBGM) {
                pause();
            }
        });
        // A track change runs on the worker loop. It swaps the asset path and drops the player
        // without marking the manager released, so the following play() builds a new player from
        // the new path.
        KidsRxBus.register(this, KidsEvent.BGM_SOUND_SWITCH, (String bgmAssets) -> {
            KidsThreadUtil.runOnSubLoop(() -> {
                this.assetsPath = bgmAssets;
                _release(false);
                if (playEnable) {
                    play();
                }
            });
        });
        // Stores the silence flag, so later play() calls return early until a non-silent event
        // arrives.
        KidsRxBus.registerStickyMain(this, KidsEvent.DEVICE_SILENT, (Boolean isSilent) -> {
            this.isSilent = isSilent;
            if (isSilent) {
                pause();
            } else if (playEnable) {
                play();
            }
        });
    }

    public void play() {
        // hasCallPlay stops a second start from being queued while one is pending; hasCallRelease
        // makes play() a permanent no-op after a full release.
        if (hasCallPlay || hasCallRelease || !UserManager.isSound()) {
            return;
        }
        if (playCondition != null && !playCondition.enable()) {
            return;
        }
        if (isSilent) {
            return;
        }
        // Set before posting, so a repeated play() that comes before the task runs returns at the
        // check above.
        hasCallPlay = true;
        KidsThreadUtil.runOnSubLoop(() -> {
            // A full release can land between posting and running; the flag is cleared so the
            // state stays consistent.
            if (hasCallRelease) {
                hasCallPlay = false;
                return;
            }
            // Created lazily. Looping is set before the synchronous prepare() on the worker loop.
            if (mediaPlayer == null) {
                try {
                    mediaPlayer = initPlayer();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked again here because ON_PAUSE may have arrived after play() posted this task.
            if (playEnable) {
                try {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        // Starts the end-of-track timer and posts a sticky playing state for
                        // listeners.
                        KidsThreadUtil.getSubHandler().postDelayed(timerRunnable, 1000);
                        KidsRxBus.postSticky(KidsEvent.BGM_PLAYING_STATE, true);
                    }
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            }
            hasCallPlay = false;
        });
    }

    public void pause() {
        KidsThreadUtil.runOnSubLoop(() -> {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    KidsThreadUtil.getSubHandler().removeCallbacks(timerRunnable);
                    KidsRxBus.postSticky(KidsEvent.BGM_PLAYING_STATE, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Cleared right away on the caller's thread, not inside the queued task.
        hasCallPlay = false;
    }

    /**
     * Pauses the music when it is playing, otherwise plays it (subject to the same conditions as
     * play()).
     */
    public void switchBgmState() {
        // Works on a local copy so that _release nulling the field cannot change it mid-check; an
        // isPlaying failure counts as not playing.
        MediaPlayer player = mediaPlayer;
        boolean playing = false;
        try {
            playing = player != null && player.isPlaying();
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    public void release() {
        // Unsubscribes first, then performs the permanent release path.
        KidsRxBus.unregisterAll(this);
        _release(true);
    }

    /**
     * With byActivity false (track changes) subscriptions stay and play() works again. With true
     * the manager is marked released and detached from its activity's lifecycle.
     */
    private void _release(boolean byActivity) {
        if (null != mediaPlayer) {
            // The field is nulled at once so the next play() creates a fresh player; the old one
            // is stopped and released later on the worker loop.
            MediaPlayer mPlayer = mediaPlayer;
            mediaPlayer = null;
            KidsThreadUtil.getSubHandler().removeCallbacks(timerRunnable);
            KidsThreadUtil.runOnSubLoop(() -> {
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            });
        }
        hasCallPlay = false;
        if (byActivity) {
            hasCallRelease = true;
            KidsRxBus.unregisterAll(this);
            if (activityRef != null) {
                ((AppCompatActivity) activityRef.get()).getLifecycle().removeObserver(this);
            }
        }
    }

    public void setPlayCondition(PlayCondition playCondition) {
        this.playCondition = playCondition;
    }

    public interface PlayCondition {
        boolean enable();
    }

    /**
     * Lets this instance follow another activity's lifecycle, including a full release when that
     * activity is destroyed.
     */
    public void addObserver(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }
    }

    public void removeObserver(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Unlike addObserver, destroy only detaches this anonymous observer and leaves the player and
     * subscriptions alive.
     */
    public void bindLifecycle(@NonNull Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        setPlayEnable(true);
                        play();
                        break;
                    case ON_PAUSE:
                        setPlayEnable(false);
                        break;
                    case ON_DESTROY:
                        source.getLifecycle().removeObserver(this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                setPlayEnable(true);
                play();
                break;
            case ON_PAUSE:
                setPlayEnable(false);
                break;
            case ON_DESTROY:
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Disabling also pauses. Enabling does not start playback by itself; callers follow it with
     * play().
     */
    private void setPlayEnable(boolean playEnable) {
        this.playEnable = playEnable;
        if (!playEnable) {
            pause();
        }
    }

    /**
     * 根据路劲构造playe
     */
    protected MediaPlayer initPlayer() {
        // If setting the source fails, the error is only logged and the player is still returned;
        // play() catches the failure from prepare().
        MediaPlayer mPlayer = new MediaPlayer();
        setDataSource(mPlayer, assetsPath);
        return mPlayer;
    }

    /**
     * 设置音频路径
     */
    private static void setDataSource(MediaPlayer player, String assetsPath) {
        if (null == player) {
            return;
        }
        KidsLogUtil.d(KidsLogTag.Home, "【BGM】设置数据源 assetPath = %s", assetsPath);
        AssetFileDescriptor descriptor = null;
        try {
            // openFd gives the asset's offset and length inside the packaged file, which is why
            // all three values are passed on.
            descriptor = BBModuleManager.getContext().getAssets().openFd(assetsPath);
            player.setDataSource(
                    descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength()
            );
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e, true);
        } finally {
            // The descriptor is closed in every case, including after a failed openFd, when it is
            // still null.
            IOUtil.close(descriptor);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////   以下是可在线修改的音乐逻辑   /////////////////////////
    /////////////////////////////////////////////////////////////////////////

    public interface PlayUrlGetter {
        String getUrl();
    }

    /**
     * 根据在线地址设置下载地址
     */
    private void setBgmUrl(String url) {
        // Requests after a full release or for the current URL are ignored; an empty URL falls
        // back to the local asset by rebuilding the player.
        if (hasCallRelease) {
            return;
        }
        if (TextUtils.equals(currentUrl, url)) {
            KidsLogUtil.d(KidsLogTag.Home, "【BGM】地址相同，不重新播放");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            KidsThreadUtil.runOnSubLoop(() -> {
                // The file check and the download start run on the worker loop.
                String downloadBgmPath = getBgmDownloadPath(url);
                if (com.blankj.utilcode.util.FileUtils.isFileExists(downloadBgmPath)) {
                    KidsLogUtil.d(KidsLogTag.Home, "【BGM】音频已下载，开始播放");
                    this.currentUrl = url;
                    _release(false);
                    play();
                } else {
                    KidsLogUtil.d(KidsLogTag.Home, "【BGM】音频开始下载");
                    ResDownloadManager.getInstance().download(url, downloadBgmPath, new PackageDownloadCallback() {
                        @Override
                        public void onPause(PackageDownloadInfo info) {
                        }

                        @Override
                        public void onProgress(long curOffset, long totalLenth) {
                        }

                        @Override
                        public void onCancel(PackageDownloadInfo info) {
                        }

                        @Override
                        public void onFinish(PackageDownloadInfo info, File file) {
                            KidsLogUtil.d(KidsLogTag.Home, "【BGM】下载完成 ：" + info.getUrl() + " " + info.getTargetUrl());
                            // The download may finish after the manager was released, so nothing
                            // is replayed then.
                            if (hasCallRelease) {
                                return;
                            }
                            // currentUrl is updated only on success; a failed download leaves it
                            // unchanged, so a retry with the same URL is not skipped as a
                            // duplicate.
                            currentUrl = url;
                            _release(false);
                            play();
                        }

                        @Override
                        public void onFailure(String url, int errorCode) {
                            KidsLogUtil.d(KidsLogTag.Home, "【BGM】音频下载失败: " + url);
                        }
                    });
                }
            });
        } else {
            KidsLogUtil.d(KidsLogTag.Home, "【BGM】在线音频停止，播放本地音频");
            this.currentUrl = url;
            _release(false);
            play();
        }
    }

    private String getBgmDownloadPath(String onlineUrl) {
        DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(onlineUrl, null, null, null);
        // Joins the path and the file type that DownloadManager reports for this URL.
        return downloadInfo.path + downloadInfo.fileType;
    }

    /**
     * Returns null if no main instance was set or it has been garbage-collected.
     */
    public static HomeBgmManager getMainHomeBgmManager() {
        return mainHomeBgmManagerRef != null ? mainHomeBgmManagerRef.get() : null;
    }

    public static void setMainHomeBgmManager(HomeBgmManager homeBgmManager) {
        mainHomeBgmManagerRef = new WeakReference<>(homeBgmManager);
    }

    public static boolean isShareBgmMode() {
        return shareBgmMode;
    }

    /**
     * Static, so every instance and caller shares one value.
     */
    public static void setShareBgmMode(boolean isShareBgmMode) {
        shareBgmMode = isShareBgmMode;
    }
}
