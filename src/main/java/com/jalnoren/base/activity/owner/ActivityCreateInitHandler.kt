/*
 * Holds two ordered task lists, one for app init and one for after the view is created, and runs a
 * list on the activity's lifecycle scope before calling a completion callback. It also manages a
 * full-screen holder view that is attached to the window's decor view. Tasks run one after
 * another. Each task moves to the Main or Default dispatcher, and the next task starts only when
 * the current one resumes: a NormalTask resumes right after it returns, and a WaitCompleteTask
 * resumes when it calls its callback. A delayed show of the holder view is stored as a job that
 * later calls can cancel.
 */
package com.jalnoren.base.activity.owner

import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.lifecycle.lifecycleScope
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.utils.kt.setVisible
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.time.Duration

class ActivityCreateInitHandler(val activity: BaseInitActivity) {

    /**
     * Iteration over a CopyOnWriteArrayList sees a snapshot, so a task added during a dispatch is
     * not run by that pass and is then removed by the clear in finally.
     */
    private val initTasks = CopyOnWriteArrayList<Tasks>()
    private val viewCreatedTask = CopyOnWriteArrayList<Tasks>()
    private var contentHolderView: View? = null
    /**
     * Holds the job from showHolderViewWithDelay, so a newer show or a removeHolderView call
     * cancels its pending removal.
     */
    private var delayRemoveJob: Job? = null

    // --------------------------------Tasks-----------------------------

    sealed class Tasks(open val runOnMainThread: Boolean = true) {
        data class NormalTask(
            override val runOnMainThread: Boolean = true,
            val task: () -> Unit
        ) : Tasks(runOnMainThread)

        data class WaitCompleteTask(
            override val runOnMainThread: Boolean = true,
            val task: (complete: () -> Unit) -> Unit
        ) : Tasks(runOnMainThread)
    }

    fun addInitTask(task: Tasks): ActivityCreateInitHandler {
        initTasks.add(task)
        return this
    }

    fun addViewCreatedTask(task: Tasks): ActivityCreateInitHandler {
        viewCreatedTask.add(task)
        return this
    }

    @UiThread
    fun dispatchAppInit(complete: () -> Unit) {
        // The coroutine belongs to lifecycleScope, so if the activity is destroyed first, it is
        // cancelled and complete is not called.
        activity.lifecycleScope.launch {
            dispatchTasks()
            complete()
        }
    }

    @UiThread
    fun dispatchViewCreated(complete: () -> Unit) {
        activity.lifecycleScope.launch {
            dispatchViewCreatedTasks()
            complete()
        }
    }

    private suspend fun dispatchTasks() {
        val startTime = System.currentTimeMillis()
        try {
            initTasks.forEach { tasks ->
                doTask(tasks)
            }
            val endTime = System.currentTimeMillis()
        } finally {
            // Because the clear is in finally, a task that throws or is cancelled also discards
            // the tasks after it, and a second dispatch finds an empty list.
            initTasks.clear()
        }
    }

    private suspend fun dispatchViewCreatedTasks() {
        try {
            viewCreatedTask.forEach { tasks ->
                doTask(tasks)
            }
        } finally {
            viewCreatedTask.clear()
        }
    }

    private suspend fun doTask(tasks: Tasks) = withContext(
        if (tasks.runOnMainThread) Dispatchers.Main else Dispatchers.Default
    ) {
        // The sequence stays suspended until resume runs, so a WaitCompleteTask that never calls
        // its callback stops the whole dispatch. A second resume on the same continuation throws
        // IllegalStateException.
        suspendCancellableCoroutine { coroutine ->
            when (tasks) {
                is Tasks.NormalTask -> {
                    tasks.task()
                    coroutine.resume(Unit)
                }

                is Tasks.WaitCompleteTask -> {
                    tasks.task {
                        coroutine.resume(Unit)
                    }
                }
            }
        }
    }

    /**
     * Stays true after tasks are added and until dispatchTasks clears the list.
     */
    fun hasInitTask() = initTasks.isNotEmpty()

    @UiThread
    fun setContentHolderView(contentHolderView: View?): ActivityCreateInitHandler {
        this.contentHolderView = contentHolderView
        // A null argument only replaces the stored reference and adds nothing to the window.
        if (contentHolderView != null) {
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            (activity.window.decorView as ViewGroup).addView(contentHolderView, layoutParams)
        }
        return this
    }

    @UiThread
    fun showHolderView() {
        contentHolderView?.let {
            // 设置一层遮罩
            (it.parent as? ViewGroup)?.removeView(it)
            it.setVisible(true)
            (activity.window.decorView as ViewGroup).addView(
                it,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    fun showHolderViewWithDelay(duration: Duration) {
        delayRemoveJob?.cancel()
        // Main.immediate runs showHolderView at once when the caller is already on the main
        // thread, so the view appears without waiting for a dispatch.
        delayRemoveJob = activity.lifecycleScope.launch(Dispatchers.Main.immediate) {
            showHolderView()
            delay(duration)
            removeHolderView()
        }
    }

    @UiThread
    fun removeHolderViewDelay(duration: Duration): ActivityCreateInitHandler {
        // This job is not stored in delayRemoveJob, so later calls to show or remove the view do
        // not cancel it.
        activity.lifecycleScope.launch {
            delay(duration)
            removeHolderView()
        }
        return this
    }

    @UiThread
    fun removeHolderView(): ActivityCreateInitHandler {
        contentHolderView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        try {
            // This call also stops a pending timed removal. When the call comes from that job
            // itself, it cancels the job after the view is already removed.
            delayRemoveJob?.cancel()
        } catch (e: Exception) {
        }
        return this
    }

    companion object {
        /**
         * 创建一个普通任务
         * @param runOnMainThread 是否在主线程上运行
         * @param task 任务
         */
        @JvmStatic
        @JvmOverloads
        fun createNormalTask(
            runOnMainThread: Boolean = true,
            task: () -> Unit
        ): Tasks {
            // The JvmStatic and JvmOverloads annotations let Java callers leave out
            // runOnMainThread, which then defaults to true.
            return Tasks.NormalTask(runOnMainThread, task)
        }

        /**
         * 创建一个等待完成的任务
         * @param runOnMainThread 是否在主线程上运行
         * @param task 任务
         */
        @JvmStatic
        @JvmOverloads
        fun createWaitCompleteTask(
            runOnMainThread: Boolean = true,
            task: (callback: () -> Unit) -> Unit
        ): Tasks {
            return Tasks.WaitCompleteTask(runOnMainThread, task)
        }
    }
}
