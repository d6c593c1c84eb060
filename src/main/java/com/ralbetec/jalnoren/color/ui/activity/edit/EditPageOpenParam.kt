/*
 * Carries the arguments for opening the drawing page as a Parcelable that travels in an Intent or
 * Bundle under BUNDLE_KEY. An instance can come from Builder, from a Parcel, or from the empty
 * constructor with defaults. newBuilder copies every field back into a Builder so that an altered
 * copy can be made. The receiver calls parse, which prefers saved state over the launch intent and
 * falls back to a default instance when nothing can be read.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * 颜色服-绘制页-开启绘制的参数
 */
class EditPageOpenParam : Parcelable {
    val themeId: String

    val drawId: String

    val themeAssets: Boolean

    val sort: String

    val cover: String

    val label: String

    val order: String

    //tab名称
    val tab: String

    val categoryId: Int

    val stickerChanged: Boolean

    val pageFrom: String

    /**
     * Copies the builder's values as they stand when build is called, so later changes to the
     * builder do not affect this instance.
     */
    private constructor(builder: Builder) {
       this.themeId = builder.getThemeId()
       this.drawId = builder.getDrawId()
       this.themeAssets = builder.getThemeAssets()
       this.sort = builder.getSort()
       this.cover = builder.getCover()
       this.label = builder.getLabel()
       this.order = builder.getOrder()
       this.tab = builder.getTab()
       this.categoryId = builder.getCategoryId()
       this.stickerChanged = builder.getStickerChanged()
       this.pageFrom = builder.getPageFrom()
    }

    /**
     * These defaults match the Builder's starting values, so an empty instance has the same values
     * as Builder().build().
     */
    constructor() {
        themeId = ""
        drawId = ""
        themeAssets = false
        sort = "0"
        cover = "静态图"
        label = ""
        order = ""
        tab = "我的"
        categoryId = 0
        stickerChanged = false
        pageFrom = ""
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string falls back to
     * the no-arg constructor's default, so a null tab becomes 我的.
     */
    constructor(parcel: Parcel) {
        themeId = parcel.readString().orEmpty()
        drawId = parcel.readString().orEmpty()
        // Any nonzero byte reads as true, which matches the 1 or 0 that is written for booleans.
        themeAssets = parcel.readByte() != 0.toByte()
        sort = parcel.readString() ?: "0"
        cover = parcel.readString() ?: "静态图"
        label = parcel.readString().orEmpty()
        order = parcel.readString().orEmpty()
        tab = parcel.readString() ?: "我的"
        categoryId = parcel.readInt()
        stickerChanged = parcel.readByte() != 0.toByte()
        pageFrom = parcel.readString().orEmpty()
    }

    /**
     * Returns a Builder preloaded with every field, so callers can change a few values and build a
     * new instance while this one stays unchanged.
     */
    fun newBuilder(): Builder {
        return Builder()
            .setThemeId(this.themeId)
            .setDrawId(this.drawId)
            .setThemeAssets(this.themeAssets)
            .setSort(this.sort)
            .setCover(this.cover)
            .setLabel(this.label)
            .setOrder(this.order)
            .setTab(this.tab)
            .setCategoryId(this.categoryId)
            .setStickerChanged(this.stickerChanged)
            .setPageFrom(this.pageFrom)
    }

    /**
     * Stores this instance under BUNDLE_KEY, the key that parseBundle reads back.
     */
    fun setupBundle(bundle: Bundle) {
        bundle.putParcelable(BUNDLE_KEY, this)
    }

    /**
     * Puts this instance into the intent extras under BUNDLE_KEY, where parseIntent finds it.
     */
    fun setupIntent(intent: Intent) {
        intent.putExtra(BUNDLE_KEY, this)
    }

    /**
     * The write order is the wire format. Adding or moving a field needs the same change in the
     * Parcel constructor, or values shift into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(themeId)
        parcel.writeString(drawId)
        parcel.writeByte(if (themeAssets) 1 else 0)
        parcel.writeString(sort)
        parcel.writeString(cover)
        parcel.writeString(label)
        parcel.writeString(order)
        parcel.writeString(tab)
        parcel.writeInt(categoryId)
        parcel.writeByte(if (stickerChanged) 1 else 0)
        parcel.writeString(pageFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder {
        private var themeId: String = ""
        private var drawId: String = ""
        private var themeAssets: Boolean = false
        private var sort: String = "0"
        private var cover: String = "静态图"
        private var label: String = ""
        private var order: String = ""
        private var tab: String = "我的"
        private var categoryId: Int = 0
        private var stickerChanged: Boolean = false
        private var pageFrom: String = ""

        fun build(): EditPageOpenParam {
            return EditPageOpenParam(this)
        }

        fun setCategoryId(categoryId: Int): Builder {
            this.categoryId = categoryId
            return this
        }

        /**
         * A null cover becomes an empty string, not the 静态图 default. setSort likewise maps null to
         * an empty string rather than 0, while setTab maps null to 我的.
         */
        fun setCover(cover: String?): Builder {
            this.cover = cover ?: ""
            return this
        }

        fun setDrawId(drawId: String?): Builder {
            this.drawId = drawId ?: ""
            return this
        }

        fun setLabel(label: String?): Builder {
            this.label = label ?: ""
            return this
        }

        fun setOrder(order: String?): Builder {
            this.order = order ?: ""
            return this
        }

        fun setPageFrom(pageFrom: String?): Builder {
            this.pageFrom = pageFrom ?: ""
            return this
        }

        fun setSort(sort: String?): Builder {
            this.sort = sort ?: ""
            return this
        }

        fun setStickerChanged(stickerChanged: Boolean): Builder {
            this.stickerChanged = stickerChanged
            return this
        }

        fun setTab(tab: String?): Builder {
            this.tab = tab ?: "我的"
            return this
        }

        fun setThemeAssets(themeAssets: Boolean): Builder {
            this.themeAssets = themeAssets
            return this
        }

        fun setThemeId(themeId: String?): Builder {
            this.themeId = themeId ?: ""
            return this
        }

        fun getCover(): String {
            return this.cover
        }

        fun getDrawId(): String {
            return this.drawId
        }

        fun getLabel(): String {
            return this.label
        }

        fun getOrder(): String {
            return this.order
        }

        fun getPageFrom(): String {
            return this.pageFrom
        }

        fun getSort(): String {
            return this.sort
        }

        fun getTab(): String {
            return this.tab
        }

        fun getThemeId(): String {
            return this.themeId
        }

        fun getCategoryId(): Int {
            return this.categoryId
        }

        fun getStickerChanged(): Boolean {
            return this.stickerChanged
        }

        fun getThemeAssets(): Boolean {
            return this.themeAssets
        }
    }

    /**
     * Serves both as the Parcelable creator that Android looks up by the name CREATOR and as the
     * home of the key and the parse helpers.
     */
    companion object CREATOR : Parcelable.Creator<EditPageOpenParam> {
        override fun createFromParcel(parcel: Parcel): EditPageOpenParam {
            return EditPageOpenParam(parcel)
        }

        override fun newArray(size: Int): Array<EditPageOpenParam?> {
            return arrayOfNulls(size)
        }

        const val BUNDLE_KEY = "bundle_key:edit_page_open_param"

        /**
         * Any non-null savedInstanceState wins, even one without BUNDLE_KEY. In that case
         * parseBundle returns the default instance instead of reading the intent.
         */
        fun parse(intent: Intent, savedInstanceState: Bundle?): EditPageOpenParam {
            return if (savedInstanceState != null) {
                parseBundle(savedInstanceState)
            } else {
                parseIntent(intent)
            }
        }

        fun parseBundle(bundle: Bundle?): EditPageOpenParam {
            // Setting the class loader lets the bundle unparcel EditPageOpenParam with this
            // class's own loader.
            bundle?.classLoader = EditPageOpenParam::class.java.classLoader
            // API 33 and up use the typed getParcelable, and older versions use the untyped one. A
            // null bundle or a missing key yields a new default instance.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(BUNDLE_KEY, EditPageOpenParam::class.java)
            } else {
                bundle?.getParcelable<EditPageOpenParam>(BUNDLE_KEY)
            } ?: EditPageOpenParam()
        }

        /**
         * Reads from intent.extras, so an intent without extras also gives the default instance.
         */
        fun parseIntent(intent: Intent): EditPageOpenParam {
            return parseBundle(intent.extras)
        }
    }
}
