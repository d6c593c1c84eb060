/*
 * AutoLinearLayout with round-corner support from an AutoRoundViewHelper. The setters forward to
 * the helper, and draw lets it act on the canvas before the background and children are painted.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;

public class AutoRoundLinearLayout extends AutoLinearLayout {
    AutoRoundViewHelper helper;
    public AutoRoundLinearLayout(Context context) {
        super(context);
    }

    public AutoRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Helper first, then super.draw, so its canvas work precedes the background and children.
        helper.draw(canvas);
        super.draw(canvas);
    }
}
