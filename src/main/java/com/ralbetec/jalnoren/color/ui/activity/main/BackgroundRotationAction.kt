/*
 * Sets the background view's rotation from a Boolean, true giving 180° and false 0°; the angle is
 * absolute, so repeated calls do not add up.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import android.view.View

/**
 * 根据传入状态将背景旋转 180° 或复位。
 * @param backgroundView 需要旋转的背景 View。
 */
class BackgroundRotationAction(
    private val backgroundView: View
) : (Boolean) -> Unit {
    override fun invoke(isLand: Boolean) {
        if (isLand) {
            backgroundView.rotation = 180f
        } else {
            backgroundView.rotation = 0f
        }
    }
}
