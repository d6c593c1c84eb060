/*
 * Converts design units to pixels by multiplying by AutoLayout's unit size, which is read again on
 * each call.
 */
package com.jalnoren.utils.kt;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * Description 针对单位尺寸添加可提供直接动态更新返回值的属性
 */
public final class AutoLayoutExtKt {

    public static final int getPx(int value) {
        // The cast truncates toward zero, so fractional pixels are dropped.
        return (int) (AutoLayout.getUnitSize() * value);
    }

    public static final float getPx(float value) {
        return AutoLayout.getUnitSize() * value;
    }

}
