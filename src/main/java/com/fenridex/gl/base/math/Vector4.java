package com.fenridex.gl.base.math;

/**
 * Homogeneous vector backed by one float[4]; getValues hands out that array, so matrix products
 * written into it change the vector.
 */
public class Vector4 {
    private final float[] values = new float[4];

    public Vector4 set(float x, float y, float z, float w) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
        return this;
    }

    public float getX() {
        return values[0];
    }

    public float getY() {
        return values[1];
    }

    public float getZ() {
        return values[2];
    }

    public float getW() {
        return values[3];
    }

    public float[] getValues() {
        return values;
    }
}
