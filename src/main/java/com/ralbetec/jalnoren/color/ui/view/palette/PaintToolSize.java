/*
 * Stores fixed design widths and heights for palette items and scales them by AutoLayout's unit
 * size into pixel sizes; None always yields zero.
 */
package com.ralbetec.jalnoren.color.ui.view.palette;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * description：控制画笔面板中的item的尺寸
 */
enum PaintToolSize {
    None(0, 0),
    Effect(94, 110),
    Gradient(176, 110);

    private final int width;
    private final int height;

    PaintToolSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * 转换成指定尺寸
     */
    int convertAutoHeight() {
        // Scales and truncates toward zero, e.g. Effect's 110 at a unit size of 1.5 gives 165.
        int i = (int) (height * AutoLayout.getUnitSize());
        return i;
    }

    int convertAutoWidth() {
        return (int) (width * AutoLayout.getUnitSize());
    }
}
