/*
 * Draws a progress bar that ignores touches, using SeekBar's progress value and moving it with an
 * ObjectAnimator on the progress property. animateTo only raises the target, apart from moves to
 * 0, and each animation starts from wherever the bar currently is. reset jumps straight back to 0.
 * onDraw paints a white rounded background, a gradient fill sized to the progress, and two
 * outlines.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view;

import dimen.DimenUtil;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

public class ThemeProgressView extends SeekBar {
    private Paint paint;
    private float radius;
    private int padding;
    /**
     * Last value requested through animateTo; non-zero requests at or below it are ignored.
     */
    private int targetProgress = 0;
    private ObjectAnimator progressAnimator;

    public ThemeProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ThemeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ThemeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xfffff0ff);
        radius = DimenUtil.getScale() * 33.0F;
        padding = (int) (DimenUtil.getScale() * 10.5);
    }

    public void reset() {
        // Duration 0 moves the bar to 0 at once; targetProgress is cleared afterwards because the
        // immediate path leaves it unchanged.
        animateTo(0, 0);
        targetProgress = 0;
    }

    public void animateTo(int progress, long duration) {
        if (progress == 0 && targetProgress == 0) {
            return;
        }
        // Keeps progress rising: after animateTo(80), a request for 20 is dropped while 100 goes
        // ahead.
        if (progress != 0 && progress <= targetProgress) {
            return;
        }
        if (duration == 0) {
            cancelAnimation();
            setProgress(progress);
            return;
        }
        cancelAnimation();
        if (progress == 0) {
            targetProgress = 0;
        } else {
            // Starts from the bar's current position, where a cancelled animation left it: if a
            // climb to 80 stops at 45, the new animation to 100 runs from 45.
            targetProgress = getProgress();
        }
        progressAnimator = ObjectAnimator.ofInt(this, "progress", targetProgress, progress);
        // Auto-cancel stops another ObjectAnimator on this view's progress property when this one
        // starts.
        progressAnimator.setAutoCancel(true);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(duration);
        progressAnimator.start();
        targetProgress = progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores touches, so the user cannot drag the bar.
        return false;
    }

    public void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    public void pauseAnimation() {
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running animator is stopped once the view leaves the window, so it no longer drives
        // this view.
        cancelAnimation();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Right edge of the fill inside the padding: with width 300 and padding 10, progress 50
        // gives 10 + 280 × 0.5 = 150; at 0 the fill has no width.
        float progressOffset = padding + (getWidth() - padding * 2) * getProgress() / 100f;
        // 边框背景
        paint.setShader(null);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        // 进度
        Shader shader = new LinearGradient(
                padding, padding, progressOffset, getHeight() - padding,
                new int[]{0xfffff1b9, 0xfffdcee8}, null, Shader.TileMode.CLAMP
        );
        // The gradient is rebuilt on every draw because its end point follows the fill's right
        // edge.
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        // A corner radius of half the height gives the fill round ends.
        canvas.drawRoundRect(padding, padding, progressOffset, getHeight() - padding, getHeight() / 2f, getHeight() / 2f, paint);
        int stockWidth = (int) (DimenUtil.getScale() * 3.0F);
        paint.setShader(null);
        paint.setStrokeWidth(stockWidth);
        paint.setColor(0xff645c73);
        paint.setStyle(Paint.Style.STROKE);
        // The outer outline is inset from the edges by its stroke width.
        canvas.drawRoundRect(stockWidth, stockWidth, getWidth() - stockWidth, getHeight() - stockWidth, radius, radius, paint);

        //内框
        int brd = (int) (DimenUtil.getScale() * 10.0F);
        int inWidth = stockWidth / 2;
        paint.setShader(null);
        paint.setStrokeWidth(inWidth);
        paint.setColor(0xff645c73);
        paint.setStyle(Paint.Style.STROKE);
        // The inner outline uses half the stroke width, is inset by 10 scaled units, and keeps the
        // outer corner radius.
        canvas.drawRoundRect(brd, brd, getWidth() - brd, getHeight() - brd, radius, radius, paint);
    }
}
