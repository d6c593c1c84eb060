/*
 * Carries the parameters for opening the sticker edit screen as a Parcelable bundle entry keyed by
 * the class name. Instances come from Builder, whose setters are chained and then finished with
 * build, or are restored from a Parcel through CREATOR. parse reads from savedInstanceState when
 * present, otherwise from the intent extras, and falls back to an instance with all default values
 * when no entry is found. writeToParcel and the Parcel constructor must handle the nine fields in
 * the same order and with the same types.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class StickerOpenParam : Parcelable {
    /**
     * 模特id
     */
    val modelId: String

    /**
     * 主题id
     */
    val themeId: String

    /**
     * 作画id
     */
    val drawId: String

    /**
     * 屏幕变化后的模型渲染比例
     */
    val renderRatio: Float

    /**
     * 外部来自的画的地址,当前小孩的画id
     */
    val paintImagePath: String

    /**
     * 画的总次数 (绘画计数)
     */
    val drawCount: Int

    /**
     * 是否有改变
     */
    val hasChanged: Boolean

    /**
     * 从哪个界面来的
     */
    val pageFrom: String

    /**
     * 根来源
     */
    val pageRootFrom: String

    /**
     * Computed from pageRootFrom on each read rather than stored, so it is never written to the
     * Parcel. It is true only for an exact match of the literal.
     */
    val fromDressUp: Boolean
        get() = pageRootFrom == "模特换装"

    /**
     * Same as building with no setters called: empty ids and path, ratio 1, count 0, hasChanged
     * true, and both page fields set to the Builder's default literal.
     */
    constructor() : this(Builder())

    constructor(param: Builder) {
        modelId = param.modelId
        themeId = param.themeId
        drawId = param.drawId
        renderRatio = param.renderRatio
        paintImagePath = param.paintImagePath
        drawCount = param.drawCount
        hasChanged = param.hasChanged
        pageFrom = param.pageFrom
        pageRootFrom = param.pageRootFrom
    }

    constructor(parcel: Parcel) {
        // A null string reads back as empty, except for the two page fields, which fall back to
        // the same literal the Builder uses as their default.
        modelId = parcel.readString() ?: ""
        themeId = parcel.readString() ?: ""
        drawId = parcel.readString() ?: ""
        renderRatio = parcel.readFloat()
        paintImagePath = parcel.readString() ?: ""
        drawCount = parcel.readInt()
        // The Boolean is stored as one byte, 1 or 0, matching writeToParcel; any nonzero byte
        // reads as true.
        hasChanged = parcel.readByte() != 0.toByte()
        pageFrom = parcel.readString() ?: "未知"
        pageRootFrom = parcel.readString() ?: "未知"
    }

    fun isModelPaint(): Boolean {
        return pageFrom == "模特涂色"
    }

    /**
     * True when either the theme id or the draw id is empty, which is the case for an instance
     * built from the default Builder; modelId and the other fields are not checked.
     */
    fun validFail(): Boolean {
        return themeId.isEmpty() || drawId.isEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelId)
        parcel.writeString(themeId)
        parcel.writeString(drawId)
        parcel.writeFloat(renderRatio)
        parcel.writeString(paintImagePath)
        parcel.writeInt(drawCount)
        parcel.writeByte(if (hasChanged) 1 else 0)
        parcel.writeString(pageFrom)
        parcel.writeString(pageRootFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerOpenParam> {
        /**
         * 从extras、intent构建StickerOpenParam
         */
        fun parse(intent: Intent, savedInstanceState: Bundle?): StickerOpenParam {
            // A non-null savedInstanceState takes precedence outright: if it lacks this entry, the
            // intent extras are not tried and the default instance is returned.
            val extras = savedInstanceState ?: intent?.extras
            val default = StickerOpenParam.Builder()
            // Sets the class loader so the bundle can unparcel this class.
            extras?.classLoader = StickerOpenParam::class.java.classLoader
            // API 33 and later use the typed getParcelable overload; older levels use the
            // deprecated untyped one and rely on the cast at the end.
            return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras?.getParcelable(StickerOpenParam::class.java.name, StickerOpenParam::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras?.getParcelable<Parcelable>(StickerOpenParam::class.java.name)
            } ?: default.build()) as StickerOpenParam
        }

        override fun createFromParcel(parcel: Parcel): StickerOpenParam {
            return StickerOpenParam(parcel)
        }

        override fun newArray(size: Int): Array<StickerOpenParam?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Collects field values, starting from defaults. Each with-method sets one field and returns
     * the same Builder so calls can be chained before build.
     */
    class Builder {
        /**
         * 模特id
         */
        var modelId: String = ""
            private set

        /**
         * 主题id
         */
        var themeId: String = ""
            private set

        /**
         * 作画id
         */
        var drawId: String = ""
            private set

        /**
         * 屏幕变化后的模型渲染比例
         */
        var renderRatio: Float = 1f
            private set

        /**
         * 外部来自的画的地址,当前小孩的画id
         */
        var paintImagePath: String = ""
            private set

        /**
         * 画的总次数 (绘画计数)
         */
        var drawCount: Int = 0
            private set

        /**
         * 是否有改变
         */
        var hasChanged: Boolean = true

        /**
         * 从哪个界面来的
         */
        var pageFrom: String = "未知"
            private set

        /**
         * 根来源
         */
        var pageRootFrom: String = "未知"
            private set

        fun withModelId(modelId: String): Builder {
            this.modelId = modelId
            return this
        }

        fun withThemeId(themeId: String): Builder {
            this.themeId = themeId
            return this
        }

        fun withDrawId(drawId: String): Builder {
            this.drawId = drawId
            return this
        }

        fun withRenderRatio(renderRatio: Float): Builder {
            this.renderRatio = renderRatio
            return this
        }


        fun withPaintImagePath(paintImagePath: String): Builder {
            this.paintImagePath = paintImagePath
            return this
        }

        fun withDrawCount(drawCount: Int): Builder {
            this.drawCount = drawCount
            return this
        }

        fun withHasChanged(hasChanged: Boolean): Builder {
            this.hasChanged = hasChanged
            return this
        }

        fun withPageFrom(pageFrom: String): Builder {
            this.pageFrom = pageFrom
            return this
        }

        fun withPageRootFrom(pageRootFrom: String): Builder {
            this.pageRootFrom = pageRootFrom
            return this
        }

        fun build(): StickerOpenParam {
            return StickerOpenParam(this)
        }
    }
}
