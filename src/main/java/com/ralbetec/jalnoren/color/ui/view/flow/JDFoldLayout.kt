/*
 * A wrapping row layout that fills its children from an adapter. While folded it keeps only the
 * first maxFoldLines rows and ends the last kept row with an expand button. Setting the adapter or
 * changing its data calls rebuild, which recreates every child, appends the button, and returns to
 * the folded state. onMeasure works out each child's row and x, trims the tail of the last row to
 * fit the button, and stores final positions in a map that onLayout reads. Clicking the button
 * clears folded and lays out again with every child shown.
 */
package com.ralbetec.jalnoren.color.ui.view.flow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalnoren.plugin.color.databinding.ColorFlowViewItemFoldBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.superdo.magina.autolayout.AutoLayout

/**
 * 可折叠的流式布局：子 View 按行排列，折叠时最多显示 [maxFoldLines] 行，
 * 末尾放一个展开按钮（color_flow_view_item_fold），点击后展开全部
 */
class JDFoldLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    var maxFoldLines = 2
    var horizontalSpacing = (20 * AutoLayout.getUnitSize()).toInt()
    var verticalSpacing = (20 * AutoLayout.getUnitSize()).toInt()

    private var folded = true
    private val foldView: View = ColorFlowViewItemFoldBinding.inflate(LayoutInflater.from(context), this, false).root.also {
        // Repeat taps within 800 ms are ignored. Expanding lasts until the next rebuild folds the
        // layout again.
        it.setOnClickListener { v ->
            if (ClickUtils.isFastDoubleClick(v, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            folded = false
            requestLayout()
        }
    }

    /** 每个子 View 的位置（left, top），不显示的为 null */
    private val positions = HashMap<View, IntArray>()

    var adapter: FlowAdapter<*>? = null
        set(value) {
            // The old adapter is unhooked first so its data changes no longer rebuild this layout.
            field?.onDataChanged = null
            field = value
            value?.onDataChanged = { rebuild() }
            rebuild()
        }

    private fun rebuild() {
        removeAllViews()
        // Every rebuild folds again, so new data starts collapsed.
        folded = true
        val adapter = adapter ?: return
        @Suppress("UNCHECKED_CAST")
        val flowAdapter = adapter as FlowAdapter<Any?>
        for (i in 0 until flowAdapter.getCount()) {
            val item = flowAdapter.getItem(i)
            val view = flowAdapter.getView(this, item, i)
            flowAdapter.initView(view, item, i)
            // Children without layout params get wrap-content params.
            addView(view, view.layoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // The fold button is added last, after the adapter's children; onMeasure decides whether
        // it gets a position.
        addView(foldView)
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // With no width limit, every child fits on one line.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight
        // Children are offered at most the content width and an unbounded height.
        val childSpec = MeasureSpec.makeMeasureSpec(maxOf(maxWidth, 0), MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            getChildAt(i).measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        positions.clear()
        // The fold button is measured above but kept out of the row flow.
        val items = (0 until childCount).map { getChildAt(it) }.filter { it !== foldView }
        // 逐行排列，记录每个子 View 所在行
        var x = 0
        var line = 0
        val lineOf = IntArray(items.size)
        val xOf = IntArray(items.size)
        items.forEachIndexed { index, view ->
            if (x > 0 && x + view.measuredWidth > maxWidth) {
                line++
                x = 0
            }
            lineOf[index] = line
            xOf[index] = x
            x += view.measuredWidth + horizontalSpacing
        }
        var visibleCount = items.size
        var showFold = false
        // Folding applies only when some child lands on line maxFoldLines or later; otherwise
        // every child shows and the button gets no position.
        if (folded && items.isNotEmpty() && lineOf.last() >= maxFoldLines) {
            showFold = true
            // Keeps only the children before the first one on a hidden line.
            visibleCount = lineOf.indexOfFirst { it >= maxFoldLines }
            // 折叠按钮放在最后一行末尾，放不下就去掉最后一行末尾的子 View
            while (visibleCount > 0 && xOf[visibleCount - 1] + items[visibleCount - 1].measuredWidth +
                horizontalSpacing + foldView.measuredWidth > maxWidth && lineOf[visibleCount - 1] == maxFoldLines - 1
            ) {
                // Removes children one at a time from the end of the last kept line. It stops once
                // the last child's right edge plus spacing plus the button width fits within
                // maxWidth.
                visibleCount--
            }
        }
        // 计算每行高度与位置
        val lineCount = if (visibleCount == 0) (if (showFold) 1 else 0) else lineOf[visibleCount - 1] + 1
        // At least one slot, so the array can be indexed even with zero lines.
        val lineHeights = IntArray(maxOf(lineCount, 1))
        for (i in 0 until visibleCount) {
            lineHeights[lineOf[i]] = maxOf(lineHeights[lineOf[i]], items[i].measuredHeight)
        }
        var foldX = 0
        var foldLine = 0
        if (showFold) {
            foldLine = lineCount - 1
            // The button follows the last kept child when that child is on the button's line;
            // otherwise it starts the line at x 0.
            foldX = if (visibleCount > 0 && lineOf[visibleCount - 1] == foldLine) {
                xOf[visibleCount - 1] + items[visibleCount - 1].measuredWidth + horizontalSpacing
            } else 0
            // A button taller than the children on its line makes that line taller.
            lineHeights[foldLine] = maxOf(lineHeights[foldLine], foldView.measuredHeight)
        }
        val lineTops = IntArray(lineHeights.size)
        var top = paddingTop
        for (l in lineHeights.indices) {
            lineTops[l] = top
            top += lineHeights[l] + verticalSpacing
        }
        for (i in 0 until visibleCount) {
            positions[items[i]] = intArrayOf(paddingLeft + xOf[i], lineTops[lineOf[i]])
        }
        if (showFold) {
            positions[foldView] = intArrayOf(paddingLeft + foldX, lineTops[foldLine])
        }
        val contentHeight = if (lineCount == 0) 0 else top - verticalSpacing - paddingTop
        val height = resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        // Width is the spec's size in every mode, not the content width.
        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val pos = positions[child]
            if (pos == null) {
                // Children with no position, which includes trimmed children and an unused fold
                // button, get empty bounds so they draw nothing.
                child.layout(0, 0, 0, 0)
            } else {
                child.layout(pos[0], pos[1], pos[0] + child.measuredWidth, pos[1] + child.measuredHeight)
            }
        }
    }
}
