/*
 * Clips the image to a circle. The circle's path is rebuilt each time the view's size changes, and
 * it is applied around the base draw in every onDraw.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to the largest circle that fits its bounds.
 */
public class FitCircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public FitCircleImageView(Context context) {
        this(context, null);
    }

    public FitCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The circle is centred with a radius of half the shorter side. For a 200x120 view the
        // centre is (100, 60) and the radius is 60, so everything outside the middle 120-pixel
        // square is cut off.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on the same canvas is
        // not cut to the circle.
        canvas.restoreToCount(save);
    }
}
