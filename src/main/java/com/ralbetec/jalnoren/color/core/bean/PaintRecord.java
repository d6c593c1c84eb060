/*
 * Describes one paint fill (a solid color, a gradient or a texture image) through the constructor
 * fields, with factories that fill in defaults. It also carries render state that lives outside
 * equality: a center point, a radius, an animation time window and an OpenGL texture id. equals
 * and hashCode use only the six constructor fields, so two records match when they paint the same
 * thing, whatever their animation or texture state. getDecorateTextureId decodes the texture
 * bitmap on first use and caches the resulting texture id.
 */
package com.ralbetec.jalnoren.color.core.bean;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jalnoren.utils.AssetsUtil;
import com.ralbetec.jalnoren.color.core.base.IRecord;
import com.ralbetec.jalnoren.color.core.constant.ColorType;
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper;
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteResourceConst;
import com.ralbetec.jalnoren.color.util.BitmapUtil;

import java.util.Objects;

@Keep
@Deprecated
public class PaintRecord implements IRecord {
    /**
     * One of the ColorType values; it decides which of the fields below are used.
     */
    public final int type;
    /**
     * 绘制颜色
     */
    public final int drawColor;
    /**
     * 遮罩色
     */
    public final int maskColor;
    /**
     * End color for a gradient, the same as drawColor for a solid color, and the decoration color
     * for a texture.
     */
    public final int gradientColor;
    /**
     * Texture image path; the color and gradient factories leave it null.
     */
    public final String path;

    /**
     * Zero when a factory without a fillId argument is used.
     */
    public final int fillId;

    /**
     * Not transient, so unlike the fields below it is serialized with the record.
     */
    private float[] centerPoint;
    private float radius;
    /**
     * -1 means no texture has been created yet; getDecorateTextureId also treats 0 as not created.
     */
    private transient int textureId = -1;
    /**
     * 开始时间
     */
    private transient long startTime;
    //毫秒
    private transient long endTime;

    public PaintRecord(int type, int drawColor, int maskColor, int gradientColor, String path,
                       int fillId) {
        this.type = type;
        this.drawColor = drawColor;
        this.maskColor = maskColor;
        this.gradientColor = gradientColor;
        this.path = path;
        this.fillId = fillId;
    }

    /**
     * gradientColor is set to the same color, so the record reads as a gradient with equal ends;
     * fillId is 0.
     */
    public static PaintRecord createColorRecord(int color, int maskColor) {
        return new PaintRecord(
                ColorType.COLOR,
                color,
                maskColor,
                color,
                null, 0);
    }

    public static PaintRecord createColorRecord(int color, int maskColor, int fillId) {
        return new PaintRecord(
                ColorType.COLOR,
                color,
                maskColor,
                color,
                null, fillId);
    }

    /**
     * drawColor holds the start color and gradientColor holds the end color.
     */
    public static PaintRecord createGradientRecord(int startColor, int endColor, int maskColor) {
        return new PaintRecord(
                ColorType.GRADIENT,
                startColor,
                maskColor,
                endColor,
                null, 0);
    }

    public static PaintRecord createGradientRecord(int startColor, int endColor, int maskColor,
                                                   int fillId) {
        return new PaintRecord(
                ColorType.GRADIENT,
                startColor,
                maskColor,
                endColor,
                null, fillId);
    }

    /**
     * Integer.MAX_VALUE marks an unset color. The background check must run first, because an
     * unset decoration copies the already defaulted background. With both unset, both become
     * opaque yellow, 0xFFFFFF00.
     */
    public static PaintRecord createTextureRecordPic(int maskColor, String path, int bgColor,
                                                     int decColor) {
        if (bgColor == Integer.MAX_VALUE) {
            bgColor = 0xFFFFFF00;//默认黄色
        }
        if (decColor == Integer.MAX_VALUE) {
            decColor = bgColor;
        }
        return new PaintRecord(
                ColorType.TEXTURE,
                bgColor,
                maskColor,
                decColor,
                path, 0);
    }

    /**
     * Same defaults as the overload above, but with an explicit fillId.
     */
    public static PaintRecord createTextureRecordPic(int maskColor, String path, int bgColor,
                                                     int decColor, int fillId) {
        if (bgColor == Integer.MAX_VALUE) {
            bgColor = 0xFFFFFF00;//默认黄色
        }
        if (decColor == Integer.MAX_VALUE) {
            decColor = bgColor;
        }
        return new PaintRecord(
                ColorType.TEXTURE,
                bgColor,
                maskColor,
                decColor,
                path, fillId);
    }

    /**
     * Straight-line distance between two points, for example (0,0) to (3,4) gives 5.
     */
    private static double odDistance(float x0, float y0, float x1, float y1) {
        return Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
    }

    @Override
    public int maskColor() {
        return maskColor;
    }

    /**
     * Returns a new {0,0} when unset. Otherwise it returns the stored array itself, so writes to
     * it change this record.
     */
    public float[] getCenterPoint() {

        return centerPoint == null ? new float[2]
                : centerPoint;
    }

    public void setCenterPoint(float[] centerPoint) {
        this.centerPoint = centerPoint;
    }

    /**
     * A stored 0 counts as unset and falls back to 2.0f, so a radius of exactly zero cannot be
     * kept.
     */
    public float getRadius() {
        return radius == 0 ? 2.0f
                : radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Progress is taken from the wall clock, and startTime and endTime must be set first. For
     * example, with start 1000, end 3000 and now 1500, the result is 500/2000 = 0.25. Once now is
     * past endTime it is clamped to 1; before startTime it comes out negative.
     */
    public double getTimeProgress() {
        long cur = System.currentTimeMillis();
        if (cur > endTime) {
            return 1;
        } else {
            return (double) (cur - startTime) / (endTime - startTime);
        }
    }

    /**
     * Returns -1 for any non-texture record. If decoding fails, the cached id is returned
     * unchanged, so the next call tries again.
     */
    public int getDecorateTextureId(Context context) {
        if (type != ColorType.TEXTURE) {
            return -1;
        }
        if (textureId == -1 || textureId == 0) {
            Bitmap bitmapDec = null;
            // Paths containing "OnlineMaterial" are read as files after the asset URI prefix is
            // removed; all other paths are mapped through getCompatMaterial and read from assets.
            if (path.contains("OnlineMaterial")) {
                //只要有OnlineMaterial字样，那么就是线上资源，直接将路径中的file:///android_asset/去掉即可
                bitmapDec = BitmapUtil.decodeBitmapFromFile(path.replace("file:///android_asset/", ""));
            } else {
                bitmapDec = AssetsUtil.decodeBitmapFromAssets(context, PaletteResourceConst.getCompatMaterial(path));
            }
            if (bitmapDec != null) {
                textureId = OpenGLHelper.createTexture(bitmapDec);
                // The bitmap is released right after upload; only the texture id is kept.
                bitmapDec.recycle();
            }
        }
        return textureId;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal records always hash alike.
        return Objects.hash(type, drawColor, maskColor, gradientColor, path, fillId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PaintRecord)) {
            return false;
        }

        PaintRecord that = (PaintRecord) obj;
        return this.type == that.type
                && this.drawColor == that.drawColor
                && this.maskColor == that.maskColor
                && this.gradientColor == that.gradientColor
                && this.fillId == that.fillId
                && Objects.equals(this.path, that.path);
    }

    @Override
    public long fillId() {
        return fillId;
    }

    @Override
    public boolean isTheSame(@Nullable IRecord o) {
        // True only for another PaintRecord with equal fields; null gives false through equals.
        return this.equals(o);
    }
}
