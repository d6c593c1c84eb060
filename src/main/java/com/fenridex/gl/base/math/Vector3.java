/*
 * Mutable 3-float point with public fields. set writes all three and returns this so calls chain;
 * the no-argument constructor leaves zeros.
 */
package com.fenridex.gl.base.math;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
