/*
 * Removes the file at the record's paintImage path through FileUtils.delete when invoked, and
 * returns nothing.
 */
package com.ralbetec.jalnoren.color.core.dress

import com.jalnoren.utils.FileUtils
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData

/**
 * 任务：删除画作图片文件。
 */
internal class DeletePaintImage(private val drawBean: ModelPaintRecordData) {
    operator fun invoke() {
        FileUtils.delete(drawBean.paintImage)
    }
}
