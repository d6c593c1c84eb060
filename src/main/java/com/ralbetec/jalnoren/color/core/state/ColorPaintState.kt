package com.ralbetec.jalnoren.color.core.state

/**
 * 填色/涂鸦的公共栈状态快照
 *
 */
data class ColorPaintState(
    /** 是否有记录 */
    val hasRecord: Boolean = false,
    /** 撤回栈是否为空 */
    val rollbackIsEmpty: Boolean = false,
    /** 前进栈是否为空 */
    val forwardIsEmpty: Boolean = false,
    /** 是否有变化 */
    val hasChanged: Boolean = false,
)
