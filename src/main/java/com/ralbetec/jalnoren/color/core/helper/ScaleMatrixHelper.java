package com.ralbetec.jalnoren.color.core.helper;

import android.opengl.Matrix;

import org.jetbrains.annotations.NotNull;

public final class ScaleMatrixHelper {

    /**
     * All zeros until resetMatrix() runs, despite the name. getMatrix() hands out this live array,
     * so later calls change what callers hold.
     */
    @NotNull
    private final float[] identityMatrix = new float[16];

    @NotNull
    public final float[] getMatrix() {
        return this.identityMatrix;
    }

    @NotNull
    public final ScaleMatrixHelper resetMatrix() {
        Matrix.setIdentityM(this.identityMatrix, 0);
        return this;
    }

    /**
     * Multiplies in place, so call order matters. translateM followed by scaleM scales the vertex
     * first and then moves it.
     */
    @NotNull
    public final ScaleMatrixHelper scaleM(float x, float y, float z) {
        Matrix.scaleM(this.identityMatrix, 0, x, y, z);
        return this;
    }

    @NotNull
    public final ScaleMatrixHelper translateM(float x, float y, float z) {
        Matrix.translateM(this.identityMatrix, 0, x, y, z);
        return this;
    }
}
