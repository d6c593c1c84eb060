/*
 * Opens DressUpMallActivity from the personal page and logs the tap. After the debounce check and
 * a click sound, it builds a DressUpMallOpenParam with a fixed tab index and source label. It
 * passes that parameter to the new activity as an intent extra.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.content.Intent
import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import java.util.Objects

/**
 * 打开装扮商城
 */
class OpenDressUpMallClickListener(private val intervalMils: Long, private val activity: ColorPersonalActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // Tab index 1 and the source label are fixed, so every tap opens the mall with the same
        // settings.
        val openParam = DressUpMallOpenParam.newBuilder().withTabIndex(1).withSource("个人中心页").build()
        try {
            val intent = Intent(activity, DressUpMallActivity::class.java)
            if (openParam != null) {
                // The extra's key is the parameter's fully qualified class name, so the receiving
                // activity must read it under that same key.
                intent.putExtra(openParam.javaClass.name, openParam)
            }
            if (!Objects.nonNull(activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        // Unlike the list listeners, this always logs the community-published event, whatever the
        // value of isSelfCreation.
        AioClickPoint.communityPublishedClick("装扮商城", null)
        MainSharjahPoint.communityPublishedClick("装扮商城", "", "", "")
    }
}
