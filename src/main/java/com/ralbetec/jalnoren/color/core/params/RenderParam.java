/*
 * Supplies a Matrix4 through a single getter for code that renders with it.
 */
package com.ralbetec.jalnoren.color.core.params;

import com.fenridex.gl.base.math.Matrix4;

import org.jetbrains.annotations.NotNull;

public interface RenderParam {
    @NotNull
    Matrix4 getMatrix();
}
