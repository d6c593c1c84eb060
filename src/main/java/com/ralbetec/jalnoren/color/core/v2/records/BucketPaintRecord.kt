/*
 * Records one bucket fill: the resolved colors and texture paths, a random recordId, an optional
 * fill operation id, and transient animation values (center, radius, start and end time). Only the
 * PaintResource factory sets the timing and center. Records from the other two factories keep
 * endTime at 0, so their timeProgress is 1 at once. isTheSame compares only appearance, while
 * equals also compares ids and timing, so two fills with the same colors can be the same without
 * being equal.
 */
package com.ralbetec.jalnoren.color.core.v2.records

import android.graphics.Color
import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.core.base.IRecord
import com.ralbetec.jalnoren.color.core.bean.PickTexture
import com.ralbetec.jalnoren.color.core.bean.Texture
import com.ralbetec.jalnoren.color.core.constant.ColorType
import com.ralbetec.jalnoren.color.core.params.PaintResource
import java.util.UUID

@Keep
class BucketPaintRecord :
    BasePaintRecord(dataType = "bucket") {

    /**
     * Every factory sets this to a fresh random UUID string, so two records built separately are
     * not equal even when their colors match.
     */
    var recordId = ""

    @Transient
    var centerPoint: FloatArray = FloatArray(2)
        private set

    @Transient
    private var startTime = 0L

    @Transient
    var endTime = 0L
        private set

    /**
     * 半径 为了动画的时间插值
     */
    @Transient
    var radius: Float = 0f
        private set

    /**
     * 当前填色运算的ID
     */
    var fillId: Long = 0
        private set

    /**
     * Gives the fraction of the animation window that has passed. For example, startTime 1000 and
     * duration 400 give endTime 1400; at time 1200 this yields 200/400 = 0.5, and at any time
     * after 1400 it yields 1.
     */
    val timeProgress: Float
        get() {
            val curTimeMillis = System.currentTimeMillis()
            if (curTimeMillis > endTime) {
                return 1f
            }
            return (curTimeMillis - startTime).toFloat() / (endTime - startTime).toFloat()
        }

    /**
     * Turns true only when more than 1000 ms have passed after endTime, so it becomes true one
     * second after timeProgress reaches 1.
     */
    fun overEndTime(): Boolean {
        return System.currentTimeMillis() - endTime > 1000L
    }

    companion object {
        /**
         * Builds a record without animation timing: radius is 1 and endTime stays 0, so
         * timeProgress returns 1 immediately.
         */
        fun of(texture: Texture, maskColor: Int): BucketPaintRecord {
            val record = BucketPaintRecord()
            record.recordId = UUID.randomUUID().toString()
            record.type = texture.type
            record.maskColor = maskColor
            record.drawColor =
                if (texture.color == Int.MAX_VALUE) Color.YELLOW else texture.color
            // Falls back to the raw texture color, not to the drawColor resolved above.
            record.gradientColor =
                if (texture.gradientColor == Int.MAX_VALUE) texture.color else texture.gradientColor
            record.texPath = texture.path ?: ""
            record.radius = 1f
            return record
        }

        /**
         * This is the only factory that sets centerPoint, storing the caller's array itself, and
         * it starts the animation clock at the current time for duration milliseconds.
         */
        fun of(
            resource: PaintResource,
            maskColor: Int,
            centerPoint: FloatArray,
            duration: Long,
            radius: Float
        ): BucketPaintRecord {
            val record = BucketPaintRecord()
            record.recordId = UUID.randomUUID().toString()
            record.type = resource.texture.type
            record.maskColor = maskColor
            record.drawColor =
                if (resource.texture.color == Int.MAX_VALUE) Color.YELLOW else resource.texture.color
            record.gradientColor =
                if (resource.texture.gradientColor == Int.MAX_VALUE) resource.texture.color else resource.texture.gradientColor
            record.texPath = resource.texture.path ?: ""
            record.decTexPath = resource.texture.decPath ?: ""
            record.centerPoint = centerPoint
            record.startTime = System.currentTimeMillis()
            record.endTime = record.startTime + duration
            record.radius = radius
            return record
        }

        /**
         * Maps the picked variant to a ColorType. A plain color is used for both draw and
         * gradient, a gradient gives its start and end colors, and a texture stores its path as
         * both the texture and the decoration path. No timing is set.
         */
        fun of(pickTexture: PickTexture, maskColor: Int, fillId: Long): BucketPaintRecord {
            val record = BucketPaintRecord()
            record.recordId = UUID.randomUUID().toString()
            record.fillId = fillId
            record.maskColor = maskColor
            when (pickTexture) {
                is PickTexture.Texture -> {
                    record.type = ColorType.TEXTURE
                    record.drawColor = pickTexture.color
                    record.gradientColor = pickTexture.gradientColor
                    record.texPath = pickTexture.path
                    record.decTexPath = pickTexture.path
                }

                is PickTexture.Color -> {
                    record.type = ColorType.COLOR
                    record.drawColor = pickTexture.color
                    record.gradientColor = pickTexture.color
                }

                is PickTexture.Gradient -> {
                    record.type = ColorType.GRADIENT
                    record.drawColor = pickTexture.startColor
                    record.gradientColor = pickTexture.endColor
                }
            }
            return record
        }
    }

    override fun fillId(): Long {
        return fillId
    }

    /**
     * Compares only appearance fields and accepts any BasePaintRecord, brush records included;
     * hasPainted, dataType, ids and timing are ignored.
     */
    override fun isTheSame(record: IRecord?): Boolean {
        if (this === record) return true
        if (record !is BasePaintRecord) return false
        if (type != record.type) return false
        if (drawColor != record.drawColor) return false
        if (maskColor != record.maskColor) return false
        if (gradientColor != record.gradientColor) return false
        if (texPath != record.texPath) return false
        if (decTexPath != record.decTexPath) return false
        return true
    }

    /**
     * Adds the fill id, timing, radius, recordId and center contents to the base comparison;
     * centerPoint uses contentEquals because arrays otherwise compare by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BucketPaintRecord) return false
        if (!super.equals(other)) return false
        if (fillId != other.fillId) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (radius != other.radius) return false
        if (recordId != other.recordId) return false
        if (!centerPoint.contentEquals(other.centerPoint)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + fillId.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + recordId.hashCode()
        result = 31 * result + centerPoint.contentHashCode()
        return result
    }
}
