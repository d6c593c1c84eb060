/*
 * A toggle drawn directly on the canvas: a pill-shaped track whose color blends from gray to
 * green, and a white knob that slides with it. The fraction field is the one input to drawing.
 * setChecked jumps it to 0 or 1 silently. A click goes through toggle, which animates fraction
 * over 200 ms and reports the new state to the listener at once. Each state change cancels the
 * running animator first, so only one animates at a time.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.sound.SoundManager;

/**
 * 开关按钮：圆角轨道 + 圆形滑块，点击切换并回调 {@link OnCheckedChangeListener}
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#FF6FD16B");
    private static final int COLOR_OFF = Color.parseColor("#FFD8D8D8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** 滑块位置 0（关）到 1（开） */
    private float fraction;
    private ValueAnimator animator;
    @Nullable
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> {
            // Clicks that ClickUtils counts as within 300 ms of the last are dropped before the
            // sound and the toggle.
            if (ClickUtils.isFastDoubleClick(v, 300L)) {
                return;
            }
            SoundManager.getInstance().playClick();
            toggle();
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /** 代码设置状态：不播放动画，也不回调监听 */
    public void setChecked(boolean checked) {
        // Cancelling first stops a running toggle animation from overwriting the fraction set
        // below.
        cancelAnim();
        this.checked = checked;
        fraction = checked ? 1f : 0f;
        invalidate();
    }

    public void toggle() {
        checked = !checked;
        cancelAnim();
        // The animation starts from the current fraction rather than the old end value, so
        // toggling mid-animation reverses from where the knob is. For example, at 0.4, turning off
        // runs from 0.4 to 0.
        animator = ValueAnimator.ofFloat(fraction, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        // The listener fires as the animation starts, not when it ends, so it sees the new checked
        // value while the knob is still moving.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 28 dp, and the width defaults to 1.75 times the height. For
        // example, at density 2 that gives 56 px tall and 112 - 14 = 98 px wide.
        int defaultHeight = (int) (28 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        int width = resolveSize(height * 2 - height / 4, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // When padding leaves no room there is nothing to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + w, top + h);
        // fraction picks the track color between COLOR_OFF and COLOR_ON, so the color shifts in
        // step with the knob.
        paint.setColor(blend(COLOR_OFF, COLOR_ON, fraction));
        // A corner radius of half the height makes both ends of the track full semicircles.
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        float inset = h * 0.1f;
        float radius = h / 2f - inset;
        // The knob center travels from inset + radius to w - (inset + radius). For example, h = 56
        // and w = 98 give inset 5.6 and radius 22.4, and the center moves from 28 to 70 as
        // fraction goes from 0 to 1.
        float cx = left + inset + radius + (w - 2 * (inset + radius)) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2f, radius, paint);
    }

    private static int blend(int from, int to, float f) {
        // Each channel is interpolated linearly and truncated to int, so f = 0 returns from and f
        // = 1 returns to.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        // Cancelling on detach can leave fraction mid-way, so it is snapped to match checked for
        // the next draw.
        fraction = checked ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
