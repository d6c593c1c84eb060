/*
 * Draws a dimming overlay across the view and clears a rounded hole in it around a square region.
 * highlightView waits for the target's next layout and turns the target's center, in window
 * coordinates, into a size-by-size square. It then calls showHighlight, which stores the bounds
 * and the callback, puts an invisible touch view over the square and starts a 300 ms animator.
 * Each frame stores the progress and redraws. onDraw fades the overlay in while the hole shrinks
 * from wide to the square. The square is computed in window coordinates but drawn in this view's
 * own coordinates, so the two line up only when this view starts at the window's top-left.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view;

import dimen.DimenUtil;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 引导背景
 */
public class GuideBackgroundView extends FrameLayout {

    private Paint paint;
    private PorterDuffXfermode clearXfermode;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Only the RGB channels matter, because onDraw replaces the alpha on every frame.
     */
    private int overlayColor = 0x99000000;
    /**
     * Zero means nothing is highlighted, so onDraw draws only the overlay and skips both the layer
     * and the hole.
     */
    private int highlightSize = 0;
    private TouchCallback callback;
    /**
     * Stays at 0 until an animation runs, so the overlay is fully transparent before
     * showHighlight.
     */
    private float animationProgress;
    private ImageView touchView;

    public GuideBackgroundView(Context context) {
        super(context);
        init();
    }

    public GuideBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default, so without this call nothing would be painted.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // With CLEAR, the rounded rect erases pixels instead of painting them, and that opens the
        // hole.
        paint.setXfermode(clearXfermode);
    }

    public void setBlur(int blurSize) {
        // Softens the edge of the hole. BlurMaskFilter requires a radius greater than zero.
        paint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * 显示高亮
     *
     * @param size       高亮区域的边长
     * @param targetView 以其中心为高亮中心的View
     * @param callback   点击高亮区域的回调
     */
    public void highlightView(int size, final View targetView, TouchCallback callback) {
        // Waiting for a layout pass makes the target's size and window location valid. If the
        // target is already laid out, nothing happens until its next layout.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so later layout passes do not start the highlight again.
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                targetView.getLocationInWindow(location);
                int x = location[0] + targetView.getWidth() / 2;
                int y = location[1] + targetView.getHeight() / 2;
                // For example, a 100x60 target at window position (40, 200) with size 120 has its
                // center at (90, 230), giving a square from 30 to 150 across and 170 to 290 down.
                int left = x - (size / 2);
                int top = y - (size / 2);
                int right = left + size;
                int bottom = top + size;
                showHighlight(size, left, top, right, bottom, callback);
            }
        });
    }

    public void showHighlight(int size, int left, int top, int right, int bottom, TouchCallback callback) {
        this.callback = callback;
        this.highlightSize = size;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // The touch area is ready at once, while the hole is still opening.
        addTouchView();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> updateProgress(animation));
        animator.start();
    }

    private void updateProgress(ValueAnimator animation) {
        animationProgress = animation.getAnimatedFraction();
        postInvalidate();
    }

    private void addTouchView() {
        // Removes the earlier touch view, so repeated calls leave only one.
        if (touchView != null) {
            removeView(touchView);
        }
        // The touch area reaches a scaled 10 units past each side. At scale 2 with a 120 square,
        // the margin is 20 and the touch view is 160 pixels wide.
        int margin = (int) (DimenUtil.getScale() * 10);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.right - this.left + 2 * margin, this.bottom - this.top + 2 * margin);
        touchView = new ImageView(getContext());
        touchView.setX(this.left - margin);
        touchView.setY(this.top - margin);
        addView(touchView, layoutParams);
        // The ImageView has no drawable, so it shows nothing while it catches taps over the hole.
        touchView.setOnTouchListener(new ViewTouchListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int id = 0;
        if (highlightSize > 0) {
            // The offscreen layer makes CLEAR erase only the overlay drawn into it, not whatever
            // lies beneath this view.
            id = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        // Alpha rises linearly from 0 to 0x99. For example, a progress of 0.5 gives 153 * 0.5,
        // which truncates to 76.
        overlayColor = Color.argb((int) (animationProgress * 0x99), Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor));
        canvas.drawColor(overlayColor);
        if (highlightSize > 0) {
            // The hole starts one width larger on every side and shrinks to the stored bounds.
            // With a 120 square at progress 0.25, the offset is 90 and the rect is 300 wide.
            float offset = (this.right - this.left) * (1 - animationProgress);
            float left = this.left - offset;
            float right = this.right + offset;
            float top = this.top - offset;
            float bottom = this.bottom + offset;
            // The radius is half the width, so a square hole is drawn as a circle.
            float newRadius = (right - left) / 2;
            canvas.drawRoundRect(left,
                    top,
                    right,
                    bottom,
                    newRadius, newRadius, paint);
            if (id > 0) {
                // Restoring the layer composites the overlay, with its hole, onto the canvas.
                canvas.restoreToCount(id);
            }
        }
    }

    private class ViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN reaches the callback, so one tap gives one call with raw screen
            // coordinates.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (callback != null) {
                    callback.onTouchAt(v, event.getRawX(), event.getRawY());
                }
            }
            // Returning true for every event consumes the whole gesture, so views beneath the
            // touch area receive none of it.
            return true;
        }
    }

    public interface TouchCallback {
        void onTouchAt(View touchView, float x, float y);
    }

}
