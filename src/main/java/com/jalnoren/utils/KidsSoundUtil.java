/*
 * Plays sounds from raw resource ids or audio paths through MediaPlayer and groups the live
 * players under a scope key so they can be stopped together. play() first checks the input, every
 * Predicate and the per-raw play limit. It then registers a SoundPlayer under the scope and, on
 * the sub loop, stops the previous player unless the raw id is special, and starts the new one.
 * Each player reports its end through CallBack, which also removes it from its scope list. The
 * singleton registers for activity lifecycle callbacks, and pausing an activity releases the
 * players under that activity's scope.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class KidsSoundUtil implements Application.ActivityLifecycleCallbacks {

    private static KidsSoundUtil INSTANCE;

    public static KidsSoundUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (KidsSoundUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KidsSoundUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Maps a scope key to the players started under it that have not yet finished. Keys come from
     * getScope, so an Activity and a null scope that resolves to that same activity share one
     * list.
     */
    private final Map<Object, CopyOnWriteArrayList<SoundPlayer>> playerMap = new ConcurrentHashMap();

    /**
     * Holds, per raw id, how many times it has played. It is written only for ids that have a
     * limit, and no method here resets it.
     */
    private final SparseIntArray playCountArray = new SparseIntArray();

    /**
     * Holds the play limit per raw id. SparseIntArray.get returns 0 for an absent id, and 0 or
     * less means no limit.
     */
    private final SparseIntArray playMaxCountArray = new SparseIntArray();

    /**
     * Holds the player started most recently. Every read and write of it happens inside a task
     * passed to runOnSubLoop.
     */
    private SoundPlayer lastPlayer;

    private final List<Predicate> predicateList = new ArrayList<>();

    /**
     * Raw ids in this set may overlap other sounds: starting one neither stops lastPlayer nor
     * releases the shared MediaPlayer. The set is static.
     */
    private static final HashSet<Integer> specialAudioRawSet = new HashSet<>();

    /**
     * Registration happens only when the app context is an Application; otherwise pauses never
     * release players here.
     */
    private KidsSoundUtil() {
        Context appContext = BBHelper.getAppContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        }
    }

    public void setMaxPlayCount(int audioRawId, int maxCount) {
        playMaxCountArray.put(audioRawId, maxCount);
    }

    public void addPredicate(Predicate predicate) {
        this.predicateList.add(predicate);
    }

    public void addSpecialAudioRaw(int specialAudioRaw) {
        if (!specialAudioRawSet.contains(specialAudioRaw)) {
            specialAudioRawSet.add(specialAudioRaw);
        }
    }

    /**
     * A null scope falls back to the current activity. Any Context becomes its toString(), and
     * when there is no activity at all the empty string becomes the shared key.
     */
    @NonNull
    private Object getScope(Object scope) {
        if (scope == null) {
            scope = ActivityManager.getDefault().getCurAct();
        }
        if (scope instanceof Context) {
            scope = scope.toString();
        } else if (scope == null) {
            scope = "";
        }
        return scope;
    }

    static HashSet getSpecialAudioRawSet() {
        return specialAudioRawSet;
    }

    /**
     * The scope list is removed first, so the callbacks fired by stopAndRelease find no list to
     * remove from. Clearing lastPlayer stops a later play from stopping a player that was already
     * released.
     */
    public void release(@NonNull Object scope) {
        KidsThreadUtil.runOnSubLoop(() -> {
            Object finalScope = getScope(scope);
            List<SoundPlayer> list = playerMap.remove(finalScope);
            if (list != null && !list.isEmpty()) {
                for (SoundPlayer soundPlayer : list) {
                    soundPlayer.stopAndRelease();

                    //上一个音乐是正在释放的音乐，则清除，不影响后续播放
                    if (lastPlayer == soundPlayer) {
                        lastPlayer = null;
                    }

                }
            }
        });
    }

    /**
     * Each scope is released asynchronously on the sub loop. Iterating the ConcurrentHashMap key
     * set while those removals run does not throw.
     */
    public void releaseAll() {
        for (Object scope : playerMap.keySet()) {
            release(scope);
        }
    }

    public void play(int raw) {
        play(null, raw, null, null);
    }

    public void play(String audioPath) {
        play(null, 0, audioPath, null);
    }

    public void play(@Nullable Object scope, final int raw) {
        play(scope, raw, null, null);
    }

    public void play(@Nullable Object scope, final String audioPath) {
        play(scope, 0, audioPath, null);
    }

    /**
     * All the shorter overloads end here. A non-empty audioPath wins over raw for what is played,
     * but the play limit is still keyed by raw.
     */
    public void play(@Nullable Object scope, final int raw, String audioPath, @Nullable CallBack callBack) {
        try {
            // A rejected play reports true, which matches the CallBack contract for unmet
            // conditions.
            Runnable callBackRunnable = () -> {
                if (callBack != null) {
                    callBack.onComplete(true);
                }
            };

            //播放参数合理性检测，如果不合理，则不执行
            if (raw == 0 && TextUtils.isEmpty(audioPath)) {
                callBackRunnable.run();
                return;
            }

            //通过各个Predicate检测音效是否可播放：是则继续执行，否则终止
            for (Predicate predicate : predicateList) {
                if (!predicate.isEnable(raw, audioPath)) {
                    callBackRunnable.run();
                    return;
                }
            }

            //判断播放次数
            int count = 0;
            // Example: after setMaxPlayCount(r, 2), the first two calls store 1 and then 2, and
            // the third call sees 2 >= 2 and is rejected.
            if (raw != 0) {
                int maxCount = playMaxCountArray.get(raw);
                //指定了最大播放次数时，需要进行播放次数检测
                if (maxCount > 0) {
                    count = playCountArray.get(raw);
                    //播放次数大于或等于指定的最大播放次数时，不再进行播放
                    if (count >= maxCount) {
                        callBackRunnable.run();
                        return;
                    }
                    //播放次数+1
                    count++;
                }
            }

            //添加到播放器map中
            Object finalScope = getScope(scope);
            CopyOnWriteArrayList<SoundPlayer> rawList = playerMap.get(finalScope);
            if (rawList == null) {
                rawList = new CopyOnWriteArrayList();
                playerMap.put(finalScope, rawList);
            }

            //更新已播放次数
            if (count > 0) {
                playCountArray.put(raw, count);
            }

            SoundPlayer soundPlayer;
            if (TextUtils.isEmpty(audioPath)) {
                soundPlayer = new SoundPlayer(raw);
            } else {
                soundPlayer = new SoundPlayer(audioPath);
            }

            SoundPlayer finalSoundPlayer = soundPlayer;
            // The lastPlayer reset is posted back to the sub loop, so that field is only touched
            // there.
            soundPlayer.callBack = finish -> {
                //移除播放器
                CopyOnWriteArrayList<SoundPlayer> list = playerMap.get(finalScope);
                if (list != null) {
                    list.remove(finalSoundPlayer);
                }
                if (callBack != null) {
                    callBack.onComplete(finish);
                }

                //播放结束，从last获取后指向null
                KidsThreadUtil.runOnSubLoop(() -> {
                    if (lastPlayer == finalSoundPlayer) {
                        lastPlayer = null;
                    }
                });

            };
            // The player is added before the sub-loop task starts it, so release() of this scope
            // can find it even before it has started.
            rawList.add(soundPlayer);

            KidsThreadUtil.runOnSubLoop(() -> {
                //不是特殊音乐，则"开始播放"前停止上个音乐
                if (lastPlayer != null && !specialAudioRawSet.contains(raw)) {
                    lastPlayer.stopAndRelease();
                }

                //记录当前播放的音乐
                lastPlayer = finalSoundPlayer;

                finalSoundPlayer.play();
            });

        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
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

    /**
     * Pausing releases the players stored under this activity's toString() key.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        release(activity);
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


    /**
     * 播放音乐回调
     */
    public interface CallBack {

        /**
         * 播放结束：未满足播放条件、播放过程中报错、播放完成、被停止时回调
         *
         * @param result 未满足播放条件或播放出错时为true，播放完成或被停止时为false
         */
        void onComplete(boolean result);

    }


    /**
     * Every registered predicate must return true. The first false rejects the play and fires the
     * callback with true.
     */
    public interface Predicate {

        /**
         * 判断播放参数是否可用
         *
         * @param raw       音效ID
         * @param audioPath 音效地址
         * @return true:有资格播放、false:没有资格播放
         */
        boolean isEnable(int raw, String audioPath);

    }

    /**
     * Wraps one MediaPlayer for a single play. Once finish has run, the finished flag stops any
     * later error, completion or stop from reporting again.
     */
    private static class SoundPlayer {

        //播放器
        private MediaPlayer mediaPlayer;
        // 公用播放器
        static MediaPlayer sharedPlayer;
        //播放回调
        CallBack callBack;
        //开始播放时间
        long startTime;
        //是否已回调结束
        boolean finished = false;

        /**
         * Stays 0 for players built from a path, and the special-set checks then compare against
         * 0.
         */
        int audioRawId;
        String audioPath;

        public SoundPlayer(int audioRawId) {
            this.audioRawId = audioRawId;
        }

        SoundPlayer(String audioPath) {
            this.audioPath = audioPath;
        }

        private void notifyComplete(boolean result) {
            this.callBack.onComplete(result);
        }

        /**
         * Returning false makes MediaPlayer also call the completion listener. That second finish
         * is ignored because finished is already set.
         */
        private boolean onError(MediaPlayer player, int what, int extra) {
            finish(true);
            return false;
        }

        private void onCompletion(MediaPlayer player) {
            finish(false);
        }

        void releasePlayer(MediaPlayer player) {
            if (player != null) {
                try {
                    player.stop();
                    player.release();
                } catch (Exception e) {
                }
            }
        }

        /**
         * The player is released before finish runs. releasePlayer ignores a null player, which is
         * the case when the sound never started.
         */
        void stopAndRelease() {
            releasePlayer(mediaPlayer);
            finish(false);
        }

        /**
         * finished is set right after the post, so it blocks repeat calls even before the
         * main-thread callback has run.
         */
        void finish(boolean result) {
            if (!finished && callBack != null) {
                KidsThreadUtil.executeMain(() -> {
                    notifyComplete(result);
                });
                finished = true;
            }
        }

        /**
         * Each new player becomes the static sharedPlayer. A non-special player first stops and
         * releases the previous shared one. If MediaPlayer.create returns null, setting the
         * listener throws, the exception is printed and null is returned.
         */
        MediaPlayer createPlayer() {
            MediaPlayer player = null;
            try {
                if (!TextUtils.isEmpty(audioPath)) {
                    //音频地址
                    player = MediaPlayer.create(BBModuleManager.getContext(), Uri.parse(audioPath));
                } else {
                    //资源文件
                    player = MediaPlayer.create(BBModuleManager.getContext(), audioRawId);
                }
                if (sharedPlayer != null && (!KidsSoundUtil.getSpecialAudioRawSet().contains(audioRawId))) {
                    releasePlayer(sharedPlayer);
                }
                sharedPlayer = player;
                player.setOnErrorListener((mp, what, extra) -> {
                    return onError(mp, what, extra);
                });
                player.setOnCompletionListener(mp -> {
                    onCompletion(mp);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return player;
        }

        /**
         * When the main UI is not in the foreground, nothing plays and no CallBack fires, so the
         * player stays in its scope list until it is released. A failure to start, including a
         * null player, ends in finish(true).
         */
        void play() {
            if (!KidsAppUtil.isMainOnForeground()) {
                return;
            }
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = createPlayer();
                }
                mediaPlayer.start();
                startTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                finish(true);
            }
        }
    }
}
