// Stand-in for the com.superdo.magina autolayout library's AutoLayoutHelper. Sizes written in px
// in layout XML are design units: they are multiplied by AutoLayout.getUnitSize(); dp/sp/other
// units and match_parent/wrap_content are left as they are.
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

import java.util.Arrays;

public final class AutoLayoutHelper {

    private static final int[] LAYOUT_ATTRS = sorted(
            android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom, android.R.attr.layout_marginStart, android.R.attr.layout_marginEnd);

    private static final int[] VIEW_ATTRS = sorted(
            android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.paddingStart,
            android.R.attr.paddingEnd, android.R.attr.textSize, android.R.attr.minWidth, android.R.attr.minHeight);

    private AutoLayoutHelper() {
    }

    private static int[] sorted(int... attrs) {
        int[] copy = attrs.clone();
        Arrays.sort(copy);
        return copy;
    }

    private static final int NONE = Integer.MIN_VALUE;

    /** Scaled pixel value of a px attribute, or NONE when the attribute is absent or not in px. */
    private static int scaledPx(TypedArray a, int[] attrs, int attr) {
        int index = Arrays.binarySearch(attrs, attr);
        TypedValue value = new TypedValue();
        if (index < 0 || !a.getValue(index, value) || value.type != TypedValue.TYPE_DIMENSION
                || value.getComplexUnit() != TypedValue.COMPLEX_UNIT_PX) {
            return NONE;
        }
        return Math.round(TypedValue.complexToFloat(value.data) * AutoLayout.getUnitSize());
    }

    /** Scales the px sizes and margins the child's XML gave in its layout params. */
    public static void setLayoutParams(View parent, ViewGroup.LayoutParams params, AttributeSet attrs) {
        if (parent == null || params == null || attrs == null) {
            return;
        }
        TypedArray a = parent.getContext().obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        try {
            int width = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_width);
            int height = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_height);
            if (width != NONE) params.width = width;
            if (height != NONE) params.height = height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                int all = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_margin);
                if (all != NONE) {
                    mp.setMargins(all, all, all, all);
                } else {
                    int v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginLeft)) != NONE) mp.leftMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginTop)) != NONE) mp.topMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginRight)) != NONE) mp.rightMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginBottom)) != NONE) mp.bottomMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginStart)) != NONE) mp.setMarginStart(v);
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginEnd)) != NONE) mp.setMarginEnd(v);
                }
            }
        } finally {
            a.recycle();
        }
    }

    /** Scales the view's own px padding, minimum size and (for text views) text size. */
    public static void setLayoutAttrs(View view, Context context, AttributeSet attrs) {
        if (view == null || context == null || attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, VIEW_ATTRS);
        try {
            int all = scaledPx(a, VIEW_ATTRS, android.R.attr.padding);
            if (all != NONE) {
                view.setPadding(all, all, all, all);
            } else {
                int left = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingLeft);
                int top = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingTop);
                int right = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingRight);
                int bottom = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingBottom);
                view.setPadding(left != NONE ? left : view.getPaddingLeft(), top != NONE ? top : view.getPaddingTop(),
                        right != NONE ? right : view.getPaddingRight(), bottom != NONE ? bottom : view.getPaddingBottom());
                int start = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingStart);
                int end = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingEnd);
                if (start != NONE || end != NONE) {
                    view.setPaddingRelative(start != NONE ? start : view.getPaddingStart(), view.getPaddingTop(),
                            end != NONE ? end : view.getPaddingEnd(), view.getPaddingBottom());
                }
            }
            int minWidth = scaledPx(a, VIEW_ATTRS, android.R.attr.minWidth);
            int minHeight = scaledPx(a, VIEW_ATTRS, android.R.attr.minHeight);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                int textSize = scaledPx(a, VIEW_ATTRS, android.R.attr.textSize);
                if (textSize != NONE) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (minWidth != NONE) textView.setMinWidth(minWidth);
                if (minHeight != NONE) textView.setMinHeight(minHeight);
            } else {
                if (minWidth != NONE) view.setMinimumWidth(minWidth);
                if (minHeight != NONE) view.setMinimumHeight(minHeight);
            }
        } finally {
            a.recycle();
        }
    }
}
