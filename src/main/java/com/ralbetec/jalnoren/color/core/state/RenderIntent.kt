/*
 * Commands a consumer can match exhaustively: a plain render, a batch render carrying bucket-paint
 * records, rollback-stack push and pop, forward-stack pop, and clear.
 */
package com.ralbetec.jalnoren.color.core.state

import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord

sealed interface RenderIntent {
    data object Render : RenderIntent
    data class BatchRender(val records: List<BucketPaintRecord>) : RenderIntent
    data object PushRollbackStack : RenderIntent
    data object PopRollbackStack : RenderIntent
    data object PopForwardStack : RenderIntent
    data object Clear : RenderIntent
}
