/*
 * A ring progress indicator drawn with two stroke paints: a full translucent track circle, plus a
 * white round-capped arc for the current percentage. setProgress clamps and stores the value and
 * redraws only when it changes. onDraw sizes everything from the smaller view dimension, so the
 * ring stays circular and centered.
 */
package com.ralbetec.jalnoren.color.ui.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形下载进度（0 - 100）：半透明底环 + 白色进度弧
 */
public class CircleDownloadProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CircleDownloadProgressBar(Context context) {
        this(context, null);
    }

    public CircleDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped; for example, 150 becomes 100 and -5 becomes 0.
        int value = Math.max(0, Math.min(100, progress));
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has a size.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the side, and the oval is inset by half the stroke so the line
        // stays fully inside the view. For example, a 100 x 60 view gives size 60, stroke 6, and
        // an oval from (23, 3) to (77, 57).
        float stroke = size / 10f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps 3.6 degrees per percent.
        canvas.drawArc(rect, -90, 360f * progress / 100f, false, progressPaint);
    }
}
