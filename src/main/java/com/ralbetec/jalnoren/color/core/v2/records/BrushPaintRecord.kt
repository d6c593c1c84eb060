/*
 * Records one brush stroke: brush settings copied from a BrushParam, the colors and texture paths
 * inherited from BasePaintRecord, and the stroke's point list. The brush fields have private
 * setters, so only the three create factories fill them. Each factory copies the same four brush
 * values; they differ in where the colors and texture paths come from and in how Int.MAX_VALUE
 * color values are replaced. Callers fill the points list after creation.
 */
package com.ralbetec.jalnoren.color.core.v2.records

import android.graphics.Color
import com.ralbetec.jalnoren.color.core.bean.Texture
import com.ralbetec.jalnoren.color.core.params.PaintResource
import com.ralbetec.jalnoren.color.core.pen.BrushParam

class BrushPaintRecord : BasePaintRecord("brush") {

    var brushId = ""
        private set
    var brushSize = 1f
        private set
    var renderMode = 0
        private set
    var brushPath = ""
        private set

    /**
     * 笔触的坐标点集合
     */
    val points: MutableList<BrushPointBean> = ArrayList()

    companion object {
        // Takes the colors and texture path exactly as passed, with no Int.MAX_VALUE substitution;
        // type defaults to 1 and gradientColor to 0.
        fun create(
            brushParam: BrushParam,
            drawColor: Int,
            maskColor: Int,
            type: Int = 1,
            texPath: String = "",
            gradientColor: Int = 0
        ): BrushPaintRecord {
            val record = BrushPaintRecord()
            record.brushId = brushParam.id
            record.brushSize = brushParam.brushSize
            record.renderMode = brushParam.renderMode
            record.brushPath = brushParam.penPath
            record.drawColor = drawColor
            record.maskColor = maskColor
            record.type = type
            record.texPath = texPath
            record.gradientColor = gradientColor
            return record
        }

        fun create(brushParam: BrushParam, maskColor: Int, texture: Texture): BrushPaintRecord {
            val record = BrushPaintRecord()
            record.brushId = brushParam.id
            record.brushSize = brushParam.brushSize
            record.renderMode = brushParam.renderMode
            record.brushPath = brushParam.penPath
            record.maskColor = maskColor
            record.type = texture.type
            record.texPath = texture.path ?: ""
            // Without a texture path the texture color is kept as it is; with a path, a color of
            // Int.MAX_VALUE becomes Color.YELLOW.
            record.drawColor = if (texture.path.isNullOrEmpty()){
                texture.color
            } else {
                if (texture.color == Int.MAX_VALUE) Color.YELLOW else texture.color
            }
            // A gradientColor of Int.MAX_VALUE falls back to the drawColor already resolved above,
            // so a draw color replaced by yellow gives a yellow gradient too.
            record.gradientColor = if (texture.gradientColor == Int.MAX_VALUE){
                record.drawColor
            }else{
                texture.gradientColor
            }
            return record
        }

        // Unlike the Texture overload, this one always replaces an Int.MAX_VALUE color with
        // yellow, whether or not there is a path, and it also copies the decoration texture path.
        fun create(brushParam: BrushParam, maskColor: Int, resource: PaintResource): BrushPaintRecord {
            val record = BrushPaintRecord()
            record.brushId = brushParam.id
            record.brushSize = brushParam.brushSize
            record.renderMode = brushParam.renderMode
            record.brushPath = brushParam.penPath
            record.maskColor = maskColor
            record.type = resource.texture.type
            record.drawColor = if (resource.texture.color == Int.MAX_VALUE) Color.YELLOW else resource.texture.color
            record.gradientColor = if (resource.texture.gradientColor == Int.MAX_VALUE){
                record.drawColor
            }else{
                resource.texture.gradientColor
            }
            record.texPath = resource.texture.path ?: ""
            record.decTexPath = resource.texture.decPath ?: ""
            return record
        }
    }

    /**
     * Checks the base fields first, then the brush settings, then the point lists element by
     * element through List equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrushPaintRecord) return false
        if (!super.equals(other)) return false
        if (brushSize != other.brushSize) return false
        if (renderMode != other.renderMode) return false
        if (brushId != other.brushId) return false
        if (brushPath != other.brushPath) return false
        if (points != other.points) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + brushSize.hashCode()
        result = 31 * result + renderMode
        result = 31 * result + brushId.hashCode()
        result = 31 * result + brushPath.hashCode()
        result = 31 * result + points.hashCode()
        return result
    }
}
