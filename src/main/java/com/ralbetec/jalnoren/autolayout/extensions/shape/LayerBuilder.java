/*
 * Wraps a LayerDrawable made from the given layers and offers chained calls that set pixel insets
 * for one layer by index. It then hands back the drawable or sets it as a view's background.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * 描述：通过layer方式动态设置View的上下左右间距
 */
public class LayerBuilder {
    private LayerDrawable drawable;

    public LayerBuilder(Drawable[] layers) {
        this.drawable = new LayerDrawable(layers);
    }

    public static LayerBuilder create(Drawable... layers) {
        return new LayerBuilder(layers);
    }

    /**
     * @param index 目标索引
     */
    public LayerBuilder left(int index, int left) {
        // Each single-side method passes zero for the other three sides, so left(0, 8) followed by
        // top(0, 4) leaves layer 0 with only a top inset of 4; use setLayerInset to set several
        // sides at once.
        drawable.setLayerInset(index, left, 0, 0, 0);
        return this;
    }

    /**
     * @param index 目标索引
     */
    public LayerBuilder top(int index, int top) {
        drawable.setLayerInset(index, 0, top, 0, 0);
        return this;
    }

    /**
     * @param index 目标索引
     */
    public LayerBuilder right(int index, int right) {
        drawable.setLayerInset(index, 0, 0, right, 0);
        return this;
    }

    /**
     * @param index 目标索引
     */
    public LayerBuilder bottom(int index, int bottom) {
        drawable.setLayerInset(index, 0, 0, 0, bottom);
        return this;
    }

    /**
     * @param index 目标索引
     */
    public LayerBuilder setLayerInset(int index, int l, int t, int r, int b) {
        // Inset values are raw pixels passed straight to the LayerDrawable, unlike ShapeBuilder,
        // which scales its sizes through LayoutUtil.
        drawable.setLayerInset(index, l, t, r, b);
        return this;
    }

    public Drawable build() {
        return drawable;
    }

    /**
     * Sets the same drawable instance that build() returns, so no copy is made.
     */
    public void build(View view) {
        view.setBackground(drawable);
    }
}
