/*
 * ConstraintLayout whose own attributes and each child's layout params pass through
 * AutoLayoutHelper as they are built. The container's attributes go to setLayoutAttrs in init,
 * after the super constructor. Children get AutoConstraintLayoutParams from generateLayoutParams,
 * which runs setLayoutParams on each freshly parsed params.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.superdo.magina.autolayout.widget.AutoLayoutHelper;

/**
 * 适配的ConstraintLayout
 */
public class AutoConstraintLayout extends ConstraintLayout {
    public AutoConstraintLayout(Context context) {
        this(context, null);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The layout itself, not the child, is passed on as the view.
        return new AutoConstraintLayoutParams(this, attrs);
    }

    private static class AutoConstraintLayoutParams extends LayoutParams {

        private AutoConstraintLayoutParams(View view, AttributeSet attrs) {
            super(view.getContext(), attrs);
            AutoLayoutHelper.setLayoutParams(view, this, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs){
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }
}
