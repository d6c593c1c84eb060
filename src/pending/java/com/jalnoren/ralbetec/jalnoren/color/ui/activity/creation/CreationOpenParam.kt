package com.jalnoren.ralbetec.jalnoren.color.ui.activity.creation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * 启动创作页面触发的参数
 * @property type 场景
 * @property creationId 创作id
 * @property themeId 模版id
 * @property source 源
 */
@Suppress("unused")
class CreationOpenParam : Parcelable {

    val type: Int
    val creationId: String
    val themeId: String
    val source: String

    /**
     * Instantiates a new Creation open param.
     */
    constructor() {
        type = 0
        creationId = ""
        themeId = ""
        source = ""
    }

    /**
     * Instantiates a new Creation open param.
     *
     * @param parcel the parcel
     */
    constructor(parcel: Parcel) {
        // Fields are read in exactly the order writeToParcel writes them: type, creationId,
        // themeId, source. A null string read back becomes an empty string.
        type = parcel.readInt()
        creationId = parcel.readString() ?: ""
        themeId = parcel.readString() ?: ""
        source = parcel.readString() ?: ""
    }

    /**
     * Instantiates a new Creation open param.
     *
     * @param builder the builder
     */
    private constructor(builder: Builder) {
        type = builder.getType()
        creationId = builder.getCreationId()
        themeId = builder.getThemeId()
        source = builder.getSource()
    }

    /**
     * Keep this order in step with the Parcel constructor. Reordering, or adding a field on one
     * side only, misreads every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(creationId)
        dest.writeString(themeId)
        dest.writeString(source)
    }

    override fun describeContents(): Int = 0

    /**
     * Is from main
     */
    fun isFromMain() = source == FROM_MAIN_SOURCE

    /**
     * Is incomplete
     */
    fun isIncomplete() = creationId.isEmpty() || themeId.isEmpty()

    /**
     * Save to bundle
     */
    fun saveToBundle(target: Bundle) {
        target.putParcelable(BUNDLE_KEY, this)
    }

    /**
     * Put into intent
     */
    fun putIntoIntent(intent: Intent) {
        intent.putExtra(BUNDLE_KEY, this)
    }

    /**
     * 极简的 Builder 生成 CreationOpenParam
     * 只支持基础参数的填充
     *
     * @constructor Create empty Builder
     */
    class Builder {

        private var type: Int = 0
        private var creationId = ""
        private var themeId = ""
        private var source = ""

        /**
         * Build creation open param
         */
        fun build(): CreationOpenParam {
            return CreationOpenParam(this)
        }

        /**
         * With type
         */
        fun withType(value: Int): Builder {
            this.type = value
            return this
        }

        /**
         * 作品 id
         */
        fun withCreationId(value: String): Builder {
            this.creationId = value
            return this
        }

        /**
         * Get creation id
         */
        fun getCreationId(): String {
            return creationId
        }

        /**
         * Get type
         */
        fun getType(): Int {
            return type
        }

        /**
         * Get source
         */
        fun getSource(): String {
            return source
        }

        /**
         * Get theme id
         */
        fun getThemeId(): String {
            return themeId
        }

        /**
         * With source
         */
        fun withSource(value: String): Builder {
            this.source = value
            return this
        }

        /**
         * With theme id
         */
        fun withThemeId(value: String): Builder {
            this.themeId = value
            return this
        }
    }

    /**
     * Parcelable requires a static CREATOR. Naming the companion CREATOR provides it, so renaming
     * the companion breaks unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CreationOpenParam> {
        /**
         * Shared by saveToBundle, putIntoIntent and fromBundle, so all three must keep using this
         * same key.
         */
        private const val BUNDLE_KEY = "bundle_key:creation_open_param"
        const val FROM_MAIN_SOURCE = "FROM_MAIN"

        /**
         * 构造一个新的 builder
         */
        fun newBuilder() = Builder()

        /**
         * 从 Bundle 中获取 CreationOpenParam
         */
        fun fromBundle(bundle: Bundle?): CreationOpenParam {
            // Sets a loader that can resolve this class before the bundle unmarshals it. A null
            // bundle skips this step.
            bundle?.classLoader = CreationOpenParam::class.java.classLoader
            // API 33 (TIRAMISU) adds the type-checked getParcelable. Older versions need the
            // deprecated untyped overload.
            val param = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(BUNDLE_KEY, CreationOpenParam::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle?.getParcelable<CreationOpenParam>(BUNDLE_KEY)
            }
            // Never returns null. A missing bundle or key yields the default instance, whose empty
            // ids make isIncomplete() true.
            return param ?: CreationOpenParam()
        }

        /**
         * 从 Intent 中构建 CreationOpenParam
         */
        fun fromIntent(intent: Intent): CreationOpenParam {
            return fromBundle(intent.extras)
        }

        override fun createFromParcel(parcel: Parcel): CreationOpenParam {
            return CreationOpenParam(parcel)
        }

        override fun newArray(size: Int): Array<CreationOpenParam?> {
            return arrayOfNulls(size)
        }
    }
}
