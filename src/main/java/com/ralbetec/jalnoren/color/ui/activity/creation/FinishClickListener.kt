/*
 * Closes the activity on click, unless ClickUtils treats the click as too soon after the previous
 * one within intervalMils.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.utils.ClickUtils

internal class FinishClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        activity.finish()
    }
}
