/*
 * Shows a value range as three text cells (previous, current and next) and moves the current value
 * by taps and flings. Every change runs through setValueInternal, which clamps the value to the
 * range and redraws all cells through refresh(). Only smoothScroll and smoothScrollToPosition
 * report changes to the listener. Style setters just store the value and redraw.
 */
package com.ralbetec.jalnoren.verify.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 年份选择器：显示当前项及其前后各一项，左右滑动或 smoothScroll 切换一项
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Index 1 is always the selected value, and 0 and 2 show its neighbours.
     */
    private final TextView[] items = new TextView[3];
    private final GestureDetector gestureDetector;
    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private OnValueChangeListener onValueChangedListener;
    private int textColor;
    private int selectedTextColor;
    private float textSize;
    private float selectedTextSize;
    private Typeface typeface = Typeface.DEFAULT;
    private Typeface selectedTypeface = Typeface.DEFAULT;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            // Maps cells 0, 1 and 2 to steps -1, 0 and +1. Tapping the left cell moves back one
            // and the right cell moves forward one. The middle cell moves zero, so nothing is
            // reported.
            final int step = i - 1;
            item.setOnClickListener(v -> smoothScroll(step > 0, Math.abs(step)));
            items[i] = item;
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling with negative velocity, leftwards or upwards depending on orientation,
                // increases the value by one; any other fling decreases it.
                boolean horizontal = getOrientation() == HORIZONTAL;
                float velocity = horizontal ? velocityX : velocityY;
                smoothScroll(velocity < 0, 1);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A fling the detector consumes is intercepted here, so the child cell under the finger
        // does not also get the click.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setFadingEdgeEnabled(boolean enabled) {
        setHorizontalFadingEdgeEnabled(enabled);
        setVerticalFadingEdgeEnabled(enabled);
    }

    public void setDividerColor(int color) {
    }

    public void setTextColor(int color) {
        textColor = color;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        refresh();
    }

    public void setTextSize(float size) {
        textSize = size;
        refresh();
    }

    public void setSelectedTextSize(float size) {
        selectedTextSize = size;
        refresh();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        refresh();
    }

    public void setSelectedTypeface(Typeface typeface) {
        this.selectedTypeface = typeface;
        refresh();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Re-clamps the current value to the new bound without notifying; e.g. with value 0,
        // setMinValue(1950) moves it to 1950.
        setValueInternal(value, false);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValueInternal(value, false);
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        refresh();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangedListener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Does not notify the listener, unlike the smoothScroll methods.
        setValueInternal(value, false);
    }

    /**
     * @param increment true 向后（值变大），false 向前
     * @param count     移动的项数
     */
    public void smoothScroll(boolean increment, int count) {
        // No bounds check is needed here, because setValueInternal clamps, so scrolling past
        // either end stops at minValue or maxValue.
        setValueInternal(value + (increment ? count : -count), true);
    }

    public void smoothScrollToPosition(int position) {
        setValueInternal(position, true);
    }

    private void setValueInternal(int newValue, boolean notify) {
        // Clamps to [minValue, maxValue]: e.g. 2020 with a range of 1950 to 2010 becomes 2010. If
        // minValue exceeds maxValue, minValue wins.
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        int oldValue = value;
        value = newValue;
        refresh();
        // The listener hears only real changes, so a scroll clamped at an end reports nothing.
        if (notify && oldValue != newValue && onValueChangedListener != null) {
            onValueChangedListener.onValueChange(this, oldValue, newValue);
        }
    }

    private void refresh() {
        for (int i = 0; i < items.length; i++) {
            // Cell i shows value+i-1, and a neighbour outside the range is left blank, e.g. the
            // left cell when value equals minValue.
            int index = value + i - 1;
            boolean selected = i == 1;
            TextView item = items[i];
            item.setText(index >= minValue && index <= maxValue ? label(index) : "");
            item.setTextColor(selected ? selectedTextColor : textColor);
            float size = selected ? selectedTextSize : textSize;
            // A size of 0, the default, leaves the TextView's own text size in place.
            if (size > 0) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            item.setTypeface(selected ? selectedTypeface : typeface);
        }
    }

    private String label(int index) {
        // displayedValues is indexed by offset from minValue, e.g. index 1952 with minValue 1950
        // reads entry 2. Past the array's end the number itself is shown.
        if (displayedValues != null && index - minValue < displayedValues.length) {
            return displayedValues[index - minValue];
        }
        return String.valueOf(index);
    }
}
