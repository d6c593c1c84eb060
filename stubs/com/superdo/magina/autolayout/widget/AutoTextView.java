// Stand-in for the com.superdo.magina autolayout library's AutoTextView: its px padding, minimum size and
// text size from XML are scaled by AutoLayoutHelper; text size and line spacing can be set in design
// units.
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.superdo.magina.autolayout.AutoLayout;

public class AutoTextView extends AppCompatTextView {

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }

    /** Text size in design units. */
    public void setUnitTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * AutoLayout.getUnitSize());
    }

    /** Line spacing: extra space in design units, plus a multiplier. */
    public void setAutoLineSpacing(float add, float mult) {
        setLineSpacing(add * AutoLayout.getUnitSize(), mult);
    }
}
