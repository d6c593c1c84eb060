/*
 * Resumes a suspended coroutine with Unit when run, so code that takes a Runnable can end the
 * wait.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 以 [Unit] 恢复挂起的协程的回调。
 */
class ResumeContinuationRunnable(
    private val continuation: CancellableContinuation<Unit>
) : Runnable {
    override fun run(): Unit = continuation.resume(Unit)
}
