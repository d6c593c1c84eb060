// Stand-in for the com.superdo.magina autolayout library's AutoEditText: its px padding, minimum size and
// text size from XML are scaled by AutoLayoutHelper.
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AutoEditText extends AppCompatEditText {

    public AutoEditText(Context context) {
        this(context, null);
    }

    public AutoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }
}
