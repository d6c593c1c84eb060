/*
 * Draws a rounded loading bar on a SeekBar whose 0–100 progress is driven by an ObjectAnimator and
 * never by touch. setLoadingProgress() accepts only targets above the last accepted one and
 * animates from the progress currently shown; reset() brings the bar back to zero. onDraw() does
 * not call super.onDraw, so it paints a white rounded background, a gradient fill up to the
 * current progress, two outlines and, when enabled, a centered percent label.
 */
package com.ralbetec.jalnoren.color.ui.view;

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

import com.superdo.magina.autolayout.AutoLayout;

public class ThemeProgressView extends SeekBar {

    private Paint paint;
    private float round;
    /**
     * The last accepted target rather than the value shown; new targets are compared against it so
     * the bar only moves forward.
     */
    private int lastProgress = 0;
    private int progressPadding;//进度的边距
    private ObjectAnimator progressAnimator;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false drops every touch, so the bar cannot be dragged.
        return false;
    }

    public ThemeProgressView(Context context) {
        super(context);
        init();
    }

    public ThemeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //画矩形的颜色
        paint.setColor(0xFFFFF0FF);
        round = 33 * AutoLayout.getUnitSize();
        progressPadding = (int) (10.5 * AutoLayout.getUnitSize());
    }

    /**
     * The three tests reduce to accepting only targets above lastProgress, since a target of 0
     * fails the first test when lastProgress is 0 and the third otherwise; e.g. with last 40,
     * target 30 is ignored and target 80 animates.
     */
    public void setLoadingProgress(int targetProgress, long duration) {
        if ((targetProgress != 0 || lastProgress != 0) &&
                (targetProgress == 0 || targetProgress > lastProgress) &&
                !(targetProgress == 0 && lastProgress > 0)) {
            if (duration == 0) {
                // A zero duration jumps directly, leaving lastProgress and any running animator as
                // they were.
                setProgress(targetProgress);
            } else {
                cancel();
                if (targetProgress == 0) {
                    lastProgress = 0;
                } else {
                    // Starting from the value shown lets an interrupted animation carry on
                    // smoothly from where it stopped.
                    lastProgress = getProgress();
                }
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                progressAnimator = ObjectAnimator.ofInt(this, "progress", lastProgress, targetProgress);
                progressAnimator.setAutoCancel(true);
                progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());//在动画开始与结束的地方速率改变比较慢，在中间的时候加速
                progressAnimator.setDuration(duration);
                progressAnimator.start();
                // Stored as the target at once, so a second call during the animation must exceed
                // this target.
                lastProgress = targetProgress;
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Nonzero progress up to 5 is drawn as 5 so the fill stays visible; the label still shows
        // the real value.
        int progress = getProgress();
        //最小进度为5
        if (progress > 0 && progress <= 5) {
            progress = 5;
        }
        // Fill spans the inner width, e.g. width 300, padding 10 and progress 50 give 10 + 280 ×
        // 0.5 = 150.
        float right = progressPadding + (this.getWidth() - progressPadding * 2) * progress / 100f;
        paint.setShader(null);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);//设置填充
        //先绘制底色背景
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), round, round, paint);
        // 绘制Loading 进度
        getLinearGradient(progress);
        paint.setStyle(Paint.Style.FILL);//设置填充
        // The fill uses the gradient from getLinearGradient, with a radius of half the height, so
        // its ends are fully rounded.
        canvas.drawRoundRect(progressPadding, progressPadding, right, getHeight() - progressPadding, getHeight() / 2f, getHeight() / 2f, paint);

        int strokeWidth = (int) (3 * AutoLayout.getUnitSize());
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFF645C73);
        paint.setStyle(Paint.Style.STROKE);//设置空心
        canvas.drawRoundRect(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, round, round, paint);
        int strokeWidth1 = (int) (10 * AutoLayout.getUnitSize());
        // The inner outline, inset by 10 units, uses half the outer outline's stroke width.
        strokeWidth = strokeWidth / 2;
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFF645C73);
        paint.setStyle(Paint.Style.STROKE);//设置空心
        canvas.drawRoundRect(strokeWidth1, strokeWidth1, getWidth() - strokeWidth1, getHeight() - strokeWidth1, round, round, paint);
        if (!isShowProgressText()) {
            // 不需要绘制百分比文字
            return;
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);//设置实心
        paint.setColor(0xCC645C73);
        paint.setTextSize(getHeight() * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);//设置居中对齐
        // Moving the baseline by half of descent plus ascent centers the text vertically.
        canvas.drawText(getProgress() + "%", getWidth() / 2f, (getHeight() / 2f) - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
    }

    public boolean isShowProgressText() {
        return showProgressText;
    }

    private boolean showProgressText = false;

    /**
     * 暂停进度条动画
     */
    public void pause() {
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
    }

    /**
     * 重置进度条
     */
    public void reset() {
        // After cancel(), the zero target is rejected by setLoadingProgress, so setProgress(0) and
        // clearing lastProgress do the actual reset.
        cancel();
        setLoadingProgress(0, 0);
        setProgress(0);
        lastProgress = 0;
    }


    /**
     * 取消进度条动画
     */
    public void cancel() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer drives a detached view.
        cancel();
    }

    /**
     * 设置Loading 进度的渐变色
     */
    private void getLinearGradient(int progress) {
        // The gradient spans only the filled part, so its colors stretch as progress grows.
        float right = progressPadding + (this.getWidth() - progressPadding * 2) * progress / 100f;
        // 左上角到右下角的照射
        Shader shader = new LinearGradient(progressPadding, progressPadding, right, getHeight() - progressPadding,
                new int[]{0xFFFFF1B9, 0xFFFDCEE8}, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

}
