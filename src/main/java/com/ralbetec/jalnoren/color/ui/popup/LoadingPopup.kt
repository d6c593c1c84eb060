/*
 * Shows a loading popup that can't be cancelled while a suspend block runs, and dismisses it on
 * the main thread whether the block returns, throws or is cancelled.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.content.Context

import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadingPopup(
    context: Context,
    shadow: Boolean = true,
) : BaseXPopup(context) {

    init {
        canceledOnTouchOutside = false
        cancelable = false
        setShowShadow(shadow)
    }

    override fun getLayoutId(): Int = R.layout.color_popup_simple_loading

    override fun initPopup(xpopupView: BaseXPopupView?) = Unit

    suspend inline fun withLoading(block: suspend () -> Unit) {
        withContext(Dispatchers.Main.immediate) {
            show()
        }
        try {
            block()
        } finally {
            // NonCancellable lets dismiss still run after the caller's coroutine is cancelled;
            // without it this withContext would throw CancellationException and leave the popup
            // showing.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                dismiss()
            }
        }
    }

    /**
     * Same show and dismiss order as withLoading, but returns the block's value, or rethrows its
     * exception once the popup is dismissed.
     */
    suspend inline fun <T> withLoadingResult(block: suspend () -> T): T {
        withContext(Dispatchers.Main.immediate) {
            show()
        }
        return try {
            block()
        } finally {
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                dismiss()
            }
        }
    }

    /**
     * Returns at once; cancelling the launched job still dismisses the popup through the finally.
     */
    fun withLoading(scope: CoroutineScope, block: suspend () -> Unit) {
        scope.launch {
            withLoading(block)
        }
    }
}
