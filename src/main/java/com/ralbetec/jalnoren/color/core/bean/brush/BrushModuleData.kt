/*
 * Holds one brush's settings as mutable properties: type, parent id, name, material and texture
 * paths, id, size, spacing, random angle and paid flag. Two brushes count as equal when every
 * drawing field matches. The Keep annotation stops code shrinking from removing or renaming the
 * class.
 */
package com.ralbetec.jalnoren.color.core.bean.brush

import androidx.annotation.Keep

@Keep
class BrushModuleData {

    //当前Brush类型，默认为bucket
    var type: String = "bucket"

    //当前Brush的父Brush的ID
    var parentId = ""

    //当前Brush的显示Name
    var name: String = ""

    //当前Brush的素材路径
    var penPath: String = ""

    //当前Brush的纹理路径
    var texPath: String = ""

    //当前Brush的唯一性标识
    var penId: String = ""

    //当前Brush的绘制大小
    var size: Int = 1

    //当前Brush的绘制间隔，默认为0.1
    var spacing: Float = 0.1f

    //绘制的角度是否随机
    var randomAngle: Boolean = false

    //当前Brush是否已支付
    var isPay = false

    /**
     * Only a bucket brush with no material path gives true, and that includes a brush built with
     * the defaults.
     */
    val isBucketNone: Boolean
        get() = type == "bucket" && penPath.isEmpty()


    /**
     * isPay is left out, so two brushes that differ only in paid state are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrushModuleData) return false

        if (size != other.size) return false
        if (spacing != other.spacing) return false
        if (randomAngle != other.randomAngle) return false
        if (type != other.type) return false
        if (parentId != other.parentId) return false
        if (name != other.name) return false
        if (penPath != other.penPath) return false
        if (texPath != other.texPath) return false
        if (penId != other.penId) return false

        return true
    }

    /**
     * Uses the same fields as equals with the usual 31 multiplier, so equal objects always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = size
        result = 31 * result + spacing.hashCode()
        result = 31 * result + randomAngle.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + penPath.hashCode()
        result = 31 * result + texPath.hashCode()
        result = 31 * result + penId.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the derived isBucketNone but not isPay.
        return "BrushModuleData(type='$type', parentId='$parentId', name='$name', penPath='$penPath', texPath='$texPath', penId='$penId', size=$size, spacing=$spacing, randomAngle=$randomAngle, isBucketNone=$isBucketNone)"
    }


}
