/*
 * Describes one fill action. The factory methods set type 1 for a single color, 2 for a gradient
 * and 3 for a texture picture, along with the colors, an optional asset path and the target
 * region. Equality and hashing use only the six final fields, so timing, center, radius and the
 * cached texture ID never affect them. Callers set startTime and endTime before reading
 * getTimeProgress. getDecorateTextureId lazily builds a texture from the asset at path and caches
 * its ID.
 */
package com.jalnoren.ralbetec.jalnoren.color.core.bean;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.jalnoren.ralbetec.jalnoren.color.core.helper.TextureHelper;
import com.jalnoren.utils.BitmapUtils;

import java.util.Objects;

@Keep
public class PaintRecord {

    /**
     * 填充类型
     */
    public final int type;
    /**
     * 涂抹的颜色
     */
    public final int drawColor;
    /**
     * 遮罩颜色
     */
    public final int maskColor;
    /**
     * 渐变颜色
     */
    public final int gradientColor;
    /**
     * 该路径不一定有值，图案纹理时才有值
     */
    public final String path;

    /**
     * 当前填充的区域id 全填充时 为0
     */
    public final int fillId;

    /**
     * Transient, so timing is left out of serialization; it has to be set again on a restored
     * record.
     */
    private transient long startTime;
    private transient long endTime;

    /**
     * Unlike the timing fields these are not transient, so center and radius are serialized with
     * the record.
     */
    private float[] centerPoint;
    private float radius;
    /**
     * -1 means no texture has been created yet.
     */
    private transient int textureId = -1;

    public PaintRecord(int type, int drawColor, int maskColor, int gradientColor, String path, int fillId) {
        this.type = type;
        this.drawColor = drawColor;
        this.maskColor = maskColor;
        this.gradientColor = gradientColor;
        this.path = path;
        this.fillId = fillId;
    }

    /**
     * 创建单色记录
     *
     * @param color     跟随改变的画笔颜色
     * @param maskColor 遮罩颜色
     * @return 记录
     */
    public static PaintRecord createColorRecord(int color, int maskColor) {
        // For a single color the gradient color equals the draw color; fillId 0 marks a full fill.
        return new PaintRecord(1, color, maskColor, color, null, 0);
    }

    public static PaintRecord createColorRecord(int color, int maskColor, int fillId) {
        return new PaintRecord(1, color, maskColor, color, null, fillId);
    }

    /**
     * 创建渐变色记录
     *
     * @param drawColor 跟随改变的画笔颜色
     * @param color     渐变的颜色
     * @param maskColor 遮罩颜色
     * @return 记录
     */
    public static PaintRecord createGradientRecord(int drawColor, int color, int maskColor) {
        // The gradient record keeps the pen color and the gradient target apart, e.g. drawColor A
        // with color B stores drawColor A and gradientColor B.
        return new PaintRecord(2, drawColor, maskColor, color, null, 0);
    }

    public static PaintRecord createGradientRecord(int drawColor, int color, int maskColor, int fillId) {
        return new PaintRecord(2, drawColor, maskColor, color, null, fillId);
    }

    /**
     * 图案记录
     *
     * @param maskColor 遮罩颜色
     * @param path      图案地址
     * @param drawColor 绘制颜色
     * @return 记录
     */
    public static PaintRecord createTextureRecordPic(int maskColor, String path, int drawColor, int gradientColor) {
        // Integer.MAX_VALUE marks an absent color and is replaced by a fixed default.
        if (drawColor == Integer.MAX_VALUE) {
            //画笔颜色为空的话，则设置为默认
            drawColor = 0xFFFFFF00;
        }
        // A missing gradient color copies the draw color after that default is applied, so passing
        // MAX_VALUE for both gives the default in both fields.
        if (gradientColor == Integer.MAX_VALUE) {
            gradientColor = drawColor;
        }
        return new PaintRecord(3,
                drawColor,
                maskColor, gradientColor, path, 0);
    }

    public static PaintRecord createTextureRecordPic(int maskColor, String path, int drawColor, int gradientColor, int fillId) {
        if (drawColor == Integer.MAX_VALUE) {
            //画笔颜色为空的话，则设置为默认
            drawColor = 0xFFFFFF00;
        }
        // A missing gradient color copies the draw color, as in the overload without fillId.
        if (gradientColor == Integer.MAX_VALUE) {
            gradientColor = drawColor;
        }
        return new PaintRecord(3,
                drawColor,
                maskColor, gradientColor, path, fillId);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Euclidean distance between two points, e.g. (0,0) and (3,4) give 5.
     */
    private static double odDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public float[] getCenterPoint() {
        // With no center set, a new zeroed array is returned each time and not stored, so writes
        // into it are lost.
        if (centerPoint == null) {
            return new float[2];
        }
        return centerPoint;
    }

    public void setCenterPoint(float[] centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getRadius() {
        // An unset or zero radius reads as 2, so an explicit radius of 0 cannot be read back.
        if (radius == 0) {
            return 2;
        }
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getDecorateTextureId(Context context) {
        // Only texture records (type 3) have a texture; all others report -1.
        if (type != 3) {
            return -1;
        }
        int textureId = this.textureId;
        // Both -1 and 0 count as not created. If the asset fails to load, the field stays
        // unchanged and the next call tries again.
        if (textureId == -1 || textureId == 0) {
            Bitmap bitmap = BitmapUtils.loadAssetBitmap(context, path);
            if (bitmap != null) {
                textureId = TextureHelper.createTexture(bitmap);
                this.textureId = textureId;
                // The bitmap is recycled as soon as the texture is made; the record keeps only the
                // ID.
                bitmap.recycle();
            }
        }
        return this.textureId;
    }

    public double getTimeProgress() {
        long now = System.currentTimeMillis();
        // Past endTime the progress is clamped to 1. Otherwise it is the elapsed fraction: start
        // 1000, end 1500, now 1250 gives 250/500 = 0.5. A time before startTime gives a negative
        // value.
        if (now > endTime) {
            return 1;
        }
        return (double) (now - startTime) / (endTime - startTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal records have equal hashes.
        return Objects.hash(type, drawColor, maskColor, gradientColor, path, fillId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PaintRecord)) return false;
        PaintRecord that = (PaintRecord) obj;
        return !(this.type != that.type
                || this.drawColor != that.drawColor
                || this.maskColor != that.maskColor
                || this.gradientColor != that.gradientColor
                || this.fillId != that.fillId
                || !Objects.equals(this.path, that.path));
    }
}
