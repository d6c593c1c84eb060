/*
 * Drawing modes, each paired with a background drawable and a button drawable used to show that
 * mode.
 */
package com.ralbetec.jalnoren.color.core.constant;

import com.jalnoren.plugin.color.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

//绘图模式
public enum PaintMode {
    /**
     * The first resource is the background and the second is the button, matching the
     * constructor's order.
     */
    Normal(R.drawable.color_bg_paint_mode_normal, R.drawable.color_btn_paint_mode_normal),
    Brush(R.drawable.color_bg_paint_mode_brush, R.drawable.color_btn_paint_model_brush);

    /**
     * Built once from values() at class load, so getEntries returns the same list each time.
     */
    private static final EnumEntries<PaintMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int bgResId;
    private final int btnResId;

    PaintMode(int bgResId, int btnResId) {
        this.bgResId = bgResId;
        this.btnResId = btnResId;
    }

    public final int getBgResId() {
        return bgResId;
    }

    public final int getBtnResId() {
        return btnResId;
    }

    @NotNull
    public static EnumEntries<PaintMode> getEntries() {
        return $ENTRIES;
    }
}
