/*
 * Reports whether followed users have new creations and how many there are. hasNew stays private
 * and is read through hasNewState, which is true only when hasNew is 1. equals, hashCode and
 * toString all use both fields.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import kotlin.random.Random

/**
 *是否有关注创作
 */
@Keep
class FollowCreationNewResp {
    /**
     * 是否有新的关注创作(0:无,1:有)
     */
    private var hasNew: Int = 0

    /**
     * new follow count
     */
    var newFollowCount: Int = 0
        /**
         * Only code in this class, such as random(), can assign it.
         */
        private set

    /**
     * has new state
     */
    val hasNewState: Boolean
        get() = hasNew == 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowCreationNewResp) return false

        if (hasNew != other.hasNew) return false
        if (newFollowCount != other.newFollowCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hasNew
        result = 31 * result + newFollowCount
        return result
    }

    override fun toString(): String {
        return "FollowCreationNewResp(hasNew=$hasNew, newFollowCount=$newFollowCount)"
    }

    companion object {
        /**
         * random
         */
        fun random(): FollowCreationNewResp = FollowCreationNewResp()
            .apply {
                hasNew = 1
                // nextInt(0, 150) yields 0 to 149, so hasNew is 1 even when the count is 0.
                newFollowCount = Random.nextInt(0, 150)
            }
    }
}
