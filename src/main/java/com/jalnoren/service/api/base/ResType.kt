package com.jalnoren.service.api.base

/**
 * 用于定义通过Pao调用接口时，资源绑定的类型
 */
sealed interface ResType {

    /**
     * 本地磁盘路径
     *
     * @param path 本地路径
     */
    data class Path(val path: String) : ResType

    /**
     * 资源ID
     *
     * @param resId 资源ID
     */
    data class ResId(val resId: Int) : ResType
    
}
