/*
 * Keeps the camera state for a 2D OpenGL scene: a fixed look-at view, an orthographic projection
 * that fits the model's aspect ratio into the viewport, and a model matrix built from one scale
 * and a pan translation. The gesture handlers change only scale and translation, then rebuild the
 * model matrix. update() combines project, view and model into mvp and maps the model's (-1,1) and
 * (1,-1) corners, which getModelOffsetOrNull reads for hit tests. mvp and the corners go stale
 * after a gesture until update() or updateMatrix() runs again.
 */
package com.fenridex.gl.base;

import android.opengl.Matrix;

import com.jalnoren.utils.UIUtil;
import com.fenridex.gl.base.math.Matrix4;
import com.fenridex.gl.base.math.Vector3;
import com.fenridex.gl.base.math.Vector4;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GLCamera {

    /**
     * Orthographic clip planes; the eye sits at z=1 looking at the origin, so the model plane z=0
     * is one unit away.
     */
    private final float near = 0f;
    private final float far = 1f;
    /**
     * Eye on +Z aimed at the origin with +Y up; these vectors are never changed after
     * construction, so the view matrix only depends on them.
     */
    private final Vector3 position = new Vector3(0, 0, 1);
    private final Vector3 lookAt = new Vector3();
    private final Vector3 up = new Vector3(0, 1, 0);

    /**
     * 投影矩阵
     */
    private final Matrix4 project = new Matrix4();

    /**
     * 视图矩阵
     */
    private final Matrix4 view = new Matrix4();

    /**
     * 模型矩阵
     */
    private final Matrix4 model = new Matrix4();

    /**
     * 模型视图投影矩阵
     */
    private final Matrix4 mvp = new Matrix4();

    /**
     * Scratch matrix used only by onScale, so working out the zoom pivot leaves the live model
     * matrix alone.
     */
    private final Matrix4 tmpMatrix = new Matrix4();

    private final Matrix4 identifyMatrix = new Matrix4();

    /**
     * Y 轴反转矩阵
     * 1 0 0 0
     * 0 -1 0 0
     * 0 0 1 0
     * 0 0 0 1
     */
    private final Matrix4 reverseYMatrix = new Matrix4(new float[]{
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    });

    /**
     * Shared scratch vectors: onScale overwrites both, and getTempVec/getTempVec2 hand out these
     * same instances, so a caller holding one sees it change on the next onScale.
     */
    private final Vector4 tempVec = new Vector4();
    private final Vector4 tempVec2 = new Vector4();
    /**
     * Model corners as of the last update(), in normalized device coordinates;
     * getModelOffsetOrNull treats them as the on-screen bounds of the model.
     */
    private final Vector4 finalTopLeftVec = new Vector4();
    private Vector4 finalBottomRightVec = new Vector4();

    /**
     * The sizes are defaults until updateViewport and updateRenderSize set real ones; the pan is
     * kept in [-1,1] wherever clampTranslate runs.
     */
    private float scale = 1f;
    private int modelWidth = 2048;
    private int modelHeight = 2048;
    private int viewportWidth = 1920;
    private int viewportHeight = 1080;
    private float glTranslateX;
    private float glTranslateY;
    private float pixelsPerModelUnit = 0.01f;

    public GLCamera() throws CloneNotSupportedException {
    }

    /**
     * Keeps the pan inside [-1,1] on each axis; onTranslation and onScaleAnimUpdate call it,
     * onScale does not.
     */
    private void clampTranslate() {
        glTranslateX = Math.max(-1f, Math.min(glTranslateX, 1f));
        glTranslateY = Math.max(-1f, Math.min(glTranslateY, 1f));
    }

    /**
     * Maps a 0..1 fraction of the width to -1..1: 0 gives -1, 0.5 gives 0, 1 gives 1.
     */
    private float normalizeX(float x) {
        return (x - 0.5f) * 2f;
    }

    /**
     * Same mapping with Y flipped, because screen Y grows downward: 0 (top) gives 1, 1 (bottom)
     * gives -1.
     */
    private float normalizeY(float y) {
        return (-y + 0.5f) * 2f;
    }

    @NotNull
    public final Matrix4 getIdentifyMatrix() {
        return identifyMatrix;
    }

    public final float getPixelsPerModelUnit() {
        return pixelsPerModelUnit;
    }

    public final void setPixelsPerModelUnit(float pixelsPerModelUnit) {
        this.pixelsPerModelUnit = pixelsPerModelUnit;
    }

    /**
     * Viewport aspect over model aspect; for a 1920x1080 viewport and a 2048x2048 model this is
     * about 1.78.
     */
    public final float getRatio() {
        return getViewportRatio() / getRenderRatio();
    }

    public final float getRenderRatio() {
        return (float) modelWidth * 1.0F / (float) modelHeight;
    }

    public final float getViewportRatio() {
        return (float) viewportWidth * 1.0F / (float) viewportHeight;
    }

    @NotNull
    public final Matrix4 getReverseYMatrix() {
        return reverseYMatrix;
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Turns a screen pixel into a 0..1 offset inside the model, measured from its top-left corner,
     * or null outside the corners. Example with corners (-1,1) and (1,-1) on a 1920x1080 viewport:
     * pixel (960, 270) gives NDC (0, 0.5), so lineX = 0.5 and lineY = (0.5-1)/(-1-1) = 0.25.
     */
    @Nullable
    public final float[] getModelOffsetOrNull(float screenX, float screenY) {
        float x = normalizeX(screenX / viewportWidth);
        float y = normalizeY(screenY / viewportHeight);
        if (x > finalBottomRightVec.getX() || x < finalTopLeftVec.getX() || y > finalTopLeftVec.getY() || y < finalBottomRightVec.getY()) {
            return null;
        }


        float lineX = (x - finalTopLeftVec.getX()) / (finalBottomRightVec.getX() - finalTopLeftVec.getX());
        // The Y denominator is negative because the top corner has the larger NDC y, so lineY runs
        // from 0 at the top to 1 at the bottom.
        float lineY = (y - finalTopLeftVec.getY()) / (finalBottomRightVec.getY() - finalTopLeftVec.getY());

        return new float[]{lineX, lineY};
    }

    @NotNull
    public final Matrix4 getMvpMatrix() {
        return mvp;
    }

    @NotNull
    public final float[] getMvpMatrixValues() {
        return mvp.getValues();
    }

    private void updateModelMatrix() {
        // Rebuilt from reset on each call so scale and pan never pile up; mvp still needs update()
        // afterwards.
        this.model.reset().scale(scale, scale, scale).translate(glTranslateX, glTranslateY, 0f);
    }

    private void updateViewMatrix() {
        this.view.setLookAt(position, lookAt, up);
    }

    /**
     * 更新投影矩阵
     */
    private void updateProjectionMatrix() {
        //屏幕比例
        float vw = viewportWidth * 1.0F / viewportHeight;
        //模型比例
        float rw = modelWidth * 1.0F / modelHeight;

        float projectLeft;
        float projectRight;
        float projectBottom;
        float projectTop;

        // Both orientation branches choose bounds the same way. If the model is wider than the
        // viewport, x spans [-1,1] and y widens by rw/vw; otherwise y spans [-1,1] and x widens by
        // vw/rw, keeping the model's aspect. Example: vw≈1.78, rw=1 gives x in [-1.78,1.78], y in
        // [-1,1].
        if (vw > 1) {
            //横屏
            if (rw > vw) {
                //高度适配
                projectTop = rw / vw;
                projectBottom = -rw / vw;
                projectLeft = -1f;
                projectRight = 1f;
            } else {
                //宽度适配
                projectRight = vw / rw;
                projectLeft = -vw / rw;
                projectTop = 1f;
                projectBottom = -1f;
            }
        } else {
            //竖屏
            if (rw > vw) {
                //高度适配
                projectTop = rw / vw;
                projectBottom = -rw / vw;

                projectRight = 1f;
                projectLeft = -1f;

            } else {
                //宽度适配
                projectTop = 1f;
                projectBottom = -1f;
                projectRight = vw / rw;
                projectLeft = -vw / rw;
            }
        }
        project.orthographic(projectLeft, projectRight, projectBottom, projectTop, near, far);
    }

    @NotNull
    public final Vector4 getTempVec() {
        return tempVec;
    }

    @NotNull
    public final Vector4 getTempVec2() {
        return tempVec2;
    }

    /**
     * Pan multiplier: 2 for a model taller than it is wide or on a tablet as UIUtil reports,
     * otherwise 3.
     */
    public final float getScrollSpeed() {
        return getRenderRatio() < 1F || UIUtil.isTablet() ? 2f : 3f;
    }

    /**
     * Turns a drag in pixels into a pan step. Example: 1920x1080 viewport, square model, 192 px in
     * X, speed 3, scale 2: 192/1920·1.78 ≈ 0.178, and times 3/2 that is ≈ 0.267 added before
     * clamping. Dividing by scale shrinks the step as zoom grows.
     */
    public final void onTranslation(float deltaX, float deltaY) {
        deltaX = deltaX / (float) viewportWidth * this.getViewportRatio() / this.getRenderRatio();
        deltaY = deltaY / (float) viewportHeight;
        float translateX = this.glTranslateX + deltaX * getScrollSpeed() / scale;
        float translateY = this.glTranslateY + deltaY * getScrollSpeed() / scale;
        this.glTranslateX = translateX;
        this.glTranslateY = translateY;
        this.clampTranslate();

        this.updateModelMatrix();
    }

    /**
     * Sets scale and pan directly from an animation frame. With isPlistScale, Y is divided by both
     * the viewport and render ratios before clamping; X is used as given.
     */
    public final void onScaleAnimUpdate(float scale, float translateX, float translateY, boolean isPlistScale) {
        this.glTranslateX = translateX;
        this.glTranslateY = translateY;
        if (isPlistScale) {
            this.glTranslateY = translateY / this.getViewportRatio() / this.getRenderRatio();
        }

        this.scale = scale;
        this.clampTranslate();
        this.updateModelMatrix();
    }

    /**
     * Zooms to newScale around a touch point given in pixels. The corners are mapped with the new
     * scale and current pan, and the touch point is expressed as a fraction between them, spread
     * back to [-1,1] and mapped again. The pan then moves by the gap to the touch point over
     * newScale, without clamping.
     */
    public final void onScale(float newScale, float touchCenterX, float touchCenterY) {
        float x = touchCenterX / (float) viewportWidth;
        float y = touchCenterY / (float) viewportHeight;
        x = normalizeX(x);
        y = normalizeY(y);
        Vector4 leftTopVec = this.tempVec.set(-1f, 1f, 0f, 1f);
        Vector4 rightBottomVec = this.tempVec2.set(1f, -1f, 0f, 1f);
        Matrix4 matrix4 = this.tmpMatrix.reset()
                .scale(newScale, newScale, newScale)
                .translate(this.glTranslateX, this.glTranslateY, 0f)
                .multiplyV(leftTopVec)
                .multiplyV(rightBottomVec);
        float mappedX = (x - leftTopVec.getX()) / (rightBottomVec.getX() - leftTopVec.getX());
        float mappedY = (y - leftTopVec.getY()) / (rightBottomVec.getY() - leftTopVec.getY());
        mappedX = normalizeX(mappedX);
        mappedY = normalizeY(mappedY);

        // tempVec is the same object as leftTopVec, so this set must stay after mappedX and
        // mappedY have read the corner.
        Vector4 mPoint = this.tempVec.set(mappedX, mappedY, 0f, 1f);
        matrix4.multiplyV(mPoint);
        this.glTranslateX -= (mPoint.getX() - x) / newScale;
        this.glTranslateY -= (mPoint.getY() - y) / newScale;
        this.scale = newScale;
        this.updateModelMatrix();
    }

    /**
     * Viewport size changes must come through here so the projection is refit and mvp and the
     * corners are recomputed.
     */
    public final void updateViewport(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;

        this.updateProjectionMatrix();
        this.updateViewMatrix();
        this.update();
    }

    public final void updateRenderSize(int width, int height) {
        this.modelWidth = width;
        this.modelHeight = height;

        this.updateProjectionMatrix();
        this.updateViewMatrix();
        this.update();
    }

    /**
     * Recomputes all three stages without changing sizes; this or update() brings mvp and the
     * hit-test corners up to date after a gesture.
     */
    public final void updateMatrix() {
        updateProjectionMatrix();
        updateViewMatrix();
        update();
    }

    /**
     * 通过mvp矩阵,重新计算 (-1,1) (1,-1)的变换
     */
    @NotNull
    public final float[] update() {
        // Leaves project·view·model in mvp. Both corners are reset before mapping, so repeated
        // calls start from the same points; the result is mvp's value array.
        return this.mvp.reset()
                .multiplyMM(view, model)
                .multiplyMM(project, mvp)
                .multiplyVec(finalTopLeftVec.set(-1f, 1f, 0f, 1f).getValues())
                .multiplyVec(finalBottomRightVec.set(1f, -1f, 0f, 1f).getValues())
                .getValues();
    }

    /**
     * Pan as stored for X, and for Y scaled by the viewport ratio over the render ratio.
     */
    @NotNull
    public final float[] getScrollOffset() {
        return new float[]{this.glTranslateX, this.glTranslateY * this.getViewportRatio() / this.getRenderRatio()};
    }

    public final int getViewportWidth() {
        return viewportWidth;
    }

    public final int getViewportHeight() {
        return viewportHeight;
    }

    /**
     * Unprojects a pixel through the inverse of projection times model; the view matrix is not
     * part of the product. The viewport centre maps to NDC (0,0). The w division only runs for
     * non-zero w, and only x and y are returned.
     */
    @NotNull
    public final float[] screenToWorld(float screenX, float screenY) {
        // 1. 屏幕坐标转换为NDC坐标 (-1,1 → 窗口中心为原点)
        float ndcX = (2.0f * screenX) / viewportWidth - 1.0f;
        float ndcY = 1.0f - (2.0f * screenY) / viewportHeight; // 注意Y轴翻转

        // 2. 创建逆矩阵
        float[] inversePVM = new float[16];
        float[] tempMatrix = new float[16];

        // 计算投影矩阵与模型矩阵的乘积
        Matrix.multiplyMM(tempMatrix, 0, project.getValues(), 0, model.getValues(), 0);
        Matrix.invertM(inversePVM, 0, tempMatrix, 0);

        // 3. NDC坐标转换为世界坐标
        float[] ndcCoord = {ndcX, ndcY, 0f, 1f}; // z=0 (z轴无关)
        float[] worldCoord = new float[4];

        Matrix.multiplyMV(worldCoord, 0, inversePVM, 0, ndcCoord, 0);

        // 4. 透视除法
        if (worldCoord[3] != 0) {
            worldCoord[0] /= worldCoord[3];
            worldCoord[1] /= worldCoord[3];
        }

        return new float[]{worldCoord[0], worldCoord[1]};
    }
}
