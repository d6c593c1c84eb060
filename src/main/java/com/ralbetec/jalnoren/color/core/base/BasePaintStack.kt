/*
 * Keeps an undo/redo history of paint records, with paintStack holding the applied records in
 * order and popBackStack holding undone ones for redo. pop and forward move records between the
 * two, and they treat a run of records that share a non-zero fillId as one step. push adds a new
 * record and clears the redo stack unless the record matches the top one. Every change goes
 * through notifyStackChanged, which rebuilds colorRecordStack and drawFaceColors, updates
 * nextStepTipFlow and publishes the emptiness of both stacks through stackStateFlow.
 */
package com.ralbetec.jalnoren.color.core.base

import android.graphics.Bitmap

import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.jalnoren.color.core.v2.records.BrushPaintRecord
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord

import java.util.LinkedList
import java.util.Stack

import kotlinx.coroutines.flow.MutableStateFlow

abstract class BasePaintStack<R : IRecord> {

    /**
     * Every published state has hasChanged true, and the all-false defaults only appear before the
     * first change.
     */
    data class StackState(
        val drawStackIsEmpty: Boolean = false,
        val popBackStackIsEmpty: Boolean = false,
        val hasChanged: Boolean = false
    )


    /**
     * Its size is the target count, so reaching more than 70% of it turns on the next-step tip.
     */
    protected val colors = ArrayList<Int>()
    protected var faceColors: MutableList<Int> = ArrayList()
    protected val paintStack = ArrayList<R>()
    /**
     * Filled newest first by reloadDrawStack.
     */
    protected val colorRecordStack = LinkedList<R>()

    private val popBackStack = Stack<R>()
    private val drawStackIsEmpty: Boolean
        get() = paintStack.isEmpty()

    private val popBackStackIsEmpty: Boolean
        get() = popBackStack.isEmpty()

    private val _drawFaceColors = HashSet<Int>(2)
    val drawFaceColors: Set<Int>
        get() = _drawFaceColors

    internal val nextStepTipFlow = MutableStateFlow(false)
    internal val stackStateFlow = MutableStateFlow(StackState())

    /**
     * colors and faceColors are left as they are.
     */
    fun clear() {
        paintStack.clear()
        popBackStack.clear()
        nextStepTipFlow.value = false
        notifyStackChanged()
    }


    /**
     * Appends to the existing records rather than replacing them.
     */
    fun fill(records: List<R>) {
        popBackStack.clear()
        paintStack.addAll(records)
        notifyStackChanged()
    }

    /**
     * pop pushes the newest record first, so the oldest record of a group is on top, and popping
     * here restores the original order in paintStack.
     */
    fun forward(): List<R> {
        if (popBackStack.isEmpty()) return emptyList()
        val result = ArrayList<R>()
        val fillId = popBackStack.peek().fillId()
        if (fillId != 0L) {
            val len = popBackStack.size
            for (i in 0 until len) {
                if (popBackStack.peek().fillId() != fillId) break
                result.add(popBackStack.pop())
            }
        } else {
            result.add(popBackStack.pop())
        }
        result.forEach {
            paintStack.add(it)
        }
        notifyStackChanged()
        return result
    }

    fun getDrawStack(): ArrayList<R> {
        // Returns the live list, so the caller's changes skip notifyStackChanged.
        return paintStack
    }

    fun getSize(): Int = paintStack.size

    protected fun notifyStackChanged() {
        reloadDrawStack()
        stackStateFlow.value = StackState(drawStackIsEmpty, popBackStackIsEmpty, true)
    }

    open suspend fun getSnapshotImage(): Bitmap? = null

    fun pop(): List<R> {
        val result = ArrayList<R>()
        // A record with fillId 0 is undone alone.
        val record = paintStack.lastOrNull() ?: return emptyList()
        // Records sharing a non-zero fillId are undone together
        if (record.fillId() != 0L) {
            val fillId = record.fillId()
            for (i in paintStack.size - 1 downTo 0) {
                if (paintStack[i].fillId() != fillId) break
                val r = paintStack.removeAt(i)
                popBackStack.push(r)
                result.add(r)
            }
        } else {
            paintStack.removeLastOrNull()?.let {
                popBackStack.push(it)
                result.add(it)
            }
        }

        notifyStackChanged()
        return result
    }

    open fun push(record: R): Boolean {
        // A repeat of the top record posts DRAW_SAME_COLOR and leaves both stacks unchanged.
        if (record.isTheSame(paintStack.lastOrNull())) {
            KidsRxBus.post(KidsEvent.DRAW_SAME_COLOR, true)
            return false
        } else {
            paintStack.add(record)
            popBackStack.clear()
            notifyStackChanged()
            return true
        }
    }

    /**
     * Scans from newest to oldest and stops once it has seen as many distinct mask colors as
     * colors has entries. With 10 colors, 8 distinct gives 0.8 and turns the tip on, while 7 gives
     * 0.7, which is not above 0.7. If colors is empty, the scan stops at once and 0/0 gives NaN,
     * which leaves the tip off.
     */
    protected fun reloadDrawStack(): Float {
        val color = colors.size
        val map = HashSet<Int>(color)
        val allRecords = ArrayList<R>(color)
        _drawFaceColors.clear()
        colorRecordStack.clear()
        var isDrawLine = false
        run {
            var index = 0
            val len = paintStack.size
            for (i in len - 1 downTo 0) {
                if (index == colors.size) {
                    return@run
                }
                val record = paintStack[i]
                // After the newest brush record, older bucket records are no longer collected, so
                // colorRecordStack holds only unexpired bucket records newer than it.
                if (record is BrushPaintRecord) isDrawLine = true
                if (!isDrawLine && record is BucketPaintRecord) {
                    if (!record.overEndTime()) {
                        colorRecordStack.add(record)
                    }
                }
                val colorInt = record.maskColor()
                if (faceColors.contains(colorInt)) {
                    _drawFaceColors.add(colorInt)
                }
                if (!map.contains(colorInt)) {
                    index++
                    map.add(colorInt)
                    allRecords.add(record)
                }
            }
        }
        // Counts every distinct mask color it met, not only those found in colors.
        val percent = map.size.toFloat() / colors.size
        nextStepTipFlow.value = percent > 0.7f
        return percent
    }
}
