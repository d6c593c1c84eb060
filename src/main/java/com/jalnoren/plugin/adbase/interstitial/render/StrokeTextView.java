/*
 * Draws outlined text by keeping a second AutoTextView behind this one. That view is built from
 * the same attributes and kept in step with this view's text, layout params, bounds, measure specs
 * and text size. It is drawn first with a thick fill-and-stroke paint in a fixed color, and this
 * view then draws its normal text on top.
 */
package com.jalnoren.plugin.adbase.interstitial.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.util.LayoutUtil;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * Description：带描边效果的 TextView
 */
public class StrokeTextView extends AutoTextView {

    /**
     * Never added to a view hierarchy; it is measured, laid out and drawn only through this view's
     * overrides.
     */
    private AutoTextView backGroundText;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backGroundText = new AutoTextView(context, attrs, defStyle);
    }

    /**
     * Runs on every draw, so the outline follows this view's current fake-bold and gravity
     * settings. The stroke is 14 layout units wide; for example, 28 px when a unit is 2 px.
     */
    public void init() {
        TextPaint outlinePaint = backGroundText.getPaint();
        outlinePaint.setStrokeWidth(AutoLayout.getUnitSize() * 14);
        outlinePaint.setFakeBoldText(getPaint().isFakeBoldText());
        // Resets the flags to anti-aliasing plus the fake-bold bit kept from the old flags; all
        // other bits are cleared.
        outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG | (outlinePaint.getFlags() & Paint.FAKE_BOLD_TEXT_FLAG));
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backGroundText.setTextColor(Color.parseColor("#0096f5"));
        backGroundText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | (outlinePaint.getFlags() & Paint.FAKE_BOLD_TEXT_FLAG));
        backGroundText.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        init();
        backGroundText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        backGroundText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence outlineText = backGroundText.getText();
        // Text is copied only when it is null or differs, and postInvalidate then requests a
        // redraw with the new outline text.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            backGroundText.setText(getText());
            postInvalidate();
        }
        backGroundText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        backGroundText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    /**
     * Sizes both views in pixels from layout units; for example, unit 20 with a 1.5 px unit size
     * gives 30 px after float2Int.
     */
    public void setTextUnit(int unit) {
        float textSize = unit * AutoLayout.getUnitSize();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtil.float2Int(textSize));
        backGroundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtil.float2Int(textSize));
    }
}
