/*
 * A rounded-corner AutoTextView that hands all corner handling to an AutoRoundViewHelper. The
 * constructor binds the helper to this view with the XML attributes. The setRound overloads pass
 * radii straight through to the helper. On every draw, the helper runs on the canvas before the
 * normal TextView drawing.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 圆角 TextView，圆角由 AutoRoundViewHelper 处理（与 AutoRoundImageView 相同）
 */
public class AutoRoundTextView extends AutoTextView {
    AutoRoundViewHelper helper;

    public AutoRoundTextView(Context context) {
        this(context, null);
    }

    public AutoRoundTextView(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument form, which defaults to the platform
        // textViewStyle. This means the helper is bound once, whichever constructor is used.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new AutoRoundViewHelper();
        // Binds after super returns, so the helper reads the same attrs once the view is fully
        // built.
        helper.bindView(this, attrs);
    }

    public void setRound(float round) {
        helper.setRound(round);
    }

    public void setRound(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        helper.setRound(leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs before super.draw, so whatever the helper sets on the canvas also covers the
        // background and the text.
        helper.draw(canvas);
        super.draw(canvas);
    }
}
