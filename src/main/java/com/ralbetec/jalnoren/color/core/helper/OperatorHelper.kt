/*
 * Keeps a volatile unsaved-changes flag and runs suspend blocks one at a time. The flag is read
 * and written outside the mutex.
 */
package com.ralbetec.jalnoren.color.core.helper

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 画布操作记录：是否有未保存的修改，以及串行执行加载/保存等操作
 */
class OperatorHelper {

    /**
     * Not reentrant: calling operate from inside a block already passed to operate suspends
     * forever.
     */
    private val mutex = Mutex()

    @Volatile
    private var modified = false

    /**
     * 标记画布有修改
     */
    fun modify() {
        modified = true
    }

    /**
     * 有未保存的修改时可保存
     */
    fun canSave(): Boolean = modified

    /**
     * 标记已保存
     */
    fun setSave() {
        modified = false
    }

    /**
     * 依次执行操作，前一个操作完成后才执行下一个
     */
    suspend fun <T> operate(block: suspend () -> T): T = mutex.withLock { block() }
}
