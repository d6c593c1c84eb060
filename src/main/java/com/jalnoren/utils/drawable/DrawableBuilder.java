/*
 * Collects the settings for one shape drawable: fill color, gradient colors and radius, four
 * corner radii, border, and a view. Each setter returns the same instance so calls can be chained.
 * build() passes the whole builder to KidsDrawableUtil.build, which reads these package-private
 * fields directly. The view is what build uses to map start/end corners to left/right for the
 * layout direction. When test mode is on, view(...) must be called before any per-corner setter,
 * or that setter throws.
 */
package com.jalnoren.utils.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalnoren.utils.KidsAppUtil;

import java.util.Objects;

public class DrawableBuilder {
    int        color;
    float      cornerTopStart;
    float      cornerTopEnd;
    float      cornerBottomStart;
    float      cornerBottomEnd;
    View       view;
    int[]      gradientColor;
    int        gradientRadius;
    int        borderColor;
    int        borderSize;

    /**
     * Throws IllegalArgumentException only when KidsAppUtil reports test mode and no view has been
     * set; outside test mode it does nothing, so a missing view goes unnoticed here.
     */
    private void checkView() {
        if (KidsAppUtil.isAppTestMode()) {
            if (view == null) {
                throw new IllegalArgumentException("view is null");
            }
        }
    }

    /**
     * The color alone has no effect; build draws the border only when borderSize is greater than
     * 0.
     */
    public DrawableBuilder borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public DrawableBuilder borderSize(int borderSize) {
        this.borderSize = borderSize;
        return this;
    }

    public Drawable build() {
        return KidsDrawableUtil.build(this);
    }

    /**
     * A color of 0 means no fill in build, and any gradient set through gradientColor takes
     * precedence over this value.
     */
    public DrawableBuilder color(int color) {
        this.color = color;
        return this;
    }

    public DrawableBuilder cornerBottomEnd(float cornerBottomEnd) {
        checkView();
        this.cornerBottomEnd = cornerBottomEnd;
        return this;
    }

    public DrawableBuilder cornerBottomStart(float cornerBottomStart) {
        checkView();
        this.cornerBottomStart = cornerBottomStart;
        return this;
    }

    public DrawableBuilder cornerTopEnd(float cornerTopEnd) {
        checkView();
        this.cornerTopEnd = cornerTopEnd;
        return this;
    }

    public DrawableBuilder cornerTopStart(float cornerTopStart) {
        checkView();
        this.cornerTopStart = cornerTopStart;
        return this;
    }

    /**
     * Applies one radius to all four corners and skips checkView; with equal radii, the RTL and
     * LTR arrays built in KidsDrawableUtil.build come out identical.
     */
    public DrawableBuilder corners(float cornerTopStart) {
        this.cornerTopStart = cornerTopStart;
        this.cornerTopEnd = cornerTopStart;
        this.cornerBottomStart = cornerTopStart;
        this.cornerBottomEnd = cornerTopStart;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawableBuilder)) return false;
        DrawableBuilder that = (DrawableBuilder) o;
        // Only the color and the four corners are compared, so builders that differ only in
        // gradient, border or view count as equal; Float.compare treats NaN as equal to NaN and
        // 0.0 as different from -0.0.
        return color == that.color && Float.compare(that.cornerTopStart, cornerTopStart) == 0 && Float.compare(that.cornerTopEnd, cornerTopEnd) == 0 && Float.compare(that.cornerBottomStart, cornerBottomStart) == 0 && Float.compare(that.cornerBottomEnd, cornerBottomEnd) == 0;
    }

    /**
     * The varargs array is stored as it is, so an array the caller passes in stays shared with
     * this builder until build reads it.
     */
    public DrawableBuilder gradientColor(int... gradientColor) {
        this.gradientColor = gradientColor;
        return this;
    }

    public DrawableBuilder gradientRadius(int gradientRadius) {
        this.gradientRadius = gradientRadius;
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(color, cornerTopStart, cornerTopEnd, cornerBottomStart, cornerBottomEnd);
    }

    /**
     * True if any radius is positive; when all are zero or negative, build never calls
     * setCornerRadii.
     */
    public boolean isCorner() {
        return cornerBottomStart > 0 || cornerTopStart > 0 || cornerTopEnd > 0 || cornerBottomEnd > 0;
    }

    public DrawableBuilder view(View view) {
        this.view = view;
        return this;
    }

}
