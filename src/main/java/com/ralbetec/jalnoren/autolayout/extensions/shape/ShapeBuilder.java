/*
 * Builds a GradientDrawable through chained IShape calls, starting from a rectangle. Sizes, radii,
 * stroke widths and dash lengths pass through LayoutUtil.getUnitSize, so callers give them in
 * layout units rather than pixels. Colour arguments named res are colour resource ids, resolved
 * through the BBUI context. solidArgb and the array form of gradient instead take literal colour
 * values. build() returns the one drawable the builder mutates, and build(View) sets it as the
 * view's background.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.ralbetec.jalnoren.autolayout.extensions.BBUI;
import com.superdo.magina.autolayout.util.LayoutUtil;

import org.jetbrains.annotations.Nullable;

public class ShapeBuilder implements IShape<ShapeBuilder> {
    private GradientDrawable drawable;

    /**
     * Private constructor, so instances come from create(), each with its own new drawable that
     * defaults to a rectangle.
     */
    private ShapeBuilder() {
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
    }

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    /**
     * Looks up a colour resource id through BBUI's context, so BBUI must already hold a context
     * when any resource-based colour method runs.
     */
    private int getColor(int res) {
        return BBUI.INSTANCE.getContext().getResources().getColor(res);
    }

    @Override
    public ShapeBuilder gradientCenter(float x, float y) {
        drawable.setGradientCenter(x, y);
        return this;
    }

    @Override
    public ShapeBuilder gradientRadius(float radius) {
        drawable.setGradientRadius(LayoutUtil.getUnitSize(radius));
        return this;
    }

    @Override
    public ShapeBuilder gradientType(int type) {
        drawable.setGradientType(type);
        return this;
    }

    /**
     * Width and height are scaled to layout units and then rounded to ints by float2Int, because
     * the drawable's size takes pixels.
     */
    @Override
    public ShapeBuilder setSize(int width, int height) {
        drawable.setSize(LayoutUtil.float2Int(LayoutUtil.getUnitSize(width)), LayoutUtil.float2Int(LayoutUtil
                .getUnitSize(height)));
        return this;
    }

    @Override
    public ShapeBuilder shape(int shape) {
        drawable.setShape(shape);
        return this;
    }

    @Override
    public ShapeBuilder solid(int res) {
        drawable.setColor(getColor(res));
        return this;
    }

    /**
     * Takes a literal ARGB colour, whereas solid() takes a resource id and resolves it through
     * getColor.
     */
    @Override
    public ShapeBuilder solidArgb(int argb) {
        drawable.setColor(argb);
        return this;
    }

    @Override
    public GradientDrawable build() {
        return drawable;
    }

    @Override
    public void build(View view) {
        build();
        view.setBackground(drawable);
    }

    @Override
    public ShapeBuilder radius(float radius) {
        drawable.setCornerRadius(LayoutUtil.getUnitSize(radius));
        return this;
    }

    /**
     * Arguments run clockwise from the top-left corner; the local names left, right, bottom and
     * top simply hold the top-left, top-right, bottom-right and bottom-left radii in that order.
     */
    @Override
    public ShapeBuilder radius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float
            bottomLeftRadius) {
        float left = LayoutUtil.getUnitSize(topLeftRadius);
        float right = LayoutUtil.getUnitSize(topRightRadius);
        float bottom = LayoutUtil.getUnitSize(bottomRightRadius);
        float top = LayoutUtil.getUnitSize(bottomLeftRadius);
        // setCornerRadii expects eight values, an x and y radius per corner in the order top-left,
        // top-right, bottom-right, bottom-left; each corner repeats one value, so corners stay
        // circular. For example, radius(4, 0, 0, 4) rounds only the two left corners.
        float[] rf = new float[]{left, left, right, right, bottom, bottom, top, top};
        drawable.setCornerRadii(rf);
        return this;
    }

    @Override
    public ShapeBuilder stroke(float width, int res) {
        drawable.setStroke(LayoutUtil.float2Int(LayoutUtil.getUnitSize(width)), getColor(res));
        return this;
    }

    /**
     * The dash width and gap are scaled to layout units like the stroke width, but they stay
     * floats, while the width is rounded to an int.
     */
    @Override
    public ShapeBuilder stroke(float width, int res, float dashWidth, float dashGap) {
        drawable.setStroke(LayoutUtil.float2Int(LayoutUtil.getUnitSize(width)), getColor(res), LayoutUtil
                .getUnitSize(dashWidth), LayoutUtil.getUnitSize(dashGap));
        return this;
    }

    @Override
    public ShapeBuilder gradient(GradientDrawable.Orientation orientation, int startColor, int centerColor, int
            endColor) {
        drawable.setOrientation(orientation);
        drawable.setColors(new int[]{getColor(startColor), getColor(centerColor), getColor(endColor)});
        return this;
    }

    @Override
    public ShapeBuilder gradient(GradientDrawable.Orientation orientation, int startColor, int endColor) {
        drawable.setOrientation(orientation);
        drawable.setColors(new int[]{getColor(startColor), getColor(endColor)});
        return this;
    }

    /**
     * Unlike the other gradient overloads, these colours are literal values, not resource ids.
     */
    @Override
    public ShapeBuilder gradient(GradientDrawable.Orientation orientation, @Nullable int[] colors, @Nullable float[]
            positions) {
        drawable.setOrientation(orientation);
        // Colour positions are only supported from Android Q; on older versions positions is
        // ignored and the colours are spread evenly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColors(colors, positions);
        } else {
            drawable.setColors(colors);
        }
        return this;
    }
}
