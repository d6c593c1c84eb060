/*
 * Serves the home page's theme grid: it sends a theme tap either to a history popup or to the edit
 * page, hooks exposure tracking and drag handling onto RecyclerViews, and works out grid padding,
 * spacing and item width. The exposure helpers share one HomePageExposeUtil per RecyclerView,
 * stored as a view tag under R.id.home_explore_listener, which bindExposeListener replaces and
 * getExposeUtil and resetExposeUtil reuse. Exposure reports are deduplicated through a
 * caller-owned set of theme ids, so each theme is reported once for as long as the caller keeps
 * that set. getItemWidth subtracts the same spacing that addThemeItemDecoration applies, so the
 * two must change together.
 */
package com.jalnoren.ralbetec.jalnoren.color.util.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.sharjah.point.AnalyticsPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.core.manager.ThemeRecordManager
import com.jalnoren.ralbetec.jalnoren.color.data.item.ClassifyItem
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.jalnoren.ralbetec.jalnoren.color.helper.CreationLauncher
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeAdapter
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.HomePageExposeUtil
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.ThemeViewHolder
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.ThemeRecordPopup
import com.jalnoren.ralbetec.jalnoren.color.util.dp2pxInt
import com.jalnoren.utils.DebugUtils
import com.jalnoren.utils.DimenUtils
import com.jalnoren.utils.ScreenUtils
import com.jalnoren.utils.ViewUtils
import com.jalnoren.utils.log.LogTags
import com.jalnoren.utils.log.Logger
import com.jalnoren.widgets.magiciv.ViewPagerStateStore
import com.ralbetec.android.base.AppContext
import com.superdo.magina.autolayout.widget.AutoTextView
import dimen.DimenUtil
import statistics.ClickStatistics
import track.PaletteEvent
import track.TrackManager

/**
 * 主页的分类列表——工具类
 */
object MainThemeListHelper {
    @JvmStatic
    fun onThemeClicked(
        activity: Activity,
        themeThemeAdapter: ColorThemeAdapter,
        view: View,
        position: Int,
        type: String?,
        tab: String,
        index: Int = 0
    ) {
        //防止点击过快
        if (ViewUtils.isFastClick(1000)) {
            Logger.info(
                LogTags.RELEASE_TAG,
                "点击太快！"
            )
            return
        }
        //轨迹搜集：点击主题
        TrackManager.getInstance().record(PaletteEvent.ClickTheme)
        // The click track event is already recorded before this point, so a position with no item
        // still counts as a click but opens nothing.
        val colorThemeItem = themeThemeAdapter.getItem(position) ?: return
        val themeId = colorThemeItem.themeId

        //埋点：点击主题
        ClickStatistics.clickTheme(themeId)

        // Reported positions are 1-based here, so position 0 is sent as "1"; both the popup and
        // the edit page receive this string.
        val n = (position + 1).toString()
        val themeRecordBean = ThemeRecordManager.getInstance().getThemeRecord(themeId)
        // A theme with saved records shows the popup instead of the edit page; sizeRatio comes
        // from the tapped cell, e.g. 300x400 px gives 0.75.
        if (themeRecordBean.getRecordListDesc().isNotEmpty()) {
            val sizeRatio = 1.0f * view.width / view.height
            ThemeRecordPopup(
                activity,
                themeId,
                type,
                themeRecordBean.recordListDesc,
                sizeRatio,
                n,
                colorThemeItem.markTag, index
            ).show()
            return
        }

        // A cover counts as animated only when a dynamic URL exists and no local picture path is
        // set, so a local picture always turns it into a static cover.
        val isDynamicCover = !TextUtils.isEmpty(colorThemeItem.coverDynamicUrl)
                && TextUtils.isEmpty(colorThemeItem.localPicPath)
        val coverFlag = if (isDynamicCover) "动图" else "静态图"

        val editPageOpenParam = EditPageOpenParam.Builder()
            .themeId(themeId)
            .type(type)
            .coverFlag(coverFlag)
            .newFlag(if (colorThemeItem.isNewTheme) "新" else "")
            .position(n)
            .index(index)
            .tab(tab)
            .build()
        CreationLauncher.openEditPage(activity, editPageOpenParam)
    }

    @JvmStatic
    fun bindExposeListener(
        classify: ClassifyItem,
        paintShowSet: MutableSet<String>,
        recyclerView: RecyclerView,
        z: Boolean = false
    ) {
        // Removes the previously tagged util from the scroll listeners before replacing it, so
        // binding again does not leave two exposure listeners reporting.
        val rvId = R.id.home_explore_listener
        recyclerView.getTag(rvId).also {
            if (it is HomePageExposeUtil) {
                recyclerView.removeOnScrollListener(it)
            }
        }

        HomePageExposeUtil().also {
            recyclerView.setTag(rvId, it)
            // The callback passes a visibility flag and an adapter position, which
            // reportThemeExpose gates and reports.
            it.attachRecyclerView(recyclerView) { boolean, p1 ->
                reportThemeExpose(
                    recyclerView,
                    paintShowSet,
                    classify,
                    z,
                    boolean,
                    p1
                )
            }
        }
    }

    @JvmStatic
    fun setScrollPageListener(recyclerView: RecyclerView, pageIndex: Int) {
        // This clears every scroll listener on the view, not just an earlier page listener, so
        // anything attached before this call is dropped.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(ViewPagerScrollListener(pageIndex))
    }

    private fun reportThemeExpose(
        recyclerView: RecyclerView,
        paintShowSet: MutableSet<String>,
        classify: ClassifyItem,
        z: Boolean,
        boolean: Boolean,
        p1: Int
    ) {
        // Only reports when the flag is true and the position is above 0, so the item at position
        // 0 is never reported by this path.
        if (boolean && p1 > 0) {
            val adapter = recyclerView.adapter as? ColorThemeAdapter ?: return
            if (adapter.data.isEmpty()) return
            // An out-of-range p1 throws inside runCatching and is logged rather than crashing the
            // scroll callback.
            runCatching {
                val colorThemeItem = adapter.data[p1]
                val themeName = colorThemeItem.themeId
                // Deduplicates by theme id: once an id is in the set, later exposures of it are
                // ignored until the caller clears or replaces the set.
                if (!paintShowSet.contains(themeName)) {
                    paintShowSet.add(themeName)
                    val title = colorThemeItem.title
                    val coverFlag =
                        !TextUtils.isEmpty(colorThemeItem.coverDynamicUrl) && TextUtils
                            .isEmpty(
                                colorThemeItem.localPicPath
                            )
                    val newFlag = if (colorThemeItem.isNewTheme) "新" else ""
                    // The position is sent as p1 itself, without the +1 that onThemeClicked
                    // applies.
                    AnalyticsPoint.themeExpose(
                        classify.getClassifyName(),
                        if (coverFlag) "动图" else "静态图",
                        themeName,
                        newFlag,
                        p1.toString(),
                        z
                    )
                    Logger.info(
                        LogTags.RELEASE_TAG,
                        "ExposeUtil themeName=%s,, coverFlag=%s",
                        title, coverFlag
                    )
                }
            }.onFailure(Logger::error)
        }
    }

    @JvmStatic
    fun bindThemeTitle(holder: ThemeViewHolder, item: ColorThemeItem) {
        // Debug builds only; the second assignment wins, giving text such as "title#id". A missing
        // TextView, i.e. addThemeTitleView not called, is skipped by the safe call.
        if (DebugUtils.isDebug()) {
            holder.itemView.findViewById<TextView>(R.id.theme_title_tv)?.let {
                it.visibility = View.VISIBLE
                it.text = item.title
                it.text = item.title + "#" + item.themeId
            }
        }
    }

    /**
     * Disables the pager keyed "MainViewPager" plus pageIndex while the list is dragged and
     * enables it again at idle; the settling state leaves it unchanged.
     */
    private class ViewPagerScrollListener(private val pageIndex: Int) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ViewPagerStateStore.getInstance()
                    .setEnabled("MainViewPager" + pageIndex, false)
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ViewPagerStateStore.getInstance()
                    .setEnabled("MainViewPager" + pageIndex, true)
            }
        }
    }

    private fun invokeExposeBlock(
        recyclerView: RecyclerView,
        block: (Int) -> Unit,
        boolean: Boolean,
        position: Int,
    ) {
        // Uses the same gate as reportThemeExpose: flag true, position above 0, and an adapter
        // that exists and has items.
        if (boolean && position > 0 && recyclerView.adapter != null && recyclerView.adapter?.itemCount != 0) {
            runCatching {
                block(position)
            }.onFailure(Logger::error)
        }
    }

    @JvmStatic
    fun getColumnCount(): Int {
        // For example, a pad with screen height 1200 gets 3 columns, while any device with height
        // 800 or less gets 2.
        val columnCount = if (ScreenUtils.isPad()) 3 else 2
        return if (ScreenUtils.getScreenHeight() > 800) {
            columnCount
        } else {
            2
        }
    }

    @JvmStatic
    fun addThemeItemDecoration(rv: RecyclerView) {
        if (rv.itemDecorationCount > 0) {
            val itemDecorationCount = rv.itemDecorationCount
            for (i in 0 until itemDecorationCount) {
                rv.removeItemDecorationAt(i)
            }
        }
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Left and right each take the full item spacing, so neighbouring cells end up
                // twice getItemSpacing apart.
                outRect.top = (20 * DimenUtil.getScale()).toInt()
                outRect.bottom = (25 * DimenUtil.getScale()).toInt()
                outRect.left = getItemSpacing()
                outRect.right = getItemSpacing()
            }
        })
    }

    @JvmStatic
    fun addThemeTitleView(holder: ThemeViewHolder) {
        if (DebugUtils.isDebug()) {
            // Debug builds only: adds a hidden title view with id theme_title_tv that
            // bindThemeTitle later fills and shows; it casts itemView to ViewGroup and uses
            // ConstraintLayout params pinned to the bottom centre.
            AutoTextView(holder.itemView.context).also {
                it.id = R.id.theme_title_tv
                it.visibility = View.GONE
                it.setTextColor(Color.BLACK)
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
                layoutParams.startToStart = ConstraintSet.PARENT_ID
                layoutParams.endToEnd = ConstraintSet.PARENT_ID
                (holder.itemView as ViewGroup).addView(it, layoutParams)
            }
        }
    }

    @JvmStatic
    fun setRecyclerPadding(rv: RecyclerView, i: Int = getHeaderOffset()) {
        val sidePadding = getSidePadding()
        rv.setPadding(
            sidePadding,
            i,
            sidePadding,
            (200 * DimenUtil.getScale()).toInt()
        )
    }

    @JvmStatic
    fun getItemWidth(): Int {
        val columnCount = getColumnCount()
        //固定行边距
        val sidePadding = getSidePadding()
        // Example at density 3 on a 1080 px wide screen: (1080 - 2*30) / 2 = 510, minus 2*60 gives
        // 390 px per item.
        return ScreenUtils.getScreenWidth().minus(sidePadding * 2) / columnCount - getItemSpacing() * 2
    }

    @JvmStatic
    fun getSidePadding(): Int {
        return 10.dp2pxInt()
    }

    @JvmStatic
    fun getItemSpacing(): Int {
        return 20.dp2pxInt()
    }

    /**
     * The header offset is 210dp plus the status bar height, both in pixels.
     */
    fun getHeaderOffset(): Int {
        //头部偏移
        return 210.dp2pxInt() + DimenUtils.getStatusBarHeight(AppContext.generateContext())
    }

    fun RecyclerView.setItemExploreListener(block: (Int) -> Unit) {
        // Reuses or creates the tagged util, and invokeExposeBlock filters the events before
        // calling block.
        getExposeUtil().setRecyclerItemExposeListener { boolean, position ->
            invokeExposeBlock(this, block, boolean, position)
        }
    }

    /**
     * 获得一个主题曝光类
     */
    fun RecyclerView.getExposeUtil(): HomePageExposeUtil {
        val rvId = R.id.home_explore_listener
        val exposeUtil = getTag(rvId)
        // Creates the util lazily and caches it in the tag; this is the same tag slot that
        // bindExposeListener fills with its own instance.
        return if (exposeUtil is HomePageExposeUtil) {
            exposeUtil
        } else {
            HomePageExposeUtil(this).also {
                setTag(rvId, it)
            }
        }
    }

    /**
     * 重置曝光状态
     */
    fun RecyclerView.resetExposeUtil() {
        val rvId = R.id.home_explore_listener
        val exposeUtil = getTag(rvId)
        // Does nothing when no util has been tagged yet.
        if (exposeUtil is HomePageExposeUtil) {
            exposeUtil.restartExposure()
        }
    }

    fun reportStaticExpose(
        classify: ClassifyItem?,
        paintShowSet: MutableSet<String>,
        themeId: String,
        position: Int
    ) {
        // A null classify returns before the set is touched, so that theme can still be reported
        // later.
        if (classify == null) {
            return
        }
        if (!paintShowSet.contains(themeId)) {
            paintShowSet.add(themeId)
            // Always reports a static cover and an empty new flag; the last argument is true only
            // for the classify at index 0.
            AnalyticsPoint.themeExpose(
                classify.getClassifyName(),
                "静态图",
                themeId,
                "",
                position.toString(),
                classify.getIndex() == 0
            )
        }
    }
}
