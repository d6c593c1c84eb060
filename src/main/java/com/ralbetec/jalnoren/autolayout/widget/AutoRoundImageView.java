/*
 * ImageView that hands its rounding to an AutoRoundViewHelper: the setters forward to it, and draw
 * lets it act on the canvas before the image content.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;

@SuppressLint("AppCompatCustomView")
public class AutoRoundImageView extends ImageView {
    AutoRoundViewHelper helper;

    public void setRound(float round) {
        helper.setRound(round);
    }
    public void setRound(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        helper.setRound(leftTop, rightTop, rightBottom, leftBottom);
    }
    public void setRoundRelative(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        helper.setRoundRelative(this,leftTop, rightTop, rightBottom, leftBottom);
    }

    public AutoRoundImageView(Context context) {
        this(context, null, 0);
    }

    public AutoRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both other constructors chain here, so helper exists by the time a constructed view is used.
     */
    public AutoRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new AutoRoundViewHelper();
        helper.bindView(this,attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs before super.draw, so whatever the helper sets on the canvas applies to the image
        // drawn after it.
        helper.draw(canvas);
        super.draw(canvas);
    }
}
