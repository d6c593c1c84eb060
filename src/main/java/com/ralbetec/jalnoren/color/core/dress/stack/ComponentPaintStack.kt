/*
 * Keeps an ordered stack of bucket-paint records for one component and derives from it the records
 * the canvas should draw. Records enter through init, push or forward and leave through pop or
 * clear. After each change except clear, reloadDrawStack rebuilds drawRecordStack to hold only the
 * newest record for each mask color, oldest first, and refreshes the face colors seen. init must
 * set colors first, since init and forward drop records whose color is not among them.
 */
package com.ralbetec.jalnoren.color.core.dress.stack

import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord

internal class ComponentPaintStack(private val compResHelper: CompResHelper) {

    /**
     * 颜料指令完整集合
     */
    private val recordStack = arrayListOf<BucketPaintRecord>()

    /**
     * 画布绘制颜色集合
     */
    private val drawRecordStack = arrayListOf<BucketPaintRecord>()

    /**
     * 当前组件颜色集合
     */
    private var colors = listOf<Int>()

    /**
     * 所有需要绘制的脸颜色
     */
    private val _drawFaceColors = HashSet<Int>(2)

    /**
     * 获取正在画布中绘制的颜色集合
     */
    fun getColorStack(): ArrayList<BucketPaintRecord> = drawRecordStack

    /**
     * Returns the live set, which the next reload clears and refills.
     */
    fun getDrawFaceColors(): Set<Int> = _drawFaceColors

    /**
     * 初始化
     */
    fun init(areaColors: List<Int>, paintRecordList: List<BucketPaintRecord>) {
        colors = areaColors.toMutableList()
        // An empty record list leaves both stacks as they were and skips the reload.
        if (paintRecordList.isEmpty()) return
        paintRecordList.forEach {
            val color = it.maskColor
            if (colors.indexOf(color) == -1) {
                return@forEach
            }
            recordStack.add(it)
        }
        reloadDrawStack()
    }

    /**
     * 入栈
     */
    fun push(paintRecord: BucketPaintRecord) {
        // Unlike forward, push adds the record without checking its color.
        recordStack.add(paintRecord)
        reloadDrawStack()
    }

    /**
     * 出栈
     */
    fun pop(recordId: String): Boolean {
        val peek = recordStack.lastOrNull() ?: return false
        // Only the top record can be removed, and only when its id matches; otherwise nothing
        // changes.
        if (peek.recordId != recordId) {
            return false
        }
        recordStack.removeAt(recordStack.lastIndex)
        reloadDrawStack()
        return true
    }

    /**
     * 清空
     */
    fun clear() {
        recordStack.clear()
        drawRecordStack.clear()
        _drawFaceColors.clear()
    }

    /**
     * 前进
     * @return 是否有该颜色
     */
    fun forward(paintRecordData: BucketPaintRecord): Boolean {
        val color = paintRecordData.maskColor
        //剔除不存在颜色
        if (colors.indexOf(color) == -1) {
            return false
        }
        //入栈
        recordStack.add(paintRecordData)
        //重新加载绘画栈
        reloadDrawStack()
        return true
    }

    /**
     * 重新加载绘画栈（根据颜色进行组合，实现去重，保留最新一层）
     */
    private fun reloadDrawStack(): Float {
        drawRecordStack.clear()
        //所有颜色
        val colorsSize = colors.size
        val completeColors = HashSet<Int>(colorsSize)
        val records = ArrayList<BucketPaintRecord>(colorsSize)
        _drawFaceColors.clear()
        val faceColors = compResHelper.getFaceColors()
        //从颜料栈栈顶开始，取出（颜色，颜料商品）映射
        for (i in recordStack.size - 1 downTo 0) {
            // Once every component color has a record, older records cannot change the result, so
            // the walk stops; face colors that appear only below that point are not collected.
            if (completeColors.size == colorsSize) {
                break
            }
            val record = recordStack[i]
            val color = record.maskColor
            if (faceColors.contains(color)) {
                _drawFaceColors.add(color)
            }
            // A color already taken from a newer record hides this older one; for stack [A red, B
            // blue, C red] with colors red and blue, C then B are taken and the walk stops.
            if (completeColors.contains(color)) {
                continue
            }
            completeColors.add(color)
            records.add(record)
        }

        // Share of component colors that have paint, e.g. 1 of 4 colors gives 0.25.
        val progress = completeColors.size * 1.0f / colors.size

        // Records were gathered newest first, so reversing restores stack order; the example above
        // yields [B, C].
        val itor = records.reversed().iterator()
        while (itor.hasNext()) {
            drawRecordStack.add(itor.next())
        }
        return progress
    }
}
