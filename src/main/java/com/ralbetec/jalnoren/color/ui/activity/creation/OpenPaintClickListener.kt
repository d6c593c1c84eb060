/*
 * Chooses what a click opens after the usual debounce, sound and two analytics events: a dress-up
 * screen, a subscription popup, or the paint screen. These are checked in that order, and each
 * earlier branch returns early.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.util.helper.DressUpHelper

internal class OpenPaintClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityDetailClick("我也要画")
        MainSharjahPoint.communityDetailClick("我也要画", activity.paintingIdPointParam, activity.creationId, activity.categoryId.toString(), activity.functionPointParam)
        // Dress-up is chosen only when both conditions hold: the activity is DIY-type and
        // respThemeId is exactly the string "0".
        if (activity.isDiyType && activity.respThemeId == "0") {
            DressUpHelper.openDressUp(activity, "作品详情")
            return
        }
        val item = activity.pendingUnlockItem
        // A null or already unlocked pendingUnlockItem goes straight to openPaint. A locked item
        // shows a popup built from its themeId, isReward and picUrl.
        if (item != null && !item.isUnlock) {
            SubscribePao.showSubscribePopup(activity, SubscribePopupExtra("princess_artwork", item.themeId, item.isReward, ResType.Path(item.picUrl), SubscribePopupExtra.Type.Paint))
            return
        }
        activity.openPaint()
    }
}
