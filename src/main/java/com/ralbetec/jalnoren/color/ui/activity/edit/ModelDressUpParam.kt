/*
 * Carries the settings of the model dress-up page from one screen to the next as a Parcelable.
 * Callers chain the Builder's with* methods, and build() copies the values into an immutable
 * instance. setupIntent or setupBundle then stores that instance under the class's fully qualified
 * name, and parse reads it back from the same key. If nothing is found, parse returns a default
 * instance. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ModelDressUpParam : Parcelable {

    val modelId: String
    val modelPath: String
    val source: String
    val modelDrawId: String
    val paintDrawId: String
    val needUpdate: Boolean
    val tabIndex: Int

    /**
     * Gives all-empty strings, needUpdate false and tabIndex 0, which are the same values parse
     * falls back to when nothing is stored.
     */
    constructor() : this(newBuilder())

    constructor(builder: Builder) {
        this.modelId = builder.modelId
        this.modelPath = builder.modelPath
        this.source = builder.source
        this.modelDrawId = builder.modelDrawId
        this.paintDrawId = builder.paintDrawId
        this.needUpdate = builder.needUpdate
        this.tabIndex = builder.tabIndex
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any null string becomes "".
     */
    constructor(parcel: Parcel) {
        modelId = parcel.readString() ?: ""
        modelPath = parcel.readString() ?: ""
        source = parcel.readString() ?: ""
        modelDrawId = parcel.readString() ?: ""
        paintDrawId = parcel.readString() ?: ""
        // The Boolean travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        needUpdate = parcel.readByte() != 0.toByte()
        tabIndex = parcel.readInt()
    }


    //是否来自模特涂色
    fun isFromPaint(): Boolean {
        // All three checks must pass, so a matching source with an empty modelDrawId or
        // paintDrawId still returns false.
        return source == "模特涂色" && modelDrawId.isNotEmpty() && paintDrawId.isNotEmpty()
    }

    //从外部配置信息，透传给下一个页面
    fun setupBundle(bundle: Bundle) {
        // The key is the class's qualified name, the same key parse looks up.
        bundle.putParcelable(ModelDressUpParam::class.java.name, this)
    }

    //从外部配置信息，透传给下一个页面
    fun setupIntent(intent: Intent): ModelDressUpParam {
        intent.putExtra(ModelDressUpParam::class.java.name, this)
        // Returns itself so the call can be chained straight after build().
        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelId)
        parcel.writeString(modelPath)
        parcel.writeString(source)
        parcel.writeString(modelDrawId)
        parcel.writeString(paintDrawId)
        parcel.writeByte(if (needUpdate) 1 else 0)
        parcel.writeInt(tabIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModelDressUpParam> {
        fun newBuilder(): Builder {
            return Builder()
        }

        //尝试获取指定的参数（优先选择bundle）
        fun parse(intent: Intent, bundle: Bundle?): ModelDressUpParam {
            // A non-null bundle wins even when it lacks the key, and in that case the intent
            // extras are never checked and the default is returned.
            val b = bundle ?: intent.extras
            val builder = newBuilder()
            // The class loader must be set before getParcelable so the Bundle can create
            // ModelDressUpParam while unparcelling.
            b?.setClassLoader(ModelDressUpParam::class.java.classLoader)
            // API 33 and above use the typed overload, and older versions use the untyped one. A
            // missing bundle or missing key gives null, which falls back to builder.build().
            return (if (Build.VERSION.SDK_INT >= 33) b?.getParcelable(
                ModelDressUpParam::class.java.name, ModelDressUpParam::class.java
            ) else b?.getParcelable<ModelDressUpParam>(ModelDressUpParam::class.java.name)) ?: builder.build()
        }

        override fun createFromParcel(parcel: Parcel): ModelDressUpParam {
            return ModelDressUpParam(parcel)
        }

        override fun newArray(size: Int): Array<ModelDressUpParam?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Setters are private, so values change only through the with* methods, and each of them
     * returns the same Builder for chaining.
     */
    class Builder {
        var modelId: String = ""
            private set
        var modelPath: String = ""
            private set
        var source: String = ""
            private set
        var modelDrawId: String = ""
            private set
        var paintDrawId: String = ""
            private set
        var needUpdate: Boolean = false
            private set
        var tabIndex: Int = 0
            private set

        fun withModelPath(modelPath: String): Builder {
            this.modelPath = modelPath
            return this
        }

        fun withPageFrom(source: String): Builder {
            this.source = source
            return this
        }

        fun withModelDrawId(modelDrawId: String): Builder {
            this.modelDrawId = modelDrawId
            return this
        }

        fun withModelId(modelId: String): Builder {
            this.modelId = modelId
            return this
        }

        fun withPaintDrawId(paintDrawId: String): Builder {
            this.paintDrawId = paintDrawId
            return this
        }

        fun withNeedUpdate(needUpdate: Boolean): Builder {
            this.needUpdate = needUpdate
            return this
        }

        fun withTabIndex(tabIndex: Int): Builder {
            this.tabIndex = tabIndex
            return this
        }

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several instances.
         */
        fun build(): ModelDressUpParam {
            return ModelDressUpParam(this)
        }
    }

}
