// Stand-in for libpag (org.libpag.PAGImageView; the native renderer cannot load on a JVM): a plain
// View that draws nothing but keeps PAG's playback state and listener order. play() reports start,
// then steps frames on the main thread (the composition's nominal duration at the frame rate) with
// update callbacks, reports repeat at each loop end and end after repeatCount loops (0 or less:
// loop forever); pause() while playing reports cancel.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGImageView extends View {

    public interface PAGImageViewListener {
        void onAnimationStart(PAGImageView view);

        void onAnimationEnd(PAGImageView view);

        void onAnimationCancel(PAGImageView view);

        void onAnimationRepeat(PAGImageView view);

        void onAnimationUpdate(PAGImageView view);
    }

    private final List<PAGImageViewListener> listeners = new ArrayList<>();
    private Handler handler;
    private PAGComposition composition;
    private String path;
    private float frameRate = 30f;
    private int repeatCount = 1;
    /**
     * The scale mode is only stored and read back here, so it changes nothing on screen, whereas
     * libpag uses it to fit the content into the view.
     */
    private int scaleMode = 2;
    private int currentFrame;
    private int playedCount;
    private boolean playing;
    private final Runnable step = this::step;

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    /** Loads a file path or an "assets://" path; false when nothing could be loaded. */
    public boolean setPath(String path) {
        this.path = path;
        PAGFile file = null;
        if (path != null && path.startsWith("assets://")) {
            file = PAGFile.Load(getContext().getAssets(), path.substring("assets://".length()));
        } else if (path != null) {
            file = PAGFile.Load(path);
        }
        setComposition(file);
        return file != null;
    }

    public String getPath() {
        return path;
    }

    public void setComposition(PAGComposition composition) {
        setComposition(composition, 30f);
    }

    public void setComposition(PAGComposition composition, float frameRate) {
        this.composition = composition;
        this.frameRate = frameRate > 0 ? frameRate : 30f;
        currentFrame = 0;
        if (composition == null && playing) {
            pause();
        }
        invalidate();
    }

    public PAGComposition getComposition() {
        return composition;
    }

    /**
     * This stub's PAGFile never decodes the file, so its duration is always the nominal one
     * second; at the default 30 fps any loaded file therefore gives 30 frames, while libpag takes
     * the frame count from the file itself.
     */
    public int numFrames() {
        if (composition == null) return 0;
        return Math.max(1, Math.round(composition.duration() * frameRate / 1_000_000f));
    }

    public int currentFrame() {
        return currentFrame;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int frame) {
        int frames = numFrames();
        currentFrame = frames == 0 ? 0 : Math.max(0, Math.min(frame, frames - 1));
        invalidate();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addListener(PAGImageViewListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PAGImageViewListener listener) {
        listeners.remove(listener);
    }

    public void play() {
        if (playing || composition == null) return;
        playing = true;
        playedCount = 0;
        for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        handler().postDelayed(step, frameDelay());
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler().removeCallbacks(step);
        for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(this);
    }

    /** Redraws the current frame; false when there is nothing to draw. */
    public boolean flush() {
        invalidate();
        return composition != null;
    }

    private long frameDelay() {
        return Math.max(1L, Math.round(1000f / frameRate));
    }

    private void step() {
        if (!playing) return;
        currentFrame++;
        flush();
        for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationUpdate(this);
        if (!playing) return;
        if (currentFrame >= numFrames() - 1) {
            playedCount++;
            if (repeatCount > 0 && playedCount >= repeatCount) {
                playing = false;
                for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(this);
                return;
            }
            currentFrame = 0;
            for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationRepeat(this);
        }
        if (playing) handler().postDelayed(step, frameDelay());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler().removeCallbacks(step);
            handler().postDelayed(step, frameDelay());
        }
    }

    /** Stepping stops while detached and goes on when attached again. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler().removeCallbacks(step);
    }
}
