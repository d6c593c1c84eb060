/*
 * Holds 16 floats with entry (row, col) at index col*4+row, so the translation sits in entries 12,
 * 13 and 14. Every method rewrites that one array in place. getValues returns it without copying,
 * so changes made through the returned array change the matrix. The private scratch arrays used by
 * the product methods make one instance unfit for use from two threads at once.
 */
package com.fenridex.gl.base.math;

/**
 * 4x4 matrix in OpenGL's column-major order. Operations change this matrix and return it, so they
 * chain; scale and translate multiply on the right (like android.opengl.Matrix.scaleM/translateM).
 */
public class Matrix4 {
    private final float[] values = new float[16];
    private final float[] temp = new float[16];
    private final float[] tempVec = new float[4];

    public Matrix4() {
        reset();
    }

    public Matrix4(float[] values) {
        // Copies the first 16 floats; a shorter array throws.
        System.arraycopy(values, 0, this.values, 0, 16);
    }

    public float[] getValues() {
        return values;
    }

    public Matrix4 reset() {
        for (int i = 0; i < 16; i++) {
            // Indices 0, 5, 10 and 15 form the diagonal; they are the only multiples of 5 in 0 to
            // 15.
            values[i] = i % 5 == 0 ? 1f : 0f;
        }
        return this;
    }

    public Matrix4 scale(float x, float y, float z) {
        for (int i = 0; i < 4; i++) {
            // Scaling on the right multiplies column 0 by x, column 1 by y and column 2 by z,
            // leaving the translation column untouched.
            values[i] *= x;
            values[4 + i] *= y;
            values[8 + i] *= z;
        }
        return this;
    }

    public Matrix4 translate(float x, float y, float z) {
        for (int i = 0; i < 4; i++) {
            // Column 3 gains x*col0 + y*col1 + z*col2, which gives this * T(x,y,z). Starting from
            // identity, translate(2,3,0) sets entries 12 and 13 to 2 and 3.
            values[12 + i] += values[i] * x + values[4 + i] * y + values[8 + i] * z;
        }
        return this;
    }

    /**
     * Sets this to lhs * rhs (either may be this matrix).
     */
    public Matrix4 multiplyMM(Matrix4 lhs, Matrix4 rhs) {
        float[] a = lhs.values;
        float[] b = rhs.values;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    // Row `row` of lhs dotted with column `col` of rhs.
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                // The whole product goes into temp before the copy, which is what lets lhs or rhs
                // be this.
                temp[col * 4 + row] = sum;
            }
        }
        System.arraycopy(temp, 0, values, 0, 16);
        return this;
    }

    /**
     * Replaces the 4-float vector with this * vector.
     */
    public Matrix4 multiplyVec(float[] vec) {
        for (int row = 0; row < 4; row++) {
            // Every row is computed from the original vec before anything is copied back. For
            // example, identity after translate(2,3,0) maps (1,1,0,1) to (3,4,0,1).
            tempVec[row] = values[row] * vec[0] + values[4 + row] * vec[1] + values[8 + row] * vec[2] + values[12 + row] * vec[3];
        }
        System.arraycopy(tempVec, 0, vec, 0, 4);
        return this;
    }

    public Matrix4 multiplyV(Vector4 vector) {
        return multiplyVec(vector.getValues());
    }

    /**
     * Orthographic projection (as android.opengl.Matrix.orthoM).
     */
    public Matrix4 orthographic(float left, float right, float bottom, float top, float near, float far) {
        reset();
        // Each pair must differ (left and right, bottom and top, near and far); equal values give
        // infinite or NaN entries.
        values[0] = 2f / (right - left);
        values[5] = 2f / (top - bottom);
        // The negative sign maps eye-space z = -near to -1 and z = -far to +1.
        values[10] = -2f / (far - near);
        values[12] = -(right + left) / (right - left);
        values[13] = -(top + bottom) / (top - bottom);
        values[14] = -(far + near) / (far - near);
        return this;
    }

    /**
     * View matrix looking from eye at center (as android.opengl.Matrix.setLookAtM).
     */
    public Matrix4 setLookAt(Vector3 eye, Vector3 center, Vector3 up) {
        float fx = center.x - eye.x, fy = center.y - eye.y, fz = center.z - eye.z;
        // Normalises the forward vector. If eye equals center, the length is 0 and every result
        // becomes NaN.
        float rlf = 1f / (float) Math.sqrt(fx * fx + fy * fy + fz * fz);
        fx *= rlf;
        fy *= rlf;
        fz *= rlf;
        // Side is forward × up, then normalised. An up vector parallel to forward gives a zero
        // side and NaN results.
        float sx = fy * up.z - fz * up.y, sy = fz * up.x - fx * up.z, sz = fx * up.y - fy * up.x;
        float rls = 1f / (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
        sx *= rls;
        sy *= rls;
        sz *= rls;
        // The recomputed up is side × forward, already unit length because side and forward are
        // unit vectors at right angles.
        float ux = sy * fz - sz * fy, uy = sz * fx - sx * fz, uz = sx * fy - sy * fx;
        // Side, up and minus forward become rows 0, 1 and 2, which in column-major order land in
        // indices 0, 1 and 2 of each column.
        values[0] = sx;
        values[1] = ux;
        values[2] = -fx;
        values[3] = 0f;
        values[4] = sy;
        values[5] = uy;
        values[6] = -fy;
        values[7] = 0f;
        values[8] = sz;
        values[9] = uz;
        values[10] = -fz;
        values[11] = 0f;
        values[12] = 0f;
        values[13] = 0f;
        values[14] = 0f;
        values[15] = 1f;
        // Multiplying by the translation on the right moves the eye to the origin before the
        // rotation applies.
        return translate(-eye.x, -eye.y, -eye.z);
    }
}
