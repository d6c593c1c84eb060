/*
 * A DialogFragment base that shows its dialog full width with hidden system bars. onCreateDialog
 * applies the full-screen style and captures an insets controller for the dialog window.
 * onViewCreated clears the window background and padding and lays the window out centered,
 * match-parent wide and wrap-content high. onStart hides the system bars while the window is
 * briefly not focusable. The show overrides catch exceptions so callers do not crash when showing
 * fails.
 */
package com.jalnoren.base.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.jalnoren.R
import com.jalnoren.utils.log.KidsLogUtil

/**
 * @desc   : 基于 DialogFragment 的全屏、沉浸式弹窗封装类
 */
open class FullscreenDialogFragment : DialogFragment() {
    private var insetsController: WindowInsetsControllerCompat? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must come before super.onCreateDialog, because the base class reads the theme
        // when it builds the dialog.
        setStyle(
            DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle
        )
        val dialog = super.onCreateDialog(savedInstanceState)
        // The controller stays null if the dialog has no window, and then onStart skips hiding the
        // bars.
        dialog.window?.let { window ->
            insetsController = WindowCompat.getInsetsController(window, window.decorView)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        runCatching {
            // The window is not focusable while super.onStart shows the dialog and the bars are
            // hidden, and focus is restored afterwards. runCatching drops any exception from these
            // steps, including one from super.onStart.
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.onStart()
            insetsController?.hide(WindowInsetsCompat.Type.systemBars())
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * 使 内容区域 全屏
         */
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            val attrs = attributes
            attrs.apply {
                gravity=Gravity.CENTER
                width=WindowManager.LayoutParams.MATCH_PARENT
                height=WindowManager.LayoutParams.WRAP_CONTENT
            }
            // Assigning the attributes back is what applies the changed gravity, width and height
            // to the window.
            attributes = attrs
        }
    }

    /**
     * 忽略 show 过程中抛出的异常
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (_: Throwable) {
        }
    }

    /**
     * Failures here are dropped silently, as in show, with no logging.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (_: Throwable) {
        }
    }

    /**
     * Logs the stack trace and returns -1 in place of a back stack id when showing fails.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return try {
            super.show(transaction, tag)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            -1
        }
    }
}
