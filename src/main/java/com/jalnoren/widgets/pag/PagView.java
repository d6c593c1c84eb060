/*
 * PAG image view that reads its repeat count, asset path and auto-play from XML attributes. On
 * Android Q and below it ties playback to the hosting AppCompatActivity lifecycle: it pauses on
 * ON_PAUSE, plays again on ON_RESUME if it was playing, holds back play() calls made while not
 * resumed until the next resume, and ignores invalidate for 500 ms after a resume. It records the
 * current file under the key "pagFile" through FirebasePao.setCustomKey. setCustomRelease stops
 * flush until a new composition is set.
 */
package com.jalnoren.widgets.pag;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalnoren.R;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.log.KidsLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGImageView;

/**
 * PAG 基于AE制作高效的骨骼动画
 * <p>
 * pag_loop_count: 播放次数  0代表无限循环
 * <p>
 * pag_source: pag文件路径 assets下路径
 * <p>
 * pag_auto_play: 是否自动播放
 */
public class PagView extends PAGImageView implements LifecycleEventObserver {
    /**
     * Evaluated once per process; above Q every lifecycle branch is skipped and play goes straight
     * to the superclass.
     */
    private static final boolean sEnableLifecyclePlayAnim = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;

    public PagView(Context context) {
        this(context, null);
    }

    public PagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagView);
        // Defaults to 0, which the class doc treats as infinite looping.
        int loopCount = typedArray.getInt(R.styleable.PagView_pag_loop_count, 0);
        setRepeatCount(loopCount);

        String source = typedArray.getString(R.styleable.PagView_pag_source);
        if (!TextUtils.isEmpty(source)) {
            setAssetsPath(source);
            // Auto-play defaults to true but is read only when a source is set.
            boolean isAutoPlay = typedArray.getBoolean(R.styleable.PagView_pag_auto_play, true);
            if (isAutoPlay) {
                play();
            }
        }
        typedArray.recycle();

        // Registers only when the context itself is an AppCompatActivity; a wrapped context does
        // not register.
        if (sEnableLifecyclePlayAnim && (context instanceof AppCompatActivity)) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Same registration on demand; LifecycleRegistry ignores an observer that is already added, so
     * calling this after init has registered does not add a second one.
     */
    public void addObserver(Context context) {
        if (sEnableLifecyclePlayAnim && (context instanceof AppCompatActivity)) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * 前后台变换发生时，onResume之后500ms内的 invalidate 做忽略处理
     */
    @Override
    public void invalidate() {
        // A resumeTime of 0 means no suppression window is open; for example, after a resume at
        // 10000 ms an invalidate at 10300 is dropped, and one at 10600 goes through and clears
        // resumeTime.
        if (sEnableLifecyclePlayAnim && resumeTime != 0) {
            if (SystemClock.uptimeMillis() - resumeTime < 500) { // onResume之后500ms内的invalidate全部忽略
                return;
            } else {
                resumeTime = 0;
            }
        }
        super.invalidate();
    }

    /**
     * 设置资源文件的路径
     *
     * @param path assets下 pag文件的路径
     */

    public void setAssetsPath(String path) {
        FirebasePao.setCustomKey("pagFile", path); // Firebasepao记录播放pag路径
        setPath(getAssetsPath(path));
    }

    private String getAssetsPath(String path) {
        return "assets://" + path;
    }


    @Override
    public void setComposition(PAGComposition composition, float frameRate) {
        super.setComposition(composition, frameRate);
        FirebasePao.setCustomKey("pagFile", composition instanceof PAGFile ? ((PAGFile) composition).path() : "pagComposition"); // Firebasepao记录播放pag路径
        // A new composition clears the custom-release state so flush draws again.
        customRelease.set(false);

    }

    public void setCustomRelease() {
        customRelease.set(true);
    }

    /**
     * While true, flush returns false without drawing, until the next setComposition.
     */
    private final AtomicBoolean customRelease = new AtomicBoolean(false);

    /**
     * 重写父类的flush方法，自定义释放后不再刷新，并捕获父类flush中的异常
     */
    @Override
    public boolean flush() {
        // Exceptions from the superclass flush are logged and reported as false instead of
        // propagating.
        try {
            if (customRelease.get()) {
                return false;
            }
            return super.flush();
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e, false);
        }
        return false;
    }


    /**
     * 处理生命周期兼容
     */
    private boolean isResume = false;
    /**
     * Playing state captured at ON_PAUSE, used to decide whether ON_RESUME restarts playback.
     */
    private boolean onPauseIsPlaying = false;
    /**
     * Deferred play() from a call made while not resumed; cleared by pause() and after it runs.
     */
    private Runnable delayOnResumePlay = null;
    private long resumeTime = 0; // 记录onResume的时间

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumeTime = SystemClock.uptimeMillis();
            isResume = true;
            // Restarting paused playback takes priority over a deferred play request.
            if (onPauseIsPlaying) {
                play();
            } else if (delayOnResumePlay != null) {
                delayOnResumePlay.run();
                delayOnResumePlay = null;
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            isResume = false;
            onPauseIsPlaying = isPlaying();
            // Clearing resumeTime closes any suppression window while the activity is paused.
            resumeTime = 0;
            // The overridden pause() also drops any deferred play.
            pause();
        } else if (event == Lifecycle.Event.ON_DESTROY && getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // An explicit pause cancels a pending deferred play so it cannot start on the next resume.
        delayOnResumePlay = null;
    }

    @Override
    public void play() {
        if (!sEnableLifecyclePlayAnim) {
            super.play();
            return;
        }
        // Plays at once when resumed, or when the context is not an AppCompatActivity and so no
        // resume event will arrive.
        if (isResume || !(getContext() instanceof AppCompatActivity)) {
            super.play();
        } else {
            // Repeated calls replace the runnable, so at most one deferred play is pending.
            delayOnResumePlay = () -> {
                super.play();
                delayOnResumePlay = null;
            };
        }
    }

}
