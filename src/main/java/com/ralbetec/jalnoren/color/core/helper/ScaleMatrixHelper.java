package com.ralbetec.jalnoren.color.core.helper;

import android.opengl.Matrix;

import org.jetbrains.annotations.NotNull;

public final class ScaleMatrixHelper {

    /**
     * All zeros until resetMatrix() runs. getMatrix() hands out this live array,
     * so later calls change what callers hold.
     */
    @NotNull
    private final float[] matrix = new float[16];

    @NotNull
    public final float[] getMatrix() {
        return this.matrix;
    }

    @NotNull
    public final ScaleMatrixHelper resetMatrix() {
        Matrix.setIdentityM(this.matrix, 0);
        return this;
    }

    /**
     * Multiplies in place, so call order matters. translateM followed by scaleM scales the vertex
     * first and then moves it.
     */
    @NotNull
    public final ScaleMatrixHelper scaleM(float x, float y, float z) {
        Matrix.scaleM(this.matrix, 0, x, y, z);
        return this;
    }

    @NotNull
    public final ScaleMatrixHelper translateM(float x, float y, float z) {
        Matrix.translateM(this.matrix, 0, x, y, z);
        return this;
    }
}
