/*
 * Describes one avatar widget built from extra field data. It works out whether the widget is
 * unlocked through the unlock helper, and whether its new badge shows through the preference
 * cache. Both lookups are keyed by the widget id, and equality and hashing cover all six fields.
 */
package com.ralbetec.jalnoren.color.data.data

import androidx.annotation.Keep

import com.jalnoren.utils.sp.SpCacheUtils
import com.ralbetec.jalnoren.color.api.field.AvatarWidgetExtraFieldData
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper

@Keep
class AvatarWidgetDataBean {

    companion object {
        /**
         * The given name becomes the id that keys later unlock and badge lookups. isNew is true
         * when the mark tag contains "新".
         */
        fun of(name: String, extraFieldData: AvatarWidgetExtraFieldData): AvatarWidgetDataBean {
            return AvatarWidgetDataBean().apply {
                this.id = name
                this.widgetImage = extraFieldData.widgetImage
                this.coverImage = extraFieldData.coverImage
                this.isPay = extraFieldData.isPay
                this.isAdUnlock = extraFieldData.isAd
                this.isNew = extraFieldData.markTag.contains("新")
            }
        }
    }

    //专属挂件id
    var id: String = ""

    //是否付费
    var isPay: Boolean = false

    //是否可以广告解锁
    var isAdUnlock: Boolean = false

    //是否显示新标识
    var isNew: Boolean = false

    //专属挂件图片url
    var widgetImage: String = ""

    //专属挂件封面图url
    var coverImage: String = ""

    //判断是否已经通过广告解锁和授权解锁
    fun isUnlock(): Boolean {
        // Free widgets always count as unlocked. Paid ones ask the unlock helper under the fixed
        // "princess_decoshop" group, and isAdUnlock is not consulted here.
        return if (!isPay) {
            true
        } else {
            UnlockHelper.isUnlock("princess_decoshop", id)
        }
    }

    //判断是否显示新标签
    fun isShowNewTag(): Boolean {
        // The badge shows only for new widgets whose id is not yet recorded as used. The cast
        // requires the cache to return a Boolean for this key.
        return isNew && !(SpCacheUtils.get(SpKeyColor.CommonNewTagUsed, id) as Boolean)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvatarWidgetDataBean) return false
        if (isPay != other.isPay) return false
        if (isAdUnlock != other.isAdUnlock) return false
        if (isNew != other.isNew) return false
        if (id != other.id) return false
        if (widgetImage != other.widgetImage) return false
        if (coverImage != other.coverImage) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isPay.hashCode()
        result = 31 * result + isAdUnlock.hashCode()
        result = 31 * result + isNew.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + widgetImage.hashCode()
        result = 31 * result + coverImage.hashCode()
        return result
    }
}
