package com.ralbetec.jalnoren.color.core.constant

/**
 * 绘制常量：矩阵、默认顶点与纹理坐标
 */
object DrawConstant {

    /**
     * 单位矩阵
     */
    val IDENTITY_MATRIX = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )

    /**
     * Y 轴反转矩阵
     */
    val REVERSE_Y_MATRIX = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, -1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )

    /**
     * 全屏顶点（三角形带）：左上、左下、右上、右下
     */
    val DEFAULT_VERTEX = floatArrayOf(
        -1f, 1f,
        -1f, -1f,
        1f, 1f,
        1f, -1f
    )

    /**
     * 与 [DEFAULT_VERTEX] 对应的纹理坐标（位图首行在 t=0）
     */
    val DEFAULT_COORDINATE = floatArrayOf(
        0f, 0f,
        0f, 1f,
        1f, 0f,
        1f, 1f
    )

    /**
     * 作品的 DIY 类型
     */
    object DiyType {
        /**
         * 主题文件夹（普通涂色主题）
         */
        const val Folder = 0
    }
}
