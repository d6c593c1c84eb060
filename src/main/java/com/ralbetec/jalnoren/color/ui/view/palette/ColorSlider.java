/*
 * Implements a horizontal slider that picks a shade of one base colour and reports it as an RGB
 * int. `updateBar` is called from `setColor`, `onSizeChanged` and `updateValue`. It sizes the
 * handle, rebuilds the offscreen bar bitmap when its size changes and paints the gradient into it.
 * `onDraw` then copies that bitmap to the view and draws a round handle at the position of
 * `value`. Touches turn the finger's x into `value` in [0, 1]. `onValueChanged` maps `value`
 * through `ColorUtils.colorAtValue` and passes the colour to the listener. `value`, `barBitmap`,
 * `barOffsetX` and `handleRadius` are shared by the touch, layout and draw paths.
 */
package com.ralbetec.jalnoren.color.ui.view.palette;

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
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalnoren.utils.sound.SoundManager;
import com.jalnoren.utils.sound.SoundType;
import com.ralbetec.jalnoren.color.util.ColorUtils;
import com.superdo.magina.autolayout.AutoLayout;

public class ColorSlider extends FrameLayout {
    private int color;
    protected int barHeight = 5;
    /**
     * Fraction of the bar that the handle sits at, kept within 0 to 1 by the touch handler and
     * updateValue; setColor resets it to 0, 0.5 or 1.
     */
    protected float value = .5f;

    /**
     * handleRadius, barBitmap, barCanvas and barOffsetX stay 0 or null until updateBar runs with a
     * non-zero size.
     */
    protected int handleRadius;
    protected Bitmap barBitmap;
    protected Canvas barCanvas;
    protected int barOffsetX;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only moves when value changes by more than 0.1 from it, so it follows value in coarse steps.
     */
    private float lastSoundValue = 0f;

    private OnValueChangedListener onValueChangedListener;

    public ColorSlider(Context context) {
        super(context);
        init();
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // A FrameLayout is a ViewGroup, which skips onDraw by default; without this the bar and
        // handle would never be painted.
        setWillNotDraw(false);

        setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Asks the grandparent to stop intercepting this gesture so a scrolling
                    // container cannot take over the drag; this needs the view to sit at least two
                    // levels deep or getParent() returns null here.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    SoundManager.getInstance().play(SoundType.ClickSlider);
                    // falls through to update the value at the touch position
                case MotionEvent.ACTION_MOVE:
                    // Before the first layout there is no bar, so touches are consumed but change
                    // nothing.
                    if (barBitmap != null) {
                        // Maps finger x to a bar fraction, for example barOffsetX 30, bar width
                        // 200 and x 130 give (130 - 30) / 200 = 0.5; x 10 gives -0.1, which the
                        // next line clamps to 0.
                        value = (event.getX() - barOffsetX) / barBitmap.getWidth();

                        value = Math.max(0f, Math.min(value, 1f));

                        onValueChanged(value);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the last value is reported again without reading the finger
                    // position.
                    onValueChanged(value);
                    invalidate();
                    break;
                default:
            }

            // Returning true consumes every event, which keeps MOVE and UP coming to this view
            // after DOWN.
            return true;
        });
    }

    /**
     * Paints the bar into the offscreen canvas: a dark rounded outline, then a white rounded fill
     * one unit size inside it, then strips of colour that SRC_IN keeps only where the white fill
     * left pixels. Each strip of width cw is coloured by colorAtValue at x / w; for w 512, cw is
     * 2. The loop stops one bar height short of the right edge, so that end keeps the white fill.
     */
    protected void drawBarCanvas(final Canvas canvas) {
        final int w = canvas.getWidth();
        final int h = canvas.getHeight();
        final float radius = h;

        final float strokeWidth = AutoLayout.getUnitSize();

        barPaint.setXfermode(null);
        barPaint.setColor(0xcc000000);

        canvas.drawRoundRect(0, 0, w, h, h, h, barPaint);

        barPaint.setColor(0xFFFFFFFF);

        canvas.drawRoundRect(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth, 2 * radius, 2 * radius, barPaint);

        // From here on each strip takes the alpha of what is already drawn, so the colour follows
        // the rounded white shape and nothing lands outside it.
        barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // About 256 strips across the bar, and never less than 1 px wide when the bar is narrower
        // than 256 px.
        final int cw = Math.max(1, w / 0x100);
        for (float x = 1; x < w - 1 - radius; x += cw) {
            float p = x / w;
            int color = ColorUtils.colorAtValue(this.color, p);
            barPaint.setColor(color);
            canvas.drawRect(x, 1, x + cw, h - 1, barPaint);
        }
    }

    /**
     * The listener receives the shade as a colour, not the fraction, so it always gets the same
     * colour the handle shows.
     */
    protected void onValueChanged(final float value) {
        if (onValueChangedListener != null) {
            int value2rgb = ColorUtils.colorAtValue(color, value);
            onValueChangedListener.onValueChanged(value2rgb);
        }

        if (Math.abs(lastSoundValue - value) > 0.1) {
            lastSoundValue = value;
        }
    }

    protected void updateBar() {
        // Before layout the size is 0, and returning here avoids creating a zero-sized bitmap.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        handleRadius = (int) (getHeight() / 2f);
        // Integer division runs first, for example height 60 gives radius 30 and bar height 20,
        // and radius 31 also gives 20.
        barHeight = handleRadius / 3 * 2;
        barOffsetX = handleRadius;

        // The bitmap is created on the first call and again whenever its size changes, one handle
        // radius in from each side and at least 1 px wide.
        final int barWidth = Math.max(getWidth() - barOffsetX * 2, 1);
        if (barBitmap == null || barBitmap.getWidth() != barWidth || barBitmap.getHeight() != barHeight) {
            barBitmap = Bitmap.createBitmap(barWidth, barHeight, Bitmap.Config.ARGB_8888);
            barCanvas = new Canvas(barBitmap);
        }

        drawBarCanvas(barCanvas);

        invalidate();
    }

    /**
     * White starts the handle at the right end and black at the left; any other colour starts it
     * in the middle. The listener is not called here, only the bar is rebuilt.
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
        updateBar();
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBar();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every mode takes the size from the spec, so the view fills whatever the parent offers,
        // and an UNSPECIFIED spec can yield its size, often 0.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                widthSize = 0;
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                heightSize = 0;
                break;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        if (barBitmap != null) {
            // Draws the bar from barOffsetX and centres it vertically inside the taller view.
            canvas.drawBitmap(barBitmap, barOffsetX, (height - barBitmap.getHeight()) / 2f, paint);

            // Spreads value over the width minus one handle radius on each side, for example width
            // 260 and radius 30 put value 0.5 at x 130.
            float x = handleRadius + value * (width - handleRadius * 2);

            drawHandle(canvas, x, height / 2f);
        }
    }

    protected void drawHandle(Canvas canvas, float x, float y) {
        // A grey disc with a smaller disc in the current shade on top, inset by one unit size,
        // which forms a grey ring around the colour.
        handlePaint.setColor(0xff666666);
        canvas.drawCircle(x, y, handleRadius, handlePaint);

        int value2rgb = ColorUtils.colorAtValue(color, value);
        handlePaint.setColor(value2rgb);
        canvas.drawCircle(x, y, handleRadius - AutoLayout.getUnitSize(), handlePaint);
    }

    /**
     * Clamps the value, notifies the listener, redraws the bar and returns the handle's x
     * position, using the same formula as onDraw. Before layout both handleRadius and width are 0,
     * so it returns 0.
     */
    public float updateValue(float value) {
        this.value = Math.min(Math.max(0, value), 1);

        onValueChanged(this.value);

        updateBar();

        return handleRadius + this.value * (getWidth() - handleRadius * 2);
    }

    /**
     * Callback for shade changes, given as an RGB int built from the base colour and the slider
     * position.
     */
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
