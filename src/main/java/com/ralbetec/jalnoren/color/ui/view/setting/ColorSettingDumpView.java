/*
 * Builds a settings row that inflates its binding into itself, then fills the icon and title from
 * the android:src and android:text attributes of its XML tag; code-built rows use the setters
 * instead. The ATTRS array is shared with the switch row, so both rows read the same two
 * attributes at the same indices.
 */
package com.ralbetec.jalnoren.color.ui.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;

import com.jalnoren.plugin.color.databinding.ColorViewSettingDumpBinding;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

/**
 * 设置页的跳转项：图标 + 标题，点击整行跳转。
 * 标题与图标取自布局里的 android:text / android:src，也可在代码中设置。
 */
public class ColorSettingDumpView extends AutoConstraintLayout {

    /** 按属性 id 升序排列，obtainStyledAttributes 要求有序 */
    static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ColorViewSettingDumpBinding binding;

    public ColorSettingDumpView(Context context) {
        this(context, null);
    }

    public ColorSettingDumpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSettingDumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the parent attaches the row's children to this layout, and the
        // binding has to exist before the attributes are applied to its views.
        binding = ColorViewSettingDumpBinding.inflate(LayoutInflater.from(context), this);
        // Index 0 of the result is src and index 1 is text, matching the order in ATTRS. An
        // attribute missing from the tag leaves the view's value from the inflated layout
        // untouched.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a.hasValue(0)) {
            binding.ivIcon.setImageDrawable(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            binding.tvTitle.setText(a.getText(1));
        }
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        binding.tvTitle.setText(title);
    }

    public void setIcon(@DrawableRes int icon) {
        binding.ivIcon.setImageResource(icon);
    }

    /** 是否显示底部分割线 */
    public void setLineVisible(boolean visible) {
        // GONE removes the divider from layout, so it leaves no blank space at the bottom of the
        // row.
        binding.vLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
