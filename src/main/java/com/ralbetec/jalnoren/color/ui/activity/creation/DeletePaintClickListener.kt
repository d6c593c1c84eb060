/*
 * Asks for confirmation before deleting the activity's creation. A confirmed delete runs in the
 * activity's lifecycle scope, and the activity closes once the delete call returns.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.CreationDeletePopup
import com.ralbetec.jalnoren.color.util.CommunityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DeletePaintClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityCreationDelFollowClick()
        CreationDeletePopup.show(activity) {
            // The coroutine is bound to the activity's lifecycle, so it is cancelled if the
            // activity is destroyed before the delete finishes.
            activity.lifecycleScope.launch {
                CommunityHelper.deletePaint(activity.creationId)
                // finish runs on the main thread after deletePaint returns, whatever it returned,
                // and without a re-dispatch if already on main.
                withContext(Dispatchers.Main.immediate) {
                    activity.finish()
                }
            }
        }
    }
}
