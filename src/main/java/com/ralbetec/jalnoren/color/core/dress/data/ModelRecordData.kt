/*
 * Holds one template's DIY state: its name and size, its component list, its creation records and
 * a record stack size. Every field has a default, so an empty instance can be built.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.core.dress.bean.ModelResBean

/**
 * 模板DIY数据
 */
@Keep
data class ModelRecordData(
    //模板详情id
    val modelDrawId: String = "",
    //模板id
    val modelId: String = "",
    //模板名称
    val modelName: String = "",
    //模板宽
    val modelWidth: Int = 0,
    //模板高
    val modelHeight: Int = 0,
    //记录栈大小
    val recordStackSize: Int = 0,
    //模板组件数据集合
    val modelComponents: List<ComponentData> = emptyList(),
    //创作记录数据
    val records: List<ModelCompRecordData> = listOf(),
    // 套装id列表
    val componentIds: String? = null
) {
    companion object {

        /**
         * Builds a fresh record from a resource bean. Only the id, name, size and components are
         * copied; modelDrawId, recordStackSize, records and componentIds keep their defaults.
         */
        fun ofModelResBean(modelResBean: ModelResBean) = ModelRecordData(
            modelId = modelResBean.modelId,
            modelName = modelResBean.data.name,
            modelWidth = modelResBean.data.width,
            modelHeight = modelResBean.data.height,
            modelComponents = modelResBean.data.components
        )

    }
}
