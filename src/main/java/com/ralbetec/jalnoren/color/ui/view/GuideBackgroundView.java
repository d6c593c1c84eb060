/*
 * Draws a full-size dim overlay with a rounded transparent hole over a focus rectangle, and
 * catches taps on that hole. setFocusPosition stores the rectangle, places a transparent ImageView
 * slightly larger than it to receive touches, and runs a 300 ms animation. During the animation
 * animProgress fades the dim in and shrinks the hole from an enlarged size to its final bounds.
 * The View-based overload waits for the target's next global layout, then centres a square of the
 * given size on the target.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * Description:背景View---半透明背景、聚焦区域扣除
 */
public class GuideBackgroundView extends FrameLayout {
    /**
     * Paints with CLEAR, so the rounded rect erases the dim instead of drawing over it; setBlur
     * adds a mask filter that softens the hole's edge.
     */
    private Paint paint;
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * The starting alpha 0x99 is 153, the same maximum onDraw scales by; onDraw overwrites this
     * field with the faded color each frame.
     */
    private int shadowColor = 0x99000000;//背景半透明颜色
    private float animProgress;//动画播放进度
    private OnGuideClickListener onGuideClickListener;
    private Runnable onFocusAnimationEnd;

    /**
     * Zero means no hole is cut and no offscreen layer is saved.
     */
    private int focusSize = 0; //最终动画聚焦范围大小
    private int focusLeft;//最终动画聚焦范围left值
    private int focusTop;//最终动画聚焦范围top值
    private int focusRight;//最终动画聚焦范围right值
    private int focusBottom;//最终动画聚焦范围bottom值
    private float roundRadius = 0;

    //新建view处理点击事件
    private ImageView placeHolderView;
    private final RectF computeBoundRectF = new RectF();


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
        // FrameLayout skips onDraw by default, so without this the overlay would never be painted.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(porterDuffXfermode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = 0;
        if (focusSize > 0) {
            // The offscreen layer makes CLEAR erase only the overlay's own dim, which is then
            // composited back with a transparent hole.
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        // Alpha grows linearly with progress: at 0.5 it is (int) 76.5 = 76, at 1 it is 153; the
        // RGB parts are kept.
        int color = Color.argb((int) (animProgress * 153f),
                Color.red(shadowColor),
                Color.green(shadowColor),
                Color.blue(shadowColor));
        shadowColor = color;
        canvas.drawColor(shadowColor);
        if (focusSize > 0) {
            // The enlargement uses the rectangle's width on all four sides; for a width of 120 the
            // hole spans 360 px at progress 0, 240 at 0.5 and exactly 120 at 1.
            float padding = (focusRight - focusLeft) * (1 - animProgress);
            float fl = focusLeft - padding;
            float ft = focusTop - padding;
            float fr = focusRight + padding;
            float fb = focusBottom + padding;
            // By default the corner radius is half the current width, so a square focus area draws
            // as a circle; a positive roundRadius overrides this.
            float r = (fr - fl) / 2f;
            if (roundRadius > 0) {
                r = roundRadius;
            }
            canvas.drawRoundRect(fl, ft, fr, fb, r, r, paint);
            if (saveCount > 0) {
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * 设置模糊滤镜
     *
     * @param radiusSize 模糊半径
     */
    public void setBlur(int radiusSize) {
        // Each call replaces the previous filter, and it applies from the next draw.
        paint.setMaskFilter(new BlurMaskFilter(radiusSize, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * 设置聚焦区域-带动画，以目标View的中心为聚焦中心
     *
     * @param size       聚焦范围大小
     * @param targetView 目标View
     * @param listener   聚焦区域点击回调
     */
    public void setFocusPosition(int size, View targetView, OnGuideClickListener listener) {
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so each call places the spotlight once, after the
                // target has its final size and position.
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int targetSize = size;
                int[] location = new int[2];
                targetView.getLocationInWindow(location);
                int cx = location[0] + targetView.getWidth() / 2;
                int cy = location[1] + targetView.getHeight() / 2;
                // Centres a square of side size on the target: a centre x of 500 with size 120
                // gives left 440 and right 560.
                setFocusPosition(targetSize, cx - targetSize / 2, cy - targetSize / 2,
                        cx - targetSize / 2 + targetSize, cy - targetSize / 2 + targetSize, listener);
            }
        });
    }

    /**
     * 设置聚焦区域-带动画
     *
     * @param size                 聚焦范围大小
     * @param left                 聚焦范围left值
     * @param top                  聚焦范围top值
     * @param right                聚焦范围right值
     * @param bottom               聚焦范围bottom值
     * @param onGuideClickListener 聚焦区域点击回调
     */
    public void setFocusPosition(int size, int left, int top, int right, int bottom, OnGuideClickListener onGuideClickListener) {
        // Replacing the listener means taps on the new spotlight no longer reach the previous
        // step's handler.
        this.onGuideClickListener = onGuideClickListener;
        this.focusSize = size;
        this.focusLeft = left;
        this.focusTop = top;
        this.focusRight = right;
        this.focusBottom = bottom;
        computeBoundRectF.set(left, top, right, bottom);
        addAnimView();

        // Each call restarts progress from 0, so the dim and the shrinking hole animate again for
        // every new focus.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            animProgress = animation.getAnimatedFraction();
            postInvalidate();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs the optional end callback only when one has been set.
                if (onFocusAnimationEnd != null) {
                    onFocusAnimationEnd.run();
                }
            }
        });
        valueAnimator.start();
    }

    private void addAnimView() {
        // Only one touch-catching placeholder exists at a time; the old one is removed before the
        // new one is added.
        if (placeHolderView != null) {
            removeView(placeHolderView);
        }
        int widthDp = 10;
        // The hit area extends 10 layout units past each side of the focus rectangle; for example
        // a unit size of 2 adds 20 px per side.
        int margin = (int) (widthDp * AutoLayout.getUnitSize());
        int width = focusRight - focusLeft + 2 * margin;
        int height = focusBottom - focusTop + 2 * margin;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        placeHolderView = new ImageView(getContext());
        placeHolderView.setX(focusLeft - margin);
        placeHolderView.setY(focusTop - margin);
        addView(placeHolderView, layoutParams);

        placeHolderView.setOnTouchListener(new PlaceHolderTouchListener());
    }

    public void setOnFocusAnimationEnd(Runnable onFocusAnimationEnd) {
        this.onFocusAnimationEnd = onFocusAnimationEnd;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    private class PlaceHolderTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN reaches the listener, so each touch sequence fires once. Returning
            // true consumes every event, so touches on the placeholder never reach the views
            // behind it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && onGuideClickListener != null) {
                onGuideClickListener.onClick(v, event.getRawX(), event.getRawY());
            }
            return true;
        }
    }

    /**
     * Receives the placeholder view and the touch's raw screen coordinates.
     */
    public interface OnGuideClickListener {
        void onClick(View view, float x, float y);
    }
}
