/*
 * Draws outlined text by keeping a second, detached AutoTextView that mirrors this view's text.
 * Its paint is set to FILL_AND_STROKE in the stroke color. The order on every pass is fixed:
 * onMeasure resyncs the text and paint and then measures the copy; onLayout places it; onDraw
 * draws the copy first and this view's normal text over it. State shared between the two views is
 * the text, size, gravity, line spacing and fake-bold flag, and these are copied in again on each
 * measure and draw.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 带描边的 AutoTextView：一个同属性的背景 TextView 以 FILL_AND_STROKE 画在下面形成描边，
 * 本身的文字画在上面
 */
public class AutoStrokeTextView extends AutoTextView {

    /** 描边用的背景文字，没有父布局，由本 View 测量、布局和绘制 */
    private final AutoTextView strokeText;

    /**
     * White by default. Each setter call invalidates the view, so the new color shows on the next
     * draw.
     */
    private int strokeColor = Color.WHITE;

    /** 描边宽度，单位为 AutoLayout 单位 */
    private float strokeWidthUnit = 8f;

    public AutoStrokeTextView(Context context) {
        this(context, null);
    }

    public AutoStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from the same attrs and style as this view, so the two start with matching text
        // settings.
        strokeText = new AutoTextView(context, attrs, defStyleAttr);
        // 不挂到父布局上，但 setText 的重新布局检查要读它的 LayoutParams
        strokeText.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidthUnit(float widthUnit) {
        strokeWidthUnit = widthUnit;
        invalidate();
    }

    /** 设置文字，描边文字随之更新 */
    public void setStrokeText(CharSequence text) {
        setText(text);
        strokeText.setText(text);
        requestLayout();
        invalidate();
    }

    private void syncStrokePaint() {
        TextPaint paint = strokeText.getPaint();
        // The stroke width in pixels is the unit size times the width in units. For example, with
        // a 1.5px unit and the default 8, the stroke is 12px, centered on the glyph outline, so it
        // reaches about 6px beyond the fill.
        paint.setStrokeWidth(AutoLayout.getUnitSize() * strokeWidthUnit);
        paint.setFakeBoldText(getPaint().isFakeBoldText());
        // setFlags replaces every paint flag with anti-aliasing alone, rather than adding to the
        // existing flags.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Sets the color only when it differs, which avoids repeating the color update on every
        // measure and draw.
        if (strokeText.getCurrentTextColor() != strokeColor) {
            strokeText.setTextColor(strokeColor);
        }
        // Copies the size in raw pixels, so AutoLayout scaling is not applied a second time to the
        // copy.
        strokeText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTextSize());
        strokeText.setGravity(getGravity());
        strokeText.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeText.getText();
        // A plain setText on this view does not reach the copy, so the text is compared and copied
        // here before measuring.
        if (text == null || !text.equals(getText())) {
            strokeText.setText(getText());
        }
        syncStrokePaint();
        // Uses the same specs as this view, so both views wrap the text to the same lines.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The copy gets the same bounds this view receives from its parent.
        strokeText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = strokeText.getText();
        if (text == null || !text.equals(getText())) {
            // 文字在测量后被改动：补测一次描边文字
            strokeText.setText(getText());
            // Forces the copy to exactly this view's current size, so its lines break as they do
            // on screen.
            strokeText.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            strokeText.layout(getLeft(), getTop(), getRight(), getBottom());
        }
        syncStrokePaint();
        strokeText.draw(canvas);
        // Called after the stroke copy is drawn, so the fill text sits on top of the outline.
        super.onDraw(canvas);
    }
}
