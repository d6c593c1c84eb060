/*
 * Declares a chainable builder for a GradientDrawable. Each setter returns T, so calls can be
 * strung together, and the chain ends in one of the two build methods. The size, shape, solid
 * color, corner radius, stroke and gradient settings all feed the same drawable.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * Chained builder of a GradientDrawable; T is the builder type returned by each step.
 */
public interface IShape<T> {
    T gradientCenter(float x, float y);

    T gradientRadius(float radius);

    T gradientType(int type);

    T setSize(int width, int height);

    T shape(int shape);

    T solid(int res);

    T solidArgb(int argb);

    /**
     * Ends the chain and hands back the finished drawable. The View overload returns nothing, so
     * the caller never sees the drawable it makes.
     */
    GradientDrawable build();

    void build(View view);

    T radius(float radius);

    T radius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius);

    T stroke(float width, int res);

    T stroke(float width, int res, float dashWidth, float dashGap);

    T gradient(GradientDrawable.Orientation orientation, int startColor, int centerColor, int endColor);

    T gradient(GradientDrawable.Orientation orientation, int startColor, int endColor);

    /**
     * Both arrays may be null. Whether a null array means even spacing or no gradient depends on
     * the implementation.
     */
    T gradient(GradientDrawable.Orientation orientation, @Nullable int[] colors, @Nullable float[] positions);
}
