/*
 * A ConstraintLayout from the autolayout library with corner rounding delegated to an
 * AutoRoundViewHelper. Every constructor binds a new helper to this view and its XML attributes;
 * draw() hands the canvas to the helper before the normal drawing, and the setters forward radii
 * to it.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

public class AutoRoundConstraintLayout extends AutoConstraintLayout {
    AutoRoundViewHelper helper;

    public AutoRoundConstraintLayout(Context context) {
        super(context);
        _init(context, null);
    }

    public AutoRoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context, attrs);
    }

    public AutoRoundConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init(context, attrs);
    }

    /**
     * The context parameter is not used; only the attribute set reaches the helper, and it is null
     * for the code-only constructor.
     */
    private void _init(Context context, AttributeSet attributeSet) {

        this.helper = new AutoRoundViewHelper();
        this.helper.bindView(this, attributeSet);
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper receives the canvas before super.draw, so anything it applies to the canvas
        // is in place when the layout and its children draw.
        this.helper.draw(canvas);
        super.draw(canvas);
    }

    public void setRound(float round) {
        this.helper.setRound(round);
    }

    /**
     * Unlike the left/right overload, this passes the view itself along with start/end radii.
     */
    public void setRoundRelative(float TopStartRadius,float TopEndRadius, float BottomEndRadius,float BottomStartRadius) {
        this.helper.setRoundRelative(this,TopStartRadius,TopEndRadius,BottomEndRadius,BottomStartRadius);
    }


    public void setRound(float TopLeftRadius, float TopRightRadius, float BottomRightRadius, float BottomLeftRadius) {
        this.helper.setRound(TopLeftRadius, TopRightRadius, BottomRightRadius, BottomLeftRadius);
    }


}
