/*
 * Inflates a last-time label into a frame with a white, round-cornered, lightly shadowed
 * background. When the main theme list uses three columns, it enlarges the label's height, padding
 * and text.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view;

import dimen.DimenUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.plugin.color.R;
import com.jalnoren.ralbetec.jalnoren.color.util.ui.MainThemeListHelper;
import com.jalnoren.utils.drawable.DrawableBuilder;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

/**
 * 主题的最后访问时间
 */
public class ThemeLastTimeView extends AutoFrameLayout {

    public ThemeLastTimeView(Context context) {
        super(context);
        initView();
    }

    public ThemeLastTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThemeLastTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_view_last_time, this, true);
        setBackground(DrawableBuilder.builder()
                .shadowRadius((int) (DimenUtil.getScale() * 3))
                .shadowColor(Color.parseColor("#1A58506b"))
                .cornerRadius(DimenUtil.getScale() * 40)
                .solidColor(Color.WHITE)
                .build());
        // The column count is read once at construction, so a view built before the count changes
        // keeps its old sizing.
        if (MainThemeListHelper.getColumnCount() == 3) {
            TextView lastTimeTv = findViewById(R.id.last_time_tv);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lastTimeTv.getLayoutParams();
            // Sizes are design units times DimenUtil.getScale(). At scale 1.5, the label is 75
            // pixels high, with 30-pixel side padding, a 7-pixel bottom padding from the truncated
            // 7.5, and 42-pixel text.
            layoutParams.height = (int) (50 * DimenUtil.getScale());
            lastTimeTv.setPadding((int) (20 * DimenUtil.getScale()), 0, (int) (20 * DimenUtil.getScale()), (int) (5 * DimenUtil.getScale()));
            // COMPLEX_UNIT_PX treats the value as raw pixels, so the system font scale is not
            // applied.
            lastTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getScale() * 28);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
