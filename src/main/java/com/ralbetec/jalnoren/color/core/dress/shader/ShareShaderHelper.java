/*
 * Owns one instance of each shader used for painting and dress-up drawing, plus a TexManager. The
 * bucket and coloring shaders both receive that same TexManager. Every caller that reaches a
 * shader through its getter shares that single object. onSurfaceCreated prepares seven of the
 * twelve shaders in a fixed order and does not touch the other five.
 */
package com.ralbetec.jalnoren.color.core.dress.shader;

import com.ralbetec.jalnoren.color.core.dress.TexManager;
import com.ralbetec.jalnoren.color.core.pen.shader.BrushMixShader;
import com.ralbetec.jalnoren.color.core.pen.shader.BrushShader;
import com.ralbetec.jalnoren.color.core.shader.DrawShader;
import com.ralbetec.jalnoren.color.core.shader.FboTextureShader;
import com.ralbetec.jalnoren.color.core.shader.LineShader;
import com.ralbetec.jalnoren.color.core.shader.SingleBlusherShader;
import com.ralbetec.jalnoren.color.core.shader.TextureShader;

import org.jetbrains.annotations.NotNull;

public final class ShareShaderHelper {

    /**
     * This field must be declared first because the two shader fields below call getTexManager()
     * during construction; declared lower, it would still be null at that point.
     */
    @NotNull
    private final TexManager texManager = new TexManager();

    /**
     * This shader shares one TexManager with coloringShader rather than owning its own.
     */
    @NotNull
    private final DrawShader bucketShader = new DrawShader(getTexManager());

    @NotNull
    private final DressUpShader coloringShader = new DressUpShader(getTexManager());

    @NotNull
    private final DressUpColorShader dressUpColorShader = new DressUpColorShader();

    @NotNull
    private final MaterialMixShader dressUpMaterialShader = new MaterialMixShader();

    /**
     * dressUpMaterialFboShader and commonFrameBufferShader are separate FboTextureShader objects,
     * so each keeps its own setup.
     */
    @NotNull
    private final FboTextureShader dressUpMaterialFboShader = new FboTextureShader();

    @NotNull
    private final SingleBlusherShader blusherShader = new SingleBlusherShader();

    @NotNull
    private final TextureShader texShader = new TextureShader();

    /**
     * This is a distinct instance from texShader, and onSurfaceCreated prepares it separately.
     */
    @NotNull
    private final TextureShader bgTexShader = new TextureShader();

    @NotNull
    private final LineShader lineShader = new LineShader();

    @NotNull
    private final BrushShader brushShader = new BrushShader();

    @NotNull
    private final BrushMixShader brushMixShader = new BrushMixShader();

    @NotNull
    private final FboTextureShader commonFrameBufferShader = new FboTextureShader();

    /**
     * Each getter returns the field itself, so repeated calls hand back the same instance.
     */
    @NotNull
    public final TexManager getTexManager() {
        return this.texManager;
    }

    @NotNull
    public final DrawShader getBucketShader() {
        return this.bucketShader;
    }

    @NotNull
    public final DressUpShader getColoringShader() {
        return this.coloringShader;
    }

    @NotNull
    public final DressUpColorShader getDressUpColorShader() {
        return this.dressUpColorShader;
    }

    @NotNull
    public final MaterialMixShader getDressUpMaterialShader() {
        return this.dressUpMaterialShader;
    }

    @NotNull
    public final FboTextureShader getDressUpMaterialFboShader() {
        return this.dressUpMaterialFboShader;
    }

    @NotNull
    public final SingleBlusherShader getBlusherShader() {
        return this.blusherShader;
    }

    @NotNull
    public final TextureShader getTexShader() {
        return this.texShader;
    }

    @NotNull
    public final TextureShader getBgTexShader() {
        return this.bgTexShader;
    }

    @NotNull
    public final LineShader getLineShader() {
        return this.lineShader;
    }

    @NotNull
    public final BrushShader getBrushShader() {
        return this.brushShader;
    }

    @NotNull
    public final BrushMixShader getBrushMixShader() {
        return this.brushMixShader;
    }

    @NotNull
    public final FboTextureShader getCommonFrameBufferShader() {
        return this.commonFrameBufferShader;
    }

    /**
     * The shader classes use different setup names (onSurfaceCreate, onSurfaceCreated,
     * initialize), so each is called by its own method: line and texture shaders first, then the
     * bucket, brush and frame-buffer shaders.
     */
    public final void onSurfaceCreated() {
        this.lineShader.onSurfaceCreate();
        this.texShader.onSurfaceCreated();
        this.bgTexShader.onSurfaceCreated();
        this.bucketShader.initialize();
        this.brushMixShader.initialize();
        this.brushShader.initialize();
        this.commonFrameBufferShader.initialize();
    }
}
