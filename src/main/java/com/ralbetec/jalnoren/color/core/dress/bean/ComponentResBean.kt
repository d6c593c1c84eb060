/*
 * Carries one component's resource location, layer, category, offset, size, repeat count and paint
 * mode. ofComponent and ofRecord build it from component data or a saved record, and toRecord
 * converts it back. getRealPath and repeatCount work out their values each time they are read.
 */
package com.ralbetec.jalnoren.color.core.dress.bean

import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.utils.KidsPathHelper
import com.ralbetec.jalnoren.color.core.dress.data.ComponentData
import com.ralbetec.jalnoren.color.core.dress.data.ModelCompRecordData

import java.io.File

/**
 * Describe: 组件资源数据对象
 */
data class ComponentResBean(
    // 组件资源目录
    val resourceDir: String,
    val compId: String,
    val name: String,
    // 图层
    val level: Int,
    // 分类
    val classify: String,
    // 偏移坐标
    val offsetX: Float,
    val offsetY: Float,
    // 宽高
    val width: Int,
    val height: Int,
    // 该组件的重复次数
    val repeat: Int,
    // 绘画模式
    val paintMode: Boolean
) {

    /**
     * assets 路径转换后的相对路径
     */
    fun getRealPath(): String {
        return if (KidsPathHelper.isAssetPath(resourceDir)) {
            // Throws if the helper returns null for a path that it reported as an asset path.
            KidsPathHelper.getRelateAssetPath(resourceDir)!!
        } else {
            resourceDir
        }
    }

    /**
     * 组件的重复次数，优先使用开发配置中的值
     */
    val repeatCount: Int
        get() {
            // A development config entry for this compId overrides the repeat field, even when
            // that entry is 0.
            val countMap =
                ConfigInitHelper.getInstance().getDevelopConfigBean().adjustCompRepeatMap
            return countMap[compId]?.let {
                // This return leaves the getter, so the elvis fallback runs only when the map has
                // no entry.
                return it
            } ?: repeat
        }

    fun toRecord(): ModelCompRecordData {
        return ModelCompRecordData.ofResBean(this)
    }

    companion object {

        /**
         * 组件数据转换
         */
        fun ofComponent(
            modelResDir: String, component: ComponentData, paintMode: Boolean = false
        ): ComponentResBean {
            val compId = component.id
            // The directory is the model directory plus the id: "models/m1" and "c3" give
            // "models/m1/c3" when the separator is a slash.
            return ComponentResBean(
                resourceDir = modelResDir + File.separator + compId,
                compId = compId,
                name = component.name,
                level = component.level,
                classify = component.classify,
                offsetX = component.offsetX,
                offsetY = component.offsetY,
                width = component.width,
                height = component.height,
                repeat = component.repeat,
                paintMode = paintMode
            )
        }

        /**
         * 组件数据转换
         */
        fun ofRecord(
            dir: String, record: ModelCompRecordData, paintMode: Boolean = false
        ): ComponentResBean {
            // Unlike ofComponent, dir is used as given, without the component id appended.
            // paintMode is never taken from the record and defaults to false.
            return ComponentResBean(
                resourceDir = dir,
                compId = record.compId,
                name = record.name,
                level = record.level,
                classify = record.classify,
                offsetX = record.offsetX,
                offsetY = record.offsetY,
                width = record.width,
                height = record.height,
                repeat = record.repeat,
                paintMode = paintMode
            )
        }
    }
}
