/*
 * Holds the shared fields of a DIY item and derives two values from its file URL: a download
 * address with the query string removed, and a key used as the file's MD5. Equality and hashing
 * compare only these six fields, so fields added by subclasses play no part.
 */
package com.ralbetec.jalnoren.color.data.bean.diy

import android.net.Uri

import com.jalnoren.utils.kt.ifEmpty

/**
 * DIY数据
 *
 */
abstract class BaseDiyDataBean {

    //是否付费
    var isPay: Boolean = false

    //是否可以广告解锁
    var isAd: Boolean = false

    //数据ID
    var dataId: String = ""

    //数据封面
    var cover: String = ""

    //下载地址
    var fileUrl: String = ""

    //标记
    var markTag: String = ""

    /**
     * 是否为新
     */
    val newTag: Boolean
        get() = markTag.contains("新")

    /**
     * 获取下载url
     */
    fun getDownUrl(): String {
        // Cuts the URL at the first '?', so "a/b.zip?Md5Value=x" gives "a/b.zip".
        return if (fileUrl.contains("?")) {
            fileUrl.substring(0, fileUrl.indexOf("?"))
        } else {
            fileUrl
        }
    }

    /**
     * 获取MD5值
     */
    fun getFileMd5Value(): String {
        // With no file URL the data ID stands in as the key. Otherwise the Md5Value query
        // parameter is used, with a fallback when it is empty.
        return if (fileUrl.isNullOrEmpty()) {
            dataId
        } else {
            Uri.parse(fileUrl).getQueryParameter("Md5Value").ifEmpty {
                fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseDiyDataBean) return false
        if (isPay != other.isPay) return false
        if (isAd != other.isAd) return false
        if (dataId != other.dataId) return false
        if (cover != other.cover) return false
        if (fileUrl != other.fileUrl) return false
        if (markTag != other.markTag) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isPay.hashCode()
        result = 31 * result + isAd.hashCode()
        result = 31 * result + dataId.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + fileUrl.hashCode()
        result = 31 * result + markTag.hashCode()
        return result
    }

}
