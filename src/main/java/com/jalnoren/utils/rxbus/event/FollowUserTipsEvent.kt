/*
 * Wraps one Intent, so a single event type carries either a Show with user details or Dismiss.
 */
package com.jalnoren.utils.rxbus.event

data class FollowUserTipsEvent(
    val intent: Intent
) {
    interface Intent

    data class Show(
        val userId: Int,
        val userAvatarId: Int,
        val userAvatarWidget: String?,
        val userNickname: String,
        val from: String = "",
    ) : Intent

    data object Dismiss : Intent
}
