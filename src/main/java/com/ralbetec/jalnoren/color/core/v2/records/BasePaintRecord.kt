/*
 * Holds the paint attributes that every fill record shares: the draw, mask and gradient colors, a
 * type code, the texture paths and a painted flag. Subclasses pass a dataType tag and set the
 * protected setters from their factory methods. equals and hashCode cover every field here, and
 * the base isTheSame just delegates to equals, so a subclass that adds fields has to extend both
 * together.
 */
package com.ralbetec.jalnoren.color.core.v2.records

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ralbetec.jalnoren.color.core.base.IRecord

@Keep
abstract class BasePaintRecord(val dataType: String = "bucket") : IRecord {
    /**
     * 图片绘制的类型
     */
    var type: Int = 1
        protected set

    /**
     * 图片绘制的颜色
     */
    var drawColor: Int = 0
        protected set

    /**
     * 蒙版色
     * 填色之前的颜色
     */
    var maskColor: Int = 0
        protected set

    /**
     * 渐变之后的颜色
     */
    var gradientColor: Int = 0
        protected set

    /**
     * 用户是否主动进行了一次涂色。
     */
    var hasPainted = false

    /**
     * 纹理图片路径
     */
    @SerializedName("texPath", alternate = ["path"])
    var texPath: String = ""
        protected set

    /**
     * 纹理装饰图片路径
     */
    var decTexPath: String = ""
        protected set

    /**
     * A base record has no fill operation id, so this returns 0; BucketPaintRecord overrides it
     * with its own value.
     */
    override fun fillId(): Long {
        return 0
    }

    override fun isTheSame(record: IRecord?): Boolean {
        return this == record
    }

    override fun maskColor(): Int {
        return maskColor
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasePaintRecord) return false
        if (type != other.type) return false
        if (drawColor != other.drawColor) return false
        if (maskColor != other.maskColor) return false
        if (gradientColor != other.gradientColor) return false
        if (hasPainted != other.hasPainted) return false
        if (dataType != other.dataType) return false
        if (texPath != other.texPath) return false
        if (decTexPath != other.decTexPath) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + drawColor
        result = 31 * result + maskColor
        result = 31 * result + gradientColor
        result = 31 * result + hasPainted.hashCode()
        result = 31 * result + dataType.hashCode()
        result = 31 * result + texPath.hashCode()
        result = 31 * result + decTexPath.hashCode()
        return result
    }
}
