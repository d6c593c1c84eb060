/*
 * AutoRelativeLayout that adds rounding through an AutoRoundViewHelper. The three setters pass
 * straight through, and draw lets the helper act on the canvas before the background and children
 * are painted.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public class AutoRoundRelativeLayout extends AutoRelativeLayout {
    AutoRoundViewHelper helper;
    public AutoRoundRelativeLayout(Context context) {
        super(context);
    }

    public AutoRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        helper = new AutoRoundViewHelper();
        helper.bindView(this,attrs);
    }

    public void setRound(float round) {
        helper.setRound(round);
    }
    public void setRound(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        helper.setRound(leftTop, rightTop, rightBottom, leftBottom);
    }
    public void setRoundRelative(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        helper.setRoundRelative(this,leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Order matters: the helper acts on the canvas before super.draw paints the layout's
        // contents.
        helper.draw(canvas);
        super.draw(canvas);
    }
}
