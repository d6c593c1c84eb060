/*
 * Draws a horizontal bar shaded across lightness variants of one color, with a round thumb, and
 * reports the color under the thumb while the user drags. A touch sets value, a fraction from 0 to
 * 1 along the bar. updateValue passes the base color and that fraction to
 * ColorUtil.adjustLightness and hands the result to the listener. setColor and size changes both
 * go through rebuildBitmap, which sizes the bar from the view height and paints the gradient into
 * an offscreen bitmap that onDraw copies on each frame.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalnoren.ralbetec.jalnoren.color.util.ColorUtil;

import ThemeEvent.PaletteEvent;
import ThemeEvent.TrackManager;
import dimen.DimenUtil;

public class ColorSlider extends FrameLayout {
    /**
     * Height of the bar bitmap, recomputed by rebuildBitmap as two thirds of the radius.
     */
    protected int bitmapHeight = 5;
    /**
     * Thumb radius, half the view height. It is also the inset of the bar on both sides, so the
     * thumb centre can reach each end of the bar.
     */
    protected int radius;

    protected Bitmap bitmap;
    protected Canvas canvas;

    protected int bitmapLeft;
    /**
     * Thumb position, from 0 at the bar's left end to 1 at its right end.
     */
    protected float value = 0.5f;
    private int color;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangedListener valueListener;
    private float lastValue = 0f;

    public interface OnValueChangedListener {
        void onValueChanged(int color);
    }

    public ColorSlider(Context context) {
        super(context);
        initTouch();
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public ColorSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouch() {
        setWillNotDraw(false);
        setOnTouchListener(this::onTouch);
    }

    private boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Asks the view two levels up not to intercept the rest of the drag.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    TrackManager.getInstance().track(PaletteEvent.ClickSlider);
                }
                if (bitmap != null) {
                    // Example: in a 300 by 40 view the bar starts at x 20 and is 260 wide. A touch
                    // at x 150 gives (150 - 20) / 260 = 0.5. Touches left of 20 or right of 280
                    // clamp to 0 and 1.
                    value = (event.getX() - bitmapLeft) / bitmap.getWidth();
                    value = Math.max(0, Math.min(value, 1));
                    updateValue(value);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release reports the last value again without reading the position.
                updateValue(value);
                invalidate();
        }
        return true;
    }

    protected void updateValue(float value) {
        // No color is computed while no listener is set.
        if (valueListener != null) {
            int color = ColorUtil.adjustLightness(this.color, value);
            valueListener.onValueChanged(color);
        }
        if (Math.abs(lastValue - value) > 0.1) {
            lastValue = value;
        }

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapLeft, (h - bitmap.getHeight()) / 2f, bitmapPaint);
            // The thumb centre spans the same range as the bar, from radius to width minus radius.
            // In the 300 by 40 example, 0.5 gives 20 + 0.5 * 260 = 150, under the finger.
            drawThumb(canvas, radius + value * (w - radius * 2), h / 2f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                // the raw spec is kept as the size
                width = widthMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;

            default:
                width = 0;
                break;
        }

        int height;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                // As for width: the UNSPECIFIED mode bits are zero, so the spec number equals its
                // size.
                height = heightMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;

            default:
                height = 0;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildBitmap();
    }

    /**
     * Only pure white and pure black move the thumb to an end; any other color resets it to the
     * middle. The listener is not called here.
     */
    public void setColor(int color) {
        this.color = color;
        if (color == Color.WHITE) {
            value = 1;
        } else if (color == Color.BLACK) {
            value = 0;
        } else {
            value = 0.5f;
        }
        rebuildBitmap();
    }

    protected void rebuildBitmap() {
        // Before the first layout the size is zero and nothing is built; onSizeChanged calls this
        // again once the size is known.
        if (getWidth() != 0 && getHeight() != 0) {
            radius = (int) (getHeight() / 2f);
            // Integer division: a radius of 20 gives 20 / 3 * 2 = 12, not 13.
            bitmapHeight = radius / 3 * 2;
            bitmapLeft = radius;
            // The bitmap is created again whenever its size no longer matches the view. Its width
            // is kept at least 1 because createBitmap rejects a zero width.
            int bitmapWidth = Math.max(getWidth() - bitmapLeft * 2, 1);
            if (bitmap == null || bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight) {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            drawGradient(canvas);
            invalidate();
        }
    }

    protected void drawThumb(Canvas canvas, float cx, float cy) {
        // A grey disc of full radius, covered by a smaller disc in the current color, leaves a
        // grey ring DimenUtil.getScale() wide.
        thumbPaint.setColor(0xff666666);
        canvas.drawCircle(cx, cy, radius, thumbPaint);
        int color = ColorUtil.adjustLightness(this.color, this.value);
        thumbPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius - DimenUtil.getScale(), thumbPaint);
    }

    protected void drawGradient(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The corner radius is the bitmap height.
        float radius = h;
        float stroke = DimenUtil.getScale();

        // This call leaves the paint in SRC_IN mode, so the mode is cleared first or the base
        // shape would only paint over pixels already there.
        fillPaint.setXfermode(null);
        fillPaint.setColor(0xcc000000);
        canvas.drawRoundRect(0, 0, w, h, radius, radius, fillPaint);
        fillPaint.setColor(0xffffffff);
        float inRadius = radius * 2;
        canvas.drawRoundRect(stroke, stroke, w - stroke, h - stroke, inRadius, inRadius, fillPaint);

        // SRC_IN keeps the alpha already in the bitmap, so the color strips follow the rounded
        // outline drawn above instead of filling a plain rectangle.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Strips are skip pixels wide, so no more than about 256 are drawn: a 260 px bar uses 1 px
        // strips and a 600 px bar uses 2 px strips.
        int skip = Math.max(1, w / 256);
        // Strips stop radius pixels before the right end, where the white fill stays. Strip i gets
        // the fraction i / w, the same fraction a touch at that point of the bar produces.
        for (float i = 1; i < w - 1 - radius; i += skip) {
            float value = i / w;
            int color = ColorUtil.adjustLightness(this.color, value);
            fillPaint.setColor(color);
            canvas.drawRect(i, 1, i + skip, h - 1, fillPaint);
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener valueListener) {
        this.valueListener = valueListener;
    }
}
