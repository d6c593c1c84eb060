package com.ralbetec.jalnoren.color.ui.view.palette

import com.ralbetec.jalnoren.color.core.bean.brush.BrushData

/**
 * 笔刷数据，包含brushData，笔刷配置描述；资源id，笔刷名称等展示属性
 *
 * @property toolResEnum 资源文件参数
 * @property brushData BrushData 具体笔刷配置
 */
data class PaintToolItem(val toolResEnum: PaintToolResEnum, val brushData: BrushData)
