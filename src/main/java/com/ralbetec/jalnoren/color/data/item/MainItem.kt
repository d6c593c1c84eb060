/*
 * Base class for home-screen list entries, each tagged with a type constant.
 */
package com.ralbetec.jalnoren.color.data.item

/**
 * 首页item基类
 * @param itemType item类型
 */
abstract class MainItem(val itemType: Int) {

    companion object {
        const val PAINT_TYPE = 1//画廊（画作或草稿）
        const val BANNER_TYPE = 2//广告
    }

    /**
     * 唯一id
     */
    abstract val uniqueId: String

    /**
     * Equality uses only itemType, so subclasses must compare their own fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainItem) return false
        return itemType == other.itemType
    }

    override fun hashCode(): Int {
        return itemType
    }

}
