package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * TextView with an outline: the text is drawn once as a stroke (3 layout units wide) and then
 * filled on top.
 */
public class AutoStroke3TextView extends AppCompatTextView {

    private int strokeColor = Color.WHITE;
    private float strokeWidth;
    private boolean drawingStroke;

    public AutoStroke3TextView(Context context) {
        this(context, null);
    }

    public AutoStroke3TextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoStroke3TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 3 * AutoLayout.getUnitSize();
    }

    /**
     * Sets the text; the outline follows it.
     */
    public void setStrokeText(CharSequence text) {
        setText(text);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        int textColor = getCurrentTextColor();
        // Stroke pass
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth * 2);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        // Fill pass
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColor);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw would otherwise schedule endless redraws.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
