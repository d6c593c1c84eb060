/*
 * Carries the launch arguments for the edit page between components as a Parcelable stored under
 * one fixed bundle key. Callers fill a Builder with chained with* calls or plain set* calls, call
 * build(), then hand the result to putIntoIntent or saveToBundle. The receiving side calls
 * fromIntent or fromBundle, which unparcels it with createFromParcel. A missing or absent entry
 * yields a default instance instead of null. writeToParcel and the Parcel constructor must keep
 * the same field order, or every value after the first mismatch is read into the wrong field.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class EditPageOpenParam : Parcelable {
    /**
     * Private with no setter, so it is set only through the Builder or a Parcel and read through
     * isShowGuide().
     */
    private var showGuide = false

    var type: String = "0"
        private set

    var category: String = "静态图"
        private set

    var author: String = ""
        private set

    var description: String = ""
        private set
    private var editable = false

    var title: String = ""
        private set

    /**
     * Unlike the other properties, this setter is public, so a receiver can change the page id
     * after unparcelling.
     */
    var pageId: String = ""

    var index: Int = 0
        private set

    var tabName: String = "我的"
        private set

    /**
     * Instantiates a new Edit page open param.
     */
    constructor()

    /**
     * Instantiates a new Edit page open param.
     *
     * @param parcel the parcel
     */
    constructor(parcel: Parcel) : this() {
        // Reads in exactly the order writeToParcel writes: title, pageId, editable, type,
        // category, author, description, tabName, index, showGuide. A null string falls back to
        // the same default the property declares.
        title = parcel.readString() ?: ""
        pageId = parcel.readString() ?: ""
        // Booleans travel as one byte, where any non-zero byte reads as true.
        editable = parcel.readByte() != 0.toByte()
        type = parcel.readString() ?: "0"
        category = parcel.readString() ?: "静态图"
        author = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        tabName = parcel.readString() ?: "我的"
        index = parcel.readInt()
        showGuide = parcel.readByte() != 0.toByte()
    }

    /**
     * Instantiates a new Edit page open param.
     *
     * @param builder the builder
     */
    private constructor(builder: Builder) {
        // This constructor does not delegate to this(), but the property initializers still run
        // first, and every field is then overwritten from the builder.
        title = builder.getTitle()
        pageId = builder.getPageId()
        editable = builder.isEditable()
        type = builder.getType()
        category = builder.getCategory()
        author = builder.getAuthor()
        description = builder.getDescription()
        tabName = builder.getTabName()
        index = builder.getIndex()
        showGuide = builder.isShowGuide()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(pageId)
        // Written as 1 or 0 so the Parcel constructor's non-zero test restores the flag.
        dest.writeByte(if (editable) 1 else 0)
        dest.writeString(type)
        dest.writeString(category)
        dest.writeString(author)
        dest.writeString(description)
        dest.writeString(tabName)
        dest.writeInt(index)
        dest.writeByte(if (showGuide) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Is show guide
     */
    fun isShowGuide(): Boolean {
        return showGuide
    }

    /**
     * Is editable
     */
    fun isEditable(): Boolean {
        return editable
    }

    /**
     * Save to bundle
     */
    fun saveToBundle(target: Bundle) {
        // Uses the same BUNDLE_KEY that fromBundle reads, so an instance saved here can be
        // restored there.
        target.putParcelable(BUNDLE_KEY, this)
    }

    /**
     * Put into intent
     */
    fun putIntoIntent(intent: Intent) {
        // Stores the object in the intent extras under BUNDLE_KEY, which is where fromIntent
        // looks.
        intent.putExtra(BUNDLE_KEY, this)
    }

    /**
     * 极简的 Builder 生成 EditPageOpenParam
     * 只支持基础参数的填充
     *
     * @constructor Create empty Builder
     */
    class Builder {
        private var index = 0
        private var title: String = ""
        private var pageId = ""
        private var showGuide: Boolean = false
        private var editable: Boolean = false
        private var type = "0"
        private var category = "静态图"
        private var tabName = "我的"
        private var author = ""
        private var description = ""

        /**
         * Build edit page open param
         */
        fun build(): EditPageOpenParam {
            return EditPageOpenParam(this)
        }

        /**
         * Get title
         */
        fun getTitle(): String {
            return title
        }

        /**
         * With category
         */
        fun withCategory(value: String?): Builder {
            // A null category becomes an empty string, not the property's initial default.
            this.category = value ?: ""
            return this
        }

        /**
         * Get description
         */
        fun getDescription(): String {
            return description
        }

        /**
         * With show guide
         */
        fun withShowGuide(value: Boolean): Builder {
            this.showGuide = value
            return this
        }

        /**
         * With tab name
         */
        fun withTabName(value: String?): Builder {
            // Here a null falls back to the same default tab name the field starts with, unlike
            // withCategory and withType.
            this.tabName = value ?: "我的"
            return this
        }

        /**
         * Sets index
         */
        fun setIndex(value: Int) {
            // Returns Unit, so it cannot be chained; it writes the same field as withIndex.
            this.index = value
        }

        /**
         * Sets tab name
         */
        fun setTabName(value: String) {
            this.tabName = value
        }

        /**
         * With page id
         */
        fun withPageId(value: String?): Builder {
            this.pageId = value ?: ""
            return this
        }

        /**
         * Sets page id
         */
        fun setPageId(value: String) {
            this.pageId = value
        }

        /**
         * Sets category
         */
        fun setCategory(value: String) {
            this.category = value
        }

        /**
         * With type
         */
        fun withType(value: String?): Builder {
            // A null type becomes an empty string rather than the initial "0".
            this.type = value ?: ""
            return this
        }

        /**
         * With index
         *
         * @param value 初始 排序索引
         */
        fun withIndex(value: Int): Builder {
            this.index = value
            return this
        }

        /**
         * Sets type
         */
        fun setType(value: String) {
            this.type = value
        }

        /**
         * Is editable
         */
        fun isEditable(): Boolean {
            return editable
        }

        /**
         * Sets title
         */
        fun setTitle(value: String) {
            this.title = value
        }

        /**
         * With author
         */
        fun withAuthor(value: String?): Builder {
            this.author = value ?: ""
            return this
        }

        /**
         * Get type
         */
        fun getType(): String {
            return type
        }

        /**
         * Get category
         */
        fun getCategory(): String {
            return category
        }

        /**
         * With description
         */
        fun withDescription(value: String?): Builder {
            this.description = value ?: ""
            return this
        }

        /**
         * Get index
         */
        fun getIndex(): Int {
            return index
        }

        /**
         * With editable
         */
        fun withEditable(value: Boolean): Builder {
            this.editable = value
            return this
        }

        /**
         * Sets editable
         */
        fun setEditable(value: Boolean) {
            this.editable = value
        }

        /**
         * Get page id
         */
        fun getPageId(): String {
            return pageId
        }

        /**
         * With title
         */
        fun withTitle(value: String?): Builder {
            this.title = value ?: ""
            return this
        }

        /**
         * Get author
         */
        fun getAuthor(): String {
            return author
        }

        /**
         * Sets description
         */
        fun setDescription(value: String) {
            this.description = value
        }

        /**
         * Is show guide
         */
        fun isShowGuide(): Boolean {
            return showGuide
        }

        /**
         * Get tab name
         */
        fun getTabName(): String {
            return tabName
        }
    }

    companion object CREATOR : Parcelable.Creator<EditPageOpenParam> {
        /**
         * Public, so other code can look up or remove the entry directly under this key.
         */
        const val BUNDLE_KEY: String = "bundle_key:edit_page_open_param"

        /**
         * 从 Bundle 中获取 EditPageOpenParam
         */
        fun fromBundle(bundle: Bundle?): EditPageOpenParam {
            // Sets the bundle's class loader to this class's loader before reading, so the
            // Parcelable class can be resolved when the bundle is unparcelled.
            bundle?.classLoader = EditPageOpenParam::class.java.classLoader
            // From API 33 (TIRAMISU) on, the typed getParcelable overload is used. Older releases
            // fall back to the deprecated untyped call.
            val param = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(BUNDLE_KEY, EditPageOpenParam::class.java)
            } else {
                @Suppress("DEPRECATION") bundle?.getParcelable<EditPageOpenParam>(BUNDLE_KEY)
            }
            // A null bundle, a missing key or a failed lookup all yield a new instance holding the
            // default values, so callers never receive null.
            return param ?: EditPageOpenParam()
        }

        /**
         * 从 Intent 中构建 EditPageOpenParam
         */
        fun fromIntent(intent: Intent): EditPageOpenParam {
            // intent.extras may be null when the intent has no extras, which fromBundle turns into
            // a default instance.
            return fromBundle(intent.extras)
        }

        /**
         * Called by the framework when unparcelling; it delegates to the Parcel constructor, which
         * fixes the read order.
         */
        override fun createFromParcel(parcel: Parcel): EditPageOpenParam {
            return EditPageOpenParam(parcel)
        }

        /**
         * Required by Parcelable.Creator for array unparcelling; the slots start as null.
         */
        override fun newArray(size: Int): Array<EditPageOpenParam?> {
            return arrayOfNulls(size)
        }
    }
}
