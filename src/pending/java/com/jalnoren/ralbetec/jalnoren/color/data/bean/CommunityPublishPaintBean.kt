/*
 * Holds one artwork as shown in the community publish list. Every property except likeNum has a
 * private setter, so outside code can only read them, while likeNum can be reassigned directly.
 * Values start as empty strings or zeros until set, and @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.bean

import androidx.annotation.Keep

/**
 * 社区发布列表的画作信息。
 */
@Keep
class CommunityPublishPaintBean {
    /**
     * 作品Id（发布后的ID）
     */
    var id: String = ""
        private set


    /**
     * 用户的昵称
     */
    var nickName: String = ""
        private set

    /**
     * 得分结果
     */
    var score: String = ""
        private set

    /**
     * 用户头像id
     */
    var headerID: Int = 0
        private set

    /**
     * 作品发布时间
     */
    var createTime: Long = 0
        private set

    /**
     * 用户点赞数量
     */
    var likeNum: Long = 0

    /**
     * 社区封面图的下载Url
     */
    var coverUrl: String = ""
        private set

    /**
     * 社区封面图的宽
     */
    var coverWidth: Int = 0
        private set

    /**
     * 社区封面图的高
     */
    var coverHeight: Int = 0
        private set

    /**
     * 画布Id
     */
    var categoryID: Int = 0
        private set

    /**
     * 本地作品ID
     */
    var paintID: Int = 0
        private set
}
