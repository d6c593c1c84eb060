/*
 * Carries the settings of the model paint page as a Parcelable, including the binder of an
 * IActivityHolderController so another screen can reach that controller. The Builder gathers
 * values, and build() gives the instance a random UUID as paintDrawId when none was set. parse
 * looks for the instance under the class's qualified name, checking an explicit Bundle first and
 * then the intent extras. When nothing is found it builds a default, which also gets a fresh
 * paintDrawId. The Parcel constructor must read the fields, binder last, in the order
 * writeToParcel writes them.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.jalnoren.plugin.color.IActivityHolderController
import java.util.UUID

class ModelPaintParam : Parcelable {

    val modelId: String
    val modelDrawId: String
    val paintDrawId: String
    val modelPath: String
    val pageFrom: String
    val pageRootFrom: String

    //是否从模特换装过来
    val fromDressUp: Boolean get() = pageRootFrom == "模特换装"
    /**
     * Only the raw binder is kept, since that is what a Parcel can carry. holderControllerInterface turns
     * it back into the interface.
     */
    val holderController: IBinder?

    val holderControllerInterface: IActivityHolderController?
        get() = try {
            // Turns the stored binder back into the interface on every access, and any exception
            // during the conversion yields null instead of propagating.
            IActivityHolderController.Stub.asInterface(holderController)
        } catch (e: java.lang.Exception) {
            null
        }

    /**
     * Goes through Builder.build, so even a default instance gets a newly generated paintDrawId.
     */
    constructor() : this(Builder())

    /**
     * pageFrom and pageRootFrom fall back to "未知" when null, matching the Builder defaults, while
     * the other strings fall back to "".
     */
    constructor(parcel: Parcel) {
        modelId = parcel.readString() ?: ""
        modelDrawId = parcel.readString() ?: ""
        paintDrawId = parcel.readString() ?: ""
        modelPath = parcel.readString() ?: ""
        pageFrom = parcel.readString() ?: "未知"
        pageRootFrom = parcel.readString() ?: "未知"
        // Read last because writeToParcel writes the binder last; moving either call would
        // misalign every field.
        holderController = parcel.readStrongBinder()
    }

    constructor(builder: Builder) {
        this.modelId = builder.modelId
        this.modelDrawId = builder.modelDrawId
        this.paintDrawId = builder.paintDrawId
        this.modelPath = builder.modelPath
        this.pageFrom = builder.pageFrom
        this.pageRootFrom = builder.pageRootFrom
        // Only the controller's binder is kept, and a null controller leaves holderController
        // null.
        this.holderController = builder.holderController?.asBinder()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelId)
        parcel.writeString(modelDrawId)
        parcel.writeString(paintDrawId)
        parcel.writeString(modelPath)
        parcel.writeString(pageFrom)
        parcel.writeString(pageRootFrom)
        parcel.writeStrongBinder(holderController)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModelPaintParam> {
        //尝试获取指定的参数（优先选择bundle）
        fun parse(intent: Intent, bundle: Bundle?): ModelPaintParam {
            // A non-null bundle is used even without the key, and then the intent extras are
            // skipped.
            val b = bundle ?: intent.extras
            val builder = Builder()
            // Must run before getParcelable so the Bundle can create ModelPaintParam.
            b?.setClassLoader(ModelPaintParam::class.java.classLoader)
            // Either overload returns null when the key is absent, and the fallback build() then
            // makes a new random paintDrawId on every such call.
            return (if (Build.VERSION.SDK_INT >= 33) b?.getParcelable(
                ModelPaintParam::class.java.name, ModelPaintParam::class.java
            ) else b?.getParcelable<ModelPaintParam>(ModelPaintParam::class.java.name)) ?: builder.build()
        }

        override fun createFromParcel(parcel: Parcel): ModelPaintParam {
            return ModelPaintParam(parcel)
        }

        override fun newArray(size: Int): Array<ModelPaintParam?> {
            return arrayOfNulls(size)
        }
    }


    class Builder {
        var modelId: String = ""
            private set
        var modelDrawId: String = ""
            private set
        var paintDrawId: String = ""
            private set
        var modelPath: String = ""
            private set
        var pageFrom: String = "未知"
            private set
        var pageRootFrom: String = "未知"
            private set
        /**
         * Unlike the other fields, this one has a public setter as well as withHolderController.
         */
        var holderController: IActivityHolderController? = null

        fun withModelId(modelId: String): Builder {
            this.modelId = modelId
            return this
        }

        fun withModelDrawId(drawId: String): Builder {
            this.modelDrawId = drawId
            return this
        }

        fun withPaintDrawId(drawId: String): Builder {
            this.paintDrawId = drawId
            return this
        }

        fun withModelPath(modelPath: String): Builder {
            this.modelPath = modelPath
            return this
        }

        fun withPageFrom(pageFrom: String): Builder {
            this.pageFrom = pageFrom
            return this
        }

        fun withPageRootFrom(pageFrom: String): Builder {
            this.pageRootFrom = pageFrom
            return this
        }

        fun withHolderController(holderController: IActivityHolderController?): Builder {
            this.holderController = holderController
            return this
        }

        fun build(): ModelPaintParam {
            // The generated id is written back into the builder, so later build() calls on the
            // same builder reuse it instead of making another.
            if (paintDrawId.isEmpty()) {
                //绘画id为空，表示需要创建
                paintDrawId = UUID.randomUUID().toString()
            }
            return ModelPaintParam(this)
        }
    }

}
