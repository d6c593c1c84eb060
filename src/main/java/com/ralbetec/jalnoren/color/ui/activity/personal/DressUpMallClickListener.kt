/*
 * Launches DressUpMallActivity from the personal page, opening on tab 0 and tagged with the
 * personal-center source, after the fast-tap filter and click sound; any exception thrown while
 * building or starting the intent is only logged.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.content.Context
import android.content.Intent
import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager

/**
 * 装扮商城点击监听器
 */
class DressUpMallClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // 跳转页面
        val context: Context = activity
        val param = DressUpMallOpenParam.CREATOR.newBuilder()
            .withTabIndex(0)
            .withSource("个人中心页")
            .build()
        
        try {
            val intent = Intent(activity, DressUpMallActivity::class.java)
            if (param != null) {
                // The extra is stored under the parameter's class name, so the mall activity must
                // read it back under that same key.
                intent.putExtra(param.javaClass.name, param)
            }
            if (context == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }
}
