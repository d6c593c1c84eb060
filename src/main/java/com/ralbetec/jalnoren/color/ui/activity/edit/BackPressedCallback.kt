/*
 * Swallows back presses while enabled. It starts disabled (false), so back works normally until
 * something enables it.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import androidx.activity.OnBackPressedCallback

/**
 * 画作加载过程中拦截返回键：启用时吞掉返回事件（什么也不做），加载结束后关闭
 */
class BackPressedCallback : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
    }
}
