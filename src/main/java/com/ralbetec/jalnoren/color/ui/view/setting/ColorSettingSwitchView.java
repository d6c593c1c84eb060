/*
 * Builds a settings row with an icon, a title and a switch, filled from the tag's android:src and
 * android:text through the attribute list shared with the jump row. The row's click listener
 * forwards to the switch's performClick, so a tap anywhere on the row goes through the switch's
 * own click handling. The checked state and the change listener live on the switch; the row's
 * accessors only pass calls through to it.
 */
package com.ralbetec.jalnoren.color.ui.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.databinding.ColorViewSettingSwitchBinding;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.SwitchButton;

/**
 * 设置页的开关项：图标 + 标题 + {@link SwitchButton}。
 * 标题与图标取自布局里的 android:text / android:src，也可在代码中设置。
 */
public class ColorSettingSwitchView extends AutoConstraintLayout {

    private final ColorViewSettingSwitchBinding binding;

    public ColorSettingSwitchView(Context context) {
        this(context, null);
    }

    public ColorSettingSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ColorViewSettingSwitchBinding.inflate(LayoutInflater.from(context), this);
        // Reuses the jump row's attribute list, so index 0 is src and index 1 is text, exactly as
        // in that row.
        TypedArray a = context.obtainStyledAttributes(attrs, ColorSettingDumpView.ATTRS);
        if (a.hasValue(0)) {
            binding.ivIcon.setImageDrawable(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            binding.tvTitle.setText(a.getText(1));
        }
        a.recycle();
        // 点击整行等同点击开关
        setOnClickListener(v -> binding.btnSwitch.performClick());
    }

    public void setTitle(CharSequence title) {
        binding.tvTitle.setText(title);
    }

    public void setIcon(@DrawableRes int icon) {
        binding.ivIcon.setImageResource(icon);
    }

    public boolean isChecked() {
        // Reads the state straight from the switch, so it reflects both row taps and direct taps
        // on the switch.
        return binding.btnSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        binding.btnSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(@Nullable SwitchButton.OnCheckedChangeListener listener) {
        binding.btnSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * GONE removes the divider from layout rather than leaving blank space where it was.
     */
    public void setLineVisible(boolean visible) {
        binding.vLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
