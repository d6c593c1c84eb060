/*
 * Runs coroutine blocks on the GLSurfaceView's GL thread and, as its surface factory, tracks
 * whether a window surface exists. While one exists, dispatch hands each block to queueEvent.
 * Otherwise the block is wrapped and parked in waitTaskList under the mutex. Each successful
 * surface creation sends true on a channel, and a background loop then moves the parked tasks to
 * queueEvent in the order they were added.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLSurfaceView
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.KidsLogUtil
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GLThreadDispatcher(
    private val surfaceView: GLSurfaceView,
    private val coroutineScope: CoroutineScope
) : CoroutineDispatcher(), GLSurfaceView.EGLWindowSurfaceFactory {

    /**
     * Read and changed only while holding mutex, except when it is replaced on cancellation.
     */
    private var waitTaskList = mutableListOf<Runnable>()
    private val mutex = Mutex()
    private val surfaceCreated = AtomicBoolean(false)
    /**
     * Conflated, so quick create and destroy signals collapse into the latest one.
     */
    private val surfaceCreateChannel = Channel<Boolean>(Channel.CONFLATED)

    init {
        // 每当surface创建成功时，把等待中的任务投递到GL线程
        val job = coroutineScope.launch(Dispatchers.Default + globalCoroutineExceptionHandler) {
            while (true) {
                // A closed channel yields null here instead of throwing, so no flush happens.
                val isCreate = surfaceCreateChannel.receiveCatching().getOrNull()
                if (isCreate == true) {
                    dispatchWaitingTask()
                }
            }
        }
        // If the loop is cancelled, any parked tasks are dropped by swapping in an empty list.
        job.invokeOnCompletion {
            if (it is CancellationException) {
                waitTaskList = mutableListOf()
            }
        }
    }

    private suspend fun dispatchWaitingTask() {
        mutex.withLock {
            if (waitTaskList.isNotEmpty()) {
                val iterator = waitTaskList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Each task is removed before it is queued, so it is handed over at most once.
                    iterator.remove()
                    surfaceView.queueEvent(next)
                }
            }
        }
    }

    override fun createWindowSurface(
        egl: EGL10?,
        display: EGLDisplay?,
        config: EGLConfig?,
        nativeWindow: Any?
    ): EGLSurface? {
        val resultSurface = try {
            egl?.eglCreateWindowSurface(display, config, nativeWindow, null)
        } catch (e: IllegalArgumentException) {
            KidsLogUtil.printStackTrace(e, true)
            null
        }
        // A failed creation, either null or a caught IllegalArgumentException, counts as no
        // surface, so later dispatches keep parking.
        surfaceCreated.set(resultSurface != null)
        surfaceCreateChannel.trySend(resultSurface != null)
        return resultSurface
    }

    override fun destroySurface(egl: EGL10?, display: EGLDisplay?, surface: EGLSurface?) {
        // The flag is cleared before the surface is destroyed, so new dispatches park instead of
        // queueing.
        surfaceCreated.set(false)
        surfaceCreateChannel.trySend(false)
        egl?.eglDestroySurface(display, surface)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        coroutineScope.launch(globalCoroutineExceptionHandler) {
            // The new block goes into the queue ahead of any tasks that are still parked.
            if (surfaceCreated.get()) {
                surfaceView.queueEvent(block)
                dispatchWaitingTask()
            } else {
                mutex.withLock {
                    waitTaskList.add(WaitDispatchTask(context, block))
                }
                // Checks again after parking, because the surface may have appeared and been
                // flushed between the first check and the add. Without this, the task would wait
                // for the next creation.
                if (surfaceCreated.get()) {
                    dispatchWaitingTask()
                }
            }
        }
    }

    class WaitDispatchTask(
        private val context: CoroutineContext,
        private val innerRunnable: Runnable
    ) : Runnable {
        override fun run() {
            // Skips the block only when the context's Job has completed; a context without a Job
            // always runs. Exceptions are printed and swallowed on the GL thread.
            if (context[Job]?.isCompleted != true) {
                try {
                    innerRunnable.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
