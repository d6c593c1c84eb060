/*
 * Shows a playback-duration badge for theme list items, and creates its layout and rounded white
 * background lazily rather than in the constructor. A call to setVisibility with VISIBLE runs that
 * setup the first time, and hasInit keeps it from running again. A view that is never made visible
 * stays empty.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.drawable.KidsDrawableUtil;
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper;
import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

/**
 * Description：主题列表中显示的播放时长view
 */
public class ThemeLastTimeView extends AutoFrameLayout {
    /**
     * Set before inflating, so setInit runs at most once per view.
     */
    private boolean hasInit = false;

    public ThemeLastTimeView(Context context) {
        super(context);
        init();
    }

    public ThemeLastTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeLastTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    private void setInit() {
        hasInit = true;
        LayoutInflater.from(getContext()).inflate(R.layout.color_view_last_time, this, true);
        setBackground(KidsDrawableUtil.newBuilder()
                .borderSize((int) (AutoLayout.getUnitSize() * 3))
                .borderColor(Color.parseColor("#1A58506b"))
                .corners(AutoLayout.getUnitSize() * 40)
                .color(Color.WHITE)
                .build());

        // 3 列时需要适配尺寸
        if (MainThemeListHelper.getMainColumnCount() == 3) {
            // The column count is read only during this first setup, so a later change in columns
            // does not resize a view that is already inflated. In the three-column case the text
            // gets a 50-unit height, 20-unit side padding, a 5-unit bottom padding and a 28-unit
            // text size.
            TextView tvLastTime = findViewById(R.id.last_time_tv);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvLastTime.getLayoutParams();
            layoutParams.height = (int) (AutoLayout.getUnitSize() * 50);
            tvLastTime.setPadding(
                    (int) (AutoLayout.getUnitSize() * 20),
                    0,
                    (int) (AutoLayout.getUnitSize() * 20),
                    (int) (AutoLayout.getUnitSize() * 5)
            );
            tvLastTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getUnitSize() * 28);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding never inflates, and any VISIBLE call after the first is a plain visibility
        // change.
        if (visibility == VISIBLE && !hasInit) {
            setInit();
        }
    }
}
