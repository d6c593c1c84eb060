/*
 * Reuses TextureShader except for its vertex shader, which flips the texture's vertical
 * coordinate.
 */
package com.ralbetec.jalnoren.color.core.shader;

import org.jetbrains.annotations.NotNull;

public class FboTextureShader extends TextureShader {
    @Override
    @NotNull
    protected String getVertexShaderCode() {
        // For example, coordinate (0.3, 0.0) is passed on as (0.3, 1.0).
        return "precision highp float;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoordinate;\nuniform mat4 uMatrix;\nvarying vec2 vTexCoordinate;\nvoid main() {\n    gl_Position = uMatrix * aPosition;\n    vTexCoordinate = vec2(aTextureCoordinate.x, 1.0 - aTextureCoordinate.y);\n}";
    }
}
