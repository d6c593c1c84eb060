/*
 * A ScrollView whose height is capped at 380 AutoLayout units. onMeasure replaces the parent's
 * height spec with an AT_MOST spec of that size, so shorter content wraps and longer content
 * scrolls.
 */
package com.jalnoren.plugin.xpopup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.superdo.magina.autolayout.AutoLayout;

public class MaxHeightScrollView extends ScrollView {
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = (int) (AutoLayout.getUnitSize() * 380);  // 最大高度为 380 个适配单位
        // The parent's height constraint is dropped entirely; a unit size of 2.5 gives AT_MOST 950
        // px even if the parent offers less.
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
