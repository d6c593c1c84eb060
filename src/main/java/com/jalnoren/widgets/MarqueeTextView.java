/*
 * A single-line text view that scrolls its text as a marquee with no repeat limit. isFocused
 * always reports true because the platform only runs a marquee on focused or selected views;
 * stopMarquee switches to an end ellipsis instead.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.superdo.magina.autolayout.widget.AutoTextView;

public class MarqueeTextView extends AutoTextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        // -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        startMarquee();
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void startMarquee(){
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public void stopMarquee(){
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
