package com.ralbetec.jalnoren.color.data.item

/**
 * 作品item数据结构
 * @param categoryId 作品的分类id
 * @param themeId 作品的主题id
 * @param drawId 作品的id
 * @param creationPath 作品的图片地址
 * @param itemWidth 作品item中显示图片的宽度
 * @param itemHeight 作品item中显示图片的高度
 * @param updateTime 作品的修改时间
 * @param isCreationType 是否是作品类型（默认true true为 作品，false为草稿）
 * @param photoFramePath 作品的相框
 * @param isModelPaint 是否是模特类型作品
 * @param modelId 模特相关作品的模特id
 */
data class DrawCreationItem(
    val categoryId: Int,
    val themeId: String,
    val drawId: String,
    val creationPath: String,
    val itemWidth: Int,
    val itemHeight: Int,
    val updateTime: Long,
    val isCreationType: Boolean = true,
    val photoFramePath: String? = null,
    val isModelPaint: Boolean = false,
    val modelId: String? = null
) {
    /**
     * 获取作品的功能标签
     */
    val function: String
        get() = if (isModelPaint) "模特" else "画作"

    /**
     * 获取作品的id
     */
    val paintingId: String
        get() = if (isModelPaint) "模特" else themeId

}
