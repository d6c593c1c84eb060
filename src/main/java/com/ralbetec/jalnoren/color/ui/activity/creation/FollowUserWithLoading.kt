/*
 * Follows or unfollows a user while a loading popup is shown, and updates the follow button and
 * followState only when CommunityHelper reports success.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.util.CommunityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FollowUserWithLoading(
    private val popup: LoadingPopup,
    private val userId: Int,
    private val isFollow: Boolean,
    private val activity: ColorCreationActivity
) {
    suspend fun invoke() {
            withContext(Dispatchers.Main.immediate) { popup.show() }
            try {
                val success = CommunityHelper.followUser(userId, isFollow)
                // The comparison with true means a null or false result leaves the UI unchanged;
                // on success with isFollow true, the button is selected and followState becomes
                // false.
                if (success == true) {
                    activity.binding.btnFollow.isSelected = isFollow
                    activity.followState = !isFollow
                }
            } finally {
                // Placed in finally so the popup is dismissed even when followUser throws.
                withContext(Dispatchers.Main.immediate) { popup.dismiss() }
            }
        }
}
