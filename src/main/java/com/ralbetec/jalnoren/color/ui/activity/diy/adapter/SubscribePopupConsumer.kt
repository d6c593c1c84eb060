/*
 * Shows the subscription popup for a locked sticker paint once an activity is available. It passes
 * the same product key that isUnlock checks, the paintId, whether an ad unlock is offered, and the
 * cover as a path resource.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

import android.app.Activity
import androidx.core.util.Consumer
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra

class SubscribePopupConsumer(
    private val item: DiyStickerPaintItem
) : Consumer<Activity> {
    override fun accept(activity: Activity) {
        SubscribePao.showSubscribePopup(
            activity, SubscribePopupExtra(
                "princess_accessorydesign",
                item.dataBean.paintId,
                item.canAdUnlock,
                ResType.Path(item.dataBean.cover),
                SubscribePopupExtra.Type.Sticker,
            )
        )
    }
}
