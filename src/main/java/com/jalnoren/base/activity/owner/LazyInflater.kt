/*
 * Inflates an activity's content layout, either directly or through AsyncLayoutInflater, and hands
 * the view to a suspend callback launched in the activity's lifecycle scope. The async path
 * suspends on the main dispatcher until the inflater's callback delivers the view.
 */
package com.jalnoren.base.activity.owner

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.lifecycleScope

import com.jalnoren.base.activity.BaseInitActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 延后去 inflate 视图
 *
 * @property activity [BaseInitActivity]
 *
 * @param enableAsync 是否开启异步加载【默认值为 true】
 *
 */
class LazyInflater @JvmOverloads constructor(private val activity: BaseInitActivity, private val enableAsync: Boolean = true) {

    /**
     * 异步加载器
     */
    private val inflater = AsyncLayoutInflater(activity)

    /**
     * 延后处理 [Activity.setContentView]
     *
     * @param layoutResId 要加载的视图 ID
     * @param success 加载成功回调
     */
    fun inflateContentView(layoutResId: Int, success: suspend (View) -> Unit) {
        // Because this is launched in lifecycleScope, it is cancelled when the activity is
        // destroyed, and success may then never run.
        activity.lifecycleScope.launch {
            // 不开启异步直接加载
            if (!enableAsync) {
                // With a null parent the view is not attached; success must add it, for example
                // with setContentView.
                success(View.inflate(activity, layoutResId, null))
            } else {
                // 异步加载视图
                success(inflateContentView(layoutResId))
            }
        }
    }

    /**
     * inflate 视图内容
     *
     * @param layoutResId 视图 ID
     * @return 视图内容
     */
    private suspend fun inflateContentView(@LayoutRes layoutResId: Int): View {
        // 需要切换到主线程加载数据
        return withContext(Dispatchers.Main) {
            // The content frame is passed only as the parent for layout parameters; the !! throws
            // if the activity has no such view.
            val parent: ViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)!!
            // Suspends until the inflate callback fires, and resume is called once for that single
            // inflate.
            suspendCoroutine { continuation ->
                inflater.inflate(layoutResId, parent) { view, _, _ ->
                    continuation.resume(view)
                }
            }
        }
    }
}
