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

    /** Scaled pixel value of a px attribute, or -1 when the attribute is absent or not in px. */
    private static int scaledPx(TypedArray a, int[] attrs, int attr) {
        int index = Arrays.binarySearch(attrs, attr);
        TypedValue value = new TypedValue();
        if (index < 0 || !a.getValue(index, value) || value.type != TypedValue.TYPE_DIMENSION
                || value.getComplexUnit() != TypedValue.COMPLEX_UNIT_PX) {
            return -1;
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
            if (width >= 0) params.width = width;
            if (height >= 0) params.height = height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                int all = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_margin);
                if (all >= 0) {
                    mp.setMargins(all, all, all, all);
                } else {
                    int v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginLeft)) >= 0) mp.leftMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginTop)) >= 0) mp.topMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginRight)) >= 0) mp.rightMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginBottom)) >= 0) mp.bottomMargin = v;
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginStart)) >= 0) mp.setMarginStart(v);
                    if ((v = scaledPx(a, LAYOUT_ATTRS, android.R.attr.layout_marginEnd)) >= 0) mp.setMarginEnd(v);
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
            if (all >= 0) {
                view.setPadding(all, all, all, all);
            } else {
                int left = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingLeft);
                int top = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingTop);
                int right = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingRight);
                int bottom = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingBottom);
                view.setPadding(left >= 0 ? left : view.getPaddingLeft(), top >= 0 ? top : view.getPaddingTop(),
                        right >= 0 ? right : view.getPaddingRight(), bottom >= 0 ? bottom : view.getPaddingBottom());
                int start = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingStart);
                int end = scaledPx(a, VIEW_ATTRS, android.R.attr.paddingEnd);
                if (start >= 0 || end >= 0) {
                    view.setPaddingRelative(start >= 0 ? start : view.getPaddingStart(), view.getPaddingTop(),
                            end >= 0 ? end : view.getPaddingEnd(), view.getPaddingBottom());
                }
            }
            int minWidth = scaledPx(a, VIEW_ATTRS, android.R.attr.minWidth);
            int minHeight = scaledPx(a, VIEW_ATTRS, android.R.attr.minHeight);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                int textSize = scaledPx(a, VIEW_ATTRS, android.R.attr.textSize);
                if (textSize >= 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (minWidth >= 0) textView.setMinWidth(minWidth);
                if (minHeight >= 0) textView.setMinHeight(minHeight);
            } else {
                if (minWidth >= 0) view.setMinimumWidth(minWidth);
                if (minHeight >= 0) view.setMinimumHeight(minHeight);
            }
        } finally {
            a.recycle();
        }
    }
}
