/*
 * A text view that paints its own white speech bubble: a rounded rectangle with a triangular arrow
 * on the top edge, offsetRight pixels from the right. Sizes come from the AutoLayout unit. The top
 * padding is raised by the arrow height so the text sits inside the rectangle. animateShow and
 * animateHide scale and fade the view around the arrow tip, and hiding sets GONE only after the
 * animation ends.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.jalnoren.R;
import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 顶部带箭头的气泡提示（例如作品详情页的关注作者提示）。
 * 箭头距右边 {@link #setOffsetRight(float)}，显示/隐藏带缩放渐变动画，默认隐藏。
 */
public class BubbleTopView extends AutoTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float offsetRight;
    private final float arrowHeight;
    private final float radius;

    public BubbleTopView(Context context) {
        this(context, null);
    }

    public BubbleTopView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float unit = AutoLayout.getUnitSize();
        arrowHeight = 16 * unit;
        radius = 24 * unit;
        offsetRight = 60 * unit;
        paint.setColor(Color.WHITE);
        int padding = (int) (24 * unit);
        // Top padding adds arrowHeight because the rounded body starts arrowHeight below the top
        // edge, and the arrow fills that strip.
        setPadding(padding, (int) (padding + arrowHeight), padding, padding);
        setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.color_popup_follow_tips);
        }
        // Starts hidden; callers reveal it with animateShow.
        setVisibility(GONE);
    }

    /** 箭头中心到右边的距离（px） */
    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
        invalidate();
    }

    public void animateShow() {
        animate().cancel();
        // The pivot is the arrow tip (x = width - offsetRight, y = 0), so the bubble grows out of
        // its arrow.
        setPivotX(getWidth() - offsetRight);
        setPivotY(0);
        setScaleX(0.5f);
        setScaleY(0.5f);
        setAlpha(0f);
        setVisibility(VISIBLE);
        // animate() reuses one animator per view, so clearing the listener matters here. Otherwise
        // a listener left by animateHide would set GONE when this show finishes.
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).setListener(null).start();
    }

    public void animateHide() {
        // A bubble that is not visible is left as it is instead of replaying the fade.
        if (getVisibility() != VISIBLE) {
            return;
        }
        animate().cancel();
        setPivotX(getWidth() - offsetRight);
        setPivotY(0);
        animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }
                }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        rect.set(0, arrowHeight, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The arrow center is clamped to [arrowHeight, w - arrowHeight] so the whole triangle, 2 *
        // arrowHeight wide, stays inside the view. For example, w = 200, arrowHeight = 16 and
        // offsetRight = 300 give -100, which is clamped to 16.
        float arrowX = Math.max(arrowHeight, Math.min(w - arrowHeight, w - offsetRight));
        path.reset();
        // The base sits at arrowHeight + 1, one pixel inside the rectangle, so arrow and body
        // overlap with no gap between them.
        path.moveTo(arrowX - arrowHeight, arrowHeight + 1);
        path.lineTo(arrowX, 0);
        path.lineTo(arrowX + arrowHeight, arrowHeight + 1);
        path.close();
        canvas.drawPath(path, paint);
        // The background is painted before super so the text lands on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        animate().cancel();
        super.onDetachedFromWindow();
    }
}
