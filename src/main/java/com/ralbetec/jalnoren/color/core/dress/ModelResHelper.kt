/*
 * Keeps a model's colour areas and pixel size and answers per-colour queries for drawing. init
 * sets width and height (2048 by 3260 until it is called), mergeCompArea grows the shared area
 * list, and findAreaRadius and getImageAreaColors read that list. findAreaRadius divides box
 * coordinates by width and height, so init must run before it for the right scale.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.kt.safeParseColor
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.core.base.BaseResHelper
import com.ralbetec.jalnoren.color.core.bean.ColorArea
import com.ralbetec.jalnoren.color.core.dress.bean.ModelPaintResBean

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class ModelResHelper : BaseResHelper() {

    override var width = 2048
        protected set
    override var height = 3260
        protected set


    private val modelAreaList = mutableListOf<ColorArea>()

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val deltaX = x1 - x2
        val deltaY = y1 - y2
        return sqrt(deltaX * deltaX + deltaY * deltaY)
    }

    /**
     * Returns the distance from the centre to the farthest of the box's four corners, where boxPos
     * is left, top, right, bottom.
     */
    private fun getRadius(centerPos: FloatArray, boxPos: FloatArray): Float {
        val distance1 = distance(boxPos[0], boxPos[1], centerPos[0], centerPos[1])
        val distance2 = distance(boxPos[2], boxPos[3], centerPos[0], centerPos[1])
        val distance3 = distance(boxPos[0], boxPos[3], centerPos[0], centerPos[1])
        val distance4 = distance(boxPos[2], boxPos[1], centerPos[0], centerPos[1])
        return max(max(distance1, distance2), max(distance3, distance4))
    }

    /**
     * 按颜色查找区域，返回中心点到区域包围盒四角的最大距离，找不到时返回 2
     */
    override fun findAreaRadius(color: Int, centerPoint: FloatArray): Float {
        // Matches by the parsed colour int, unlike mergeCompArea, which compares the raw colour
        // strings.
        val compArea = modelAreaList.firstOrNull { area ->
            color == area.color.safeParseColor()
        }
        if (compArea == null) {
            // Every miss or malformed box yields 2, which is larger than the unit-square diagonal
            // of about 1.414.
            return 2f
        }

        val boxArea = compArea.areas.firstOrNull() ?: return 2f
        if (boxArea.size != 4) {
            return 2f
        }

        // Scales pixels to 0..1 fractions: box [0,0,1024,1630] on a 2048 by 3260 model becomes
        // [0,0,0.5,0.5], and with centre [0,0] the corners give 0, 0.707, 0.5 and 0.5, so the
        // radius is 0.707.
        val imagePos = floatArrayOf(
            boxArea[0].toFloat() / width.toFloat(),
            boxArea[1].toFloat() / height.toFloat(),
            boxArea[2].toFloat() / width.toFloat(),
            boxArea[3].toFloat() / height.toFloat()
        )
        val radius = getRadius(centerPoint, imagePos)
        // Logging only: centerPoint is read as fractional and scaled back to pixels for the
        // message.
        if (KidsAppUtil.isAppTestMode()) {
            val pos1 = intArrayOf(boxArea[0], boxArea[1])
            val pos2 = intArrayOf(boxArea[2], boxArea[3])
            val pos3 = intArrayOf(pos2[0], pos1[1])
            val pos4 = intArrayOf(pos1[0], pos2[1])
            KidsLogUtil.i(
                KidsLogTag.DrawColor,
                "图片区域 = [%s, %s, %s, %s] 中心点 = %s, %s",
                pos1.contentToString(),
                pos3.contentToString(),
                pos2.contentToString(),
                pos4.contentToString(),
                centerPoint[0] * width.toFloat(),
                centerPoint[1] * height.toFloat()
            )
        }
        return radius
    }

    fun getAndRemoveMaskBitmap(): Bitmap? {
        // Hands the bitmap stored under "color.png" in the inherited map to the caller and drops
        // it from the map.
        return bitmapMap.remove("color.png")
    }

    override fun getImageAreaColors(): List<Int> {
        // The order follows the order in which mergeCompArea first added each area.
        return modelAreaList.map {
            it.color.safeParseColor()
        }
    }

    /**
     * 基于 ModelPaintResBean 初始化
     */
    fun init(model: ModelPaintResBean) {
        width = model.modelWidth
        height = model.modelHeight
    }

    /**
     * 合并组件的区域信息
     */
    fun mergeCompArea(compAreaList: List<ColorArea>) {
        compAreaList.forEach { area ->
            try {
                val index = modelAreaList.indexOfFirst { it.color == area.color }
                if (index < 0) {
                    // 当前区域列表中没有该颜色区域，直接添加
                    modelAreaList.add(area)
                    return@forEach
                }

                val boxArea = area.areas.firstOrNull() ?: return@forEach
                val originArea = modelAreaList[index].areas.firstOrNull() ?: return@forEach
                // left top right bottom
                originArea[0] = min(boxArea[0], originArea[0])
                originArea[1] = min(boxArea[1], originArea[1])
                originArea[2] = max(boxArea[2], originArea[2])
                originArea[3] = max(boxArea[3], originArea[3])
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
        }
    }
}
