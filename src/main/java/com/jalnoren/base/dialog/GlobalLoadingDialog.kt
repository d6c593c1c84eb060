/*
 * Shows one app-wide loading spinner dialog on the current activity and closes it on request or
 * when that activity is destroyed. The companion keeps a weak reference to the last shown dialog.
 * showLoading dismisses that dialog before creating and showing a new one on the activity passed
 * in by ActivityManager's whenCurActAlive callback, and hideLoading only dismisses. Each instance
 * observes its context's lifecycle when the context is a LifecycleOwner, and on ON_DESTROY it
 * unregisters itself and dismisses.
 */
package com.jalnoren.base.dialog

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.kt.getPx
import com.jalnoren.widgets.ColorLoadingView
import java.lang.ref.WeakReference

/**
 * @des loading Dialog
 */
class GlobalLoadingDialog(context: Context) : BaseFullscreenDialog(context), LifecycleEventObserver {
    /**
     * Null when the context is not a LifecycleOwner, so onStart and onStop then skip observer
     * registration.
     */
    private val lifecycleOwner = context as? LifecycleOwner

    init {
        setCancelable(true)//返回键是否可以关闭弹窗
        setCanceledOnTouchOutside(false)//点击外部是否可以关闭弹窗
        val dialogView = ColorLoadingView(context).apply {
            //可以设置同dialog 大小的圆角
            setRound(20f.getPx())
        }
        // The spinner is a fixed 200 by 200 after getPx conversion and is centered in the
        // fullscreen dialog.
        setContentView(dialogView, FrameLayout.LayoutParams(200.getPx(), 200.getPx()).apply {
            gravity = Gravity.CENTER
        })

        if (context is LifecycleOwner) {
            // Registering here lets ON_DESTROY close the dialog even before onStart has run.
            context.lifecycle.addObserver(this)
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    override fun onStop() {
        // After the dialog stops, the activity's destruction no longer reaches onStateChanged.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        super.onStop()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        //销毁的时候关闭弹窗
        if (event == Lifecycle.Event.ON_DESTROY) {
            // runCatching swallows any exception from unregistering or dismissing.
            kotlin.runCatching {
                source.lifecycle.removeObserver(this)
                dismiss()
            }
        }
    }

    companion object {
        /**
         * The weak reference does not keep the dialog, or its activity, from being collected, and
         * once it is cleared get() returns null and both functions do nothing.
         */
        private var loadingDialogRef: WeakReference<GlobalLoadingDialog>? = null

        @JvmStatic
        fun hideLoading() {
            loadingDialogRef?.get()?.dismiss()
        }

        @JvmStatic
        fun showLoading() {
            // Closing the previous dialog first keeps at most one tracked dialog, and the
            // reference is replaced only when the callback runs.
            loadingDialogRef?.get()?.dismiss()
            ActivityManager.getDefault().whenCurActAlive {
                loadingDialogRef = WeakReference(GlobalLoadingDialog(it).apply { show() })
            }
        }
    }
}
