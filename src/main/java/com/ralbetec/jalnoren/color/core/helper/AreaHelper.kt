/*
 * Holds the color regions of a coloring image and answers lookups on them by parsed color value.
 * The regions come from a JSON list of ColorArea that loadAreaData reads on the IO dispatcher. The
 * list starts empty and only loadAreaData fills it, so every query returns empty, null, false or
 * the fallback radius until a load has succeeded. findAreaRadius turns the first rectangle of a
 * color into fractions of the image size and returns the farthest corner distance from a given
 * center point.
 */
package com.ralbetec.jalnoren.color.core.helper

import android.content.Context
import androidx.annotation.WorkerThread
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.kt.safeParseColor
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.core.bean.ColorArea
import java.io.File
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片区域帮助类。
 */
class AreaHelper(
    private val context: Context,
) {

    /**
     * Filled only by loadAreaData and read by every lookup; when several entries share a color,
     * the find-based methods see only the first.
     */
    private val areaList = ArrayList<ColorArea>()

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        sqrt((x1 - x2).pow(2) + (y1 - y2).pow(2))

    // 把中心点到4个角的距离求出来，取里面最大的值就行了
    private fun getRadius(pointCenter: FloatArray, pointArr: FloatArray): Float {
        // With center (0.5, 0.5) and corners x 0.2..0.6, y 0.3..0.7, the four distances are 0.36,
        // 0.224, 0.36 and 0.224, so the radius is 0.36.
        val distance1 =
            distance(pointArr[0], pointArr[1], pointCenter[0], pointCenter[1])//左上角到中心点的距离
        val distance2 =
            distance(pointArr[2], pointArr[3], pointCenter[0], pointCenter[1])//右下角到中心点的距离
        val distance3 =
            distance(pointArr[0], pointArr[3], pointCenter[0], pointCenter[1])//左下角到中心点的距离
        val distance4 =
            distance(pointArr[2], pointArr[1], pointCenter[0], pointCenter[1])//右上角到中心点的距离
        return max(max(distance1, distance2), max(distance3, distance4))
    }

    /**
     * 是否包含指定颜色。
     */
    fun containColorInArea(color: Int): Boolean {
        // Colors are compared after parsing each entry's color string, so the argument must be a
        // packed color int, not a string.
        return areaList.any { it.color.safeParseColor() == color }
    }

    /**
     * 区域半径。
     */
    fun findAreaRadius(color: Int, areaW: Int, areaH: Int, centerPoint: FloatArray): Float {
        // A missing color, an empty areas list and a block without exactly four values all give
        // 2f. That is larger than any distance inside the unit square, whose diagonal is about
        // 1.414.
        val colorInfo = areaList.find { it.color.safeParseColor() == color } ?: return 2f
        // 只取第一个区域块
        val block = colorInfo.areas.firstOrNull() ?: return 2f
        // 区域坐标必须是 4 个值
        if (block.size != 4) {
            return 2f
        }
        // 求半径
        var radius: Float
        // 图片的真实宽高
        val imageWidth = areaW.toFloat()
        // Block values are left, top, right and bottom in image pixels. Dividing by areaW and
        // areaH puts them in 0..1, the same units as centerPoint, which the log below multiplies
        // back by the image size.
        val imageHeight = areaH.toFloat()
        // 组装形成四个角的坐标
        // 左上角 {value[0], value[1]}
        // 左下角 {value[0], value[3]}
        // 右上角 {value[2], value[1]}
        // 右下角 {value[2], value[3]}
        // {value[0], value[1]} -> {value[0] / imageWidth, value[1] / imageHeight}
        val pointArr = floatArrayOf(block[0] / imageWidth, block[1] / imageHeight, block[2] / imageWidth, block[3] / imageHeight)
        // 计算中心点到区域四个角的最大距离
        radius = getRadius(centerPoint, pointArr)

        // 测试模式下，打印真实坐标
        if (KidsAppUtil.isAppTestMode()) {
            // 转换成图片实际坐标
            val point1 = intArrayOf(block[0], block[1])
            val point2 = intArrayOf(block[2], block[1])
            val point3 = intArrayOf(block[2], block[3])
            val point4 = intArrayOf(block[0], block[3])
            // 区域中心点位置
            val realCenterX = centerPoint[0] * imageWidth
            val realCenterY = centerPoint[1] * imageHeight
            // Runs only in app test mode and only logs, so the returned radius is the same in
            // either mode.
            KidsLogUtil.i(
                KidsLogTag.DrawColor,
                "图片区域 = [%s, %s, %s, %s] 中心点 = %s, %s",
                point1.contentToString(),
                point2.contentToString(),
                point3.contentToString(),
                point4.contentToString(),
                realCenterX,
                realCenterY
            )
        }

        return radius
    }

    /**
     * 区域列表。
     */
    fun getAreaList(): List<ColorArea> {
        // Returns a new ArrayList, so callers that change it leave areaList untouched.
        return ArrayList(areaList)
    }

    /**
     * 通过颜色获取区域。
     */
    fun getColorAreaByColor(color: Int): ColorArea? {
        return areaList.find { it.color.safeParseColor() == color }
    }

    /**
     * 获取接收颜色填充的区域颜色。
     */
    fun getImageAreaColors(): List<Int> {
        // Keeps one entry per area in load order, duplicates included.
        return areaList.map { it.color.safeParseColor() }
    }

    /**
     * 加载区域数据。
     */
    @WorkerThread
    suspend fun loadAreaData(areaDataPath: String, loadAssets: Boolean = false) = withContext(Dispatchers.IO) {
        // Any exception here, from a missing file or asset to bad JSON, is printed and swallowed,
        // leaving areaList as it was.
        try {
            // 使用 Kotlin 的 use() 扩展函数，自动处理关闭流
            val inputStream = if (loadAssets) context.assets.open(areaDataPath) else File(areaDataPath).inputStream()
            inputStream.use { stream ->
                val content = stream.bufferedReader().readText()
                // Empty file content skips parsing and is treated like a null result.
                val list = if (content.isNotEmpty()) {
                    KidsGsonUtil.fromJson(content, object : TypeToken<List<ColorArea>>() {}.type) as List<ColorArea>?
                } else null
                if (!list.isNullOrEmpty()) {
                    // Appends without clearing, so loading twice keeps the old entries and adds
                    // the new ones after them.
                    areaList.addAll(list)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
