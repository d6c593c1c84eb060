/*
 * Holds one component's placement data (level, classify, offsets, size, repeat) and the path it is
 * saved under. ofResBean builds it from a ComponentResBean.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean

data class ModelCompRecordData(
    val compId: String = "",
    val name: String = "",
    val level: Int = 0,
    val classify: String = "",
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val width: Int = 0,
    val height: Int = 0,
    val repeat: Int = 4,
    val savePath: String = ""
) {
    companion object {
        /**
         * Arguments are passed by position in constructor order, so savePath gets the bean's
         * resourceDir and repeat takes the bean's value instead of the default of 4.
         */
        fun ofResBean(bean: ComponentResBean): ModelCompRecordData {
            return ModelCompRecordData(
                bean.compId, bean.name, bean.level, bean.classify,
                bean.offsetX, bean.offsetY, bean.width, bean.height, bean.repeat,
                bean.resourceDir
            )
        }
    }
}
