/*
 * Converts a texture choice into a PaintRecord through two extension functions. Texture chooses
 * the record kind by its numeric type and also gets a center point, start and end times, and a
 * radius. PickTexture chooses the record kind by its subtype and passes a section index and a
 * sub-index instead.
 */
package com.ralbetec.jalnoren.color.core.helper

import com.ralbetec.jalnoren.color.core.bean.PaintRecord
import com.ralbetec.jalnoren.color.core.bean.PickTexture
import com.ralbetec.jalnoren.color.core.bean.Texture

object ColorDataHelper {

    fun Texture.toPaintRecord(order: Int, ratioArr: FloatArray, allTime: Long, mRadius: Float): PaintRecord {
        // Type 1 gives a color record and type 2 a gradient record; every other value, including 0
        // or unknown codes, gives a texture picture record.
        val record = when (type) {
            1 -> {
                // 颜色取色
                PaintRecord.createColorRecord(color, order)
            }

            2 -> {
                // 渐变色取色
                PaintRecord.createGradientRecord(color, gradientColor, order)
            }

            else -> {
                PaintRecord.createTextureRecordPic(order, path, color, gradientColor)
            }
        }
        // 记录中心点、起止时间和半径
        record.centerPoint = ratioArr
        // The end time is the current clock plus allTime, so with allTime 500 the record ends
        // about half a second after it starts.
        record.startTime = System.currentTimeMillis()
        record.endTime = System.currentTimeMillis() + allTime
        record.radius = mRadius
        return record
    }

    fun PickTexture.toRecord(paintSectionIndex: Int, subIndex: Int): PaintRecord {
        // This when has no else branch, so each new PickTexture subtype needs its own branch here
        // before the code compiles.
        return when (this) {
            // 颜色取色
            is PickTexture.Color -> PaintRecord.createColorRecord(
                color,
                paintSectionIndex,
                subIndex
            )

            is PickTexture.Gradient -> PaintRecord.createGradientRecord(
                startColor,
                endColor,
                paintSectionIndex,
                subIndex
            )

            is PickTexture.Texture -> PaintRecord.createTextureRecordPic(
                paintSectionIndex,
                path,
                color,
                gradientColor,
                subIndex
            )
        }
    }

}
