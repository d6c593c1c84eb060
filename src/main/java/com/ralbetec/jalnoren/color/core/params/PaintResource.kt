/*
 * Combines brush module data, a texture and the selected paint tool, and converts them into the
 * BrushParam used by the pen.
 */
package com.ralbetec.jalnoren.color.core.params

import com.jalnoren.utils.KidsUIUtil
import com.ralbetec.jalnoren.color.core.bean.Texture
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.core.constant.ColorType
import com.ralbetec.jalnoren.color.core.pen.BrushParam
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolResEnum
import com.superdo.magina.autolayout.AutoLayout

data class PaintResource(
    val moduleData: BrushModuleData,
    val texture: Texture,
    val toolResEnum: PaintToolResEnum
) {
    fun toBrushParam(): BrushParam {
        // Roller and Seal give mode 1 and Bucket gives 0; any other tool gives 0 for a COLOR
        // texture and 1 otherwise.
        val mode = when (toolResEnum) {
            PaintToolResEnum.Roller -> 1 //滚轮
            PaintToolResEnum.Bucket -> 0 //油桶
            PaintToolResEnum.Seal -> 1 //印章
            else -> {//其他工具按纹理类型决定
                if (texture.type == ColorType.COLOR) {
                    0
                } else {
                    1
                }
            }
        }
        var size = moduleData.size.toFloat()
        // Under a 1080 screen width the size is scaled by AutoLayout's unit size; wider screens
        // keep it unchanged.
        size *= if (KidsUIUtil.getScreenWidth() < 1080) AutoLayout.getUnitSize() else 1f
        // Spacing scales with the final size, e.g. spacing 0.5 at size 40 gives 20.
        return BrushParam(moduleData.parentId, texture.color, moduleData.penPath,size,moduleData.spacing * size, mode, moduleData.randomAngle)
    }
}
