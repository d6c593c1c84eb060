/*
 * Holds one process-wide model resource bean that the dress-up page sets and the panels read. Both
 * getters fall back when no bean is set.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.ralbetec.jalnoren.color.core.dress.bean.ModelResBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelData

/**
 * 当前换装页正在使用的模特资源，供换装组件面板查询模特自带的组件与资源目录
 */
object ModelDataHelper {

    /**
     * Volatile, so a bean set on one thread is seen by readers on another.
     */
    @Volatile
    private var modelResBean: ModelResBean? = null

    fun setModelResBean(bean: ModelResBean?) {
        modelResBean = bean
    }

    fun getModelData(): ModelData? = modelResBean?.data

    fun getCurModelPath(): String = modelResBean?.modelResDir ?: ""
}
