/*
 * A FrameLayout that applies autolayout sizing to itself and to its children, with corner rounding
 * delegated to an AutoRoundViewHelper. Every constructor runs init, which first applies the layout
 * attributes and then binds a new helper; draw() gives the canvas to the helper before the normal
 * drawing, and the setters forward radii to it.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;
import com.superdo.magina.autolayout.widget.AutoLayoutHelper;

public class AutoRoundFrameLayout  extends FrameLayout {
    AutoRoundViewHelper helper;

    public AutoRoundFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AutoRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoRoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {

        // Layout attributes are applied before the helper is bound, keeping that order for all
        // three constructors.
        AutoLayoutHelper.setLayoutAttrs(this, context, attributeSet);
        this.helper = new AutoRoundViewHelper();
        this.helper.bindView(this, attributeSet);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get these params, so their own attributes pass through
        // AutoLayoutHelper as well.
        return new AutoRoundLayoutParams(this, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        this.helper.draw(canvas);
        super.draw(canvas);
    }

    public void setRound(float round) {
        this.helper.setRound(round);
    }


    public void setRound(float TopLeftRadius, float TopRightRadius, float BottomRightRadius, float BottomLeftRadius) {
        this.helper.setRound(TopLeftRadius, TopRightRadius, BottomRightRadius, BottomLeftRadius);
    }

    /**
     * Builds standard FrameLayout params from the child's attributes, then lets AutoLayoutHelper
     * adjust them using the parent view.
     */
    private static class AutoRoundLayoutParams extends LayoutParams {

        private AutoRoundLayoutParams(View view, AttributeSet attributeSet) {
            super(view.getContext(), attributeSet);
            AutoLayoutHelper.setLayoutParams(view, this, attributeSet);

        }


    }
}
