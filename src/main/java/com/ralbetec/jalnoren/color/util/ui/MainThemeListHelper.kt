/*
 * Helpers for the main theme grid lists. Layout sizes come from auto-size units and the screen,
 * and they feed the RecyclerView padding and item decoration. Scroll listeners pause MagicHelper
 * playback while the user drags. Exposure listeners report each theme once per caller-owned set,
 * with the adapter position. Click helpers open either the draw-record popup or the editor. The
 * debug title view must be created by createDebugText before setupDebugText can find it by id.
 */
package com.ralbetec.jalnoren.color.util.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.widgets.magiciv.MagicHelper
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.HomePageExposeUtil
import com.ralbetec.jalnoren.color.ui.popup.ThemeDrawSelectPopup
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.widget.AutoTextView

/**
 * @className: MainThemeListHelper
 * @packageName: com.ralbetec.jalnoren.color.util.ui
 * @description: 主图列表相关工具函数
 *
 */
object MainThemeListHelper {

    /**
     * 列表的顶部间距
     */
    fun getListPaddingTop(): Int {
        // The offset grows by the notch height, so content starts below the cutout on notched
        // screens.
        return 210.toAutoSize() + NotchScreenUtil.getNotchSize(BBModuleManager.getContext())

    }

    /**
     * 设置主图列表的滑动监听器
     */
    @JvmStatic
    fun setupMainThemeScrollListener(recyclerView: RecyclerView, pagerIndex: Int) {
        // clearOnScrollListeners drops every scroll listener on this view, not just an earlier
        // MainViewPagerScrollListener, so anything attached before this call is lost.
        recyclerView.run {
            clearOnScrollListeners()
            addOnScrollListener(MainViewPagerScrollListener(pagerIndex))
        }
    }

    /**
     * 主图列表的滑动监听器
     */
    private class MainViewPagerScrollListener(private val pagerIndex: Int) :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Dragging pauses playback under the key "MainViewPager" plus the page index, and IDLE
            // resumes it. SETTLING changes nothing, so a fling stays paused until the list stops.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                MagicHelper.getInstance().setPlayEnable("MainViewPager${pagerIndex}", false)
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                MagicHelper.getInstance().setPlayEnable("MainViewPager${pagerIndex}", true)
            }
        }
    }

    /**
     * 获取主图列表的横向 Padding
     */
    @JvmStatic
    fun getMainListHorizontalPadding(): Int {
        return 10.toAutoSize()
    }

    /**
     * 获取主图列表的列数
     */
    @JvmStatic
    fun getMainColumnCount(): Int {
        // The narrow-screen check wins first: a width of 800 gives 2 columns even on a wide
        // layout. Otherwise a wide layout gives 3 and everything else gives 2.
        return when {
            KidsUIUtil.getScreenWidth() <= 800 -> {
                2
            }

            KidsUIUtil.isWideWithAutoLayout() -> {
                3
            }

            else -> {
                2
            }
        }
    }

    /**
     * 主图 Item 左右 Padding
     */
    @JvmStatic
    fun getMainItemHorizontalPadding(): Int {
        return 20.toAutoSize()
    }

    /**
     * 主图 Item 的宽度
     */
    @JvmStatic
    fun getMainItemWidth(): Int {
        // Uses integer division. For example, a window width of 1080, list padding of 10 and item
        // padding of 20 give (1080 - 20) / 2 - 40 = 490.
        return (KidsUIUtil.getWindowWidth() - getMainListHorizontalPadding() * 2) / getMainColumnCount() -
                getMainItemHorizontalPadding() * 2

    }

    /**
     * 设置主图列表的作品曝光监听器
     */
    @JvmStatic
    fun setExploreListener(
        classify: MainClassifyItem,
        paintShowSet: MutableSet<String>,
        recyclerView: RecyclerView,
        isFirstTab: Boolean = false
    ) {
        // The previous exposure util is kept in a view tag so that a repeated call can detach it
        // before a fresh one replaces it, instead of stacking duplicate reports.
        val existListener = recyclerView.getTag(R.id.home_explore_listener)
        if (existListener is HomePageExposeUtil) {
            recyclerView.removeOnScrollListener(existListener)
        }
        val homePageExposeUtil = HomePageExposeUtil()
        recyclerView.setTag(R.id.home_explore_listener, homePageExposeUtil)
        homePageExposeUtil.setRecyclerItemExposeListener(recyclerView) { isVisible, index ->
            if (isVisible && index > 0 && recyclerView.adapter is ColorThemeAdapter) {
                val adapter = recyclerView.adapter as ColorThemeAdapter
                // Guards the adapter.data[index] lookup. An out-of-range index is still caught by
                // the runCatching below and only logged.
                if (adapter.data.isEmpty()) {
                    return@setRecyclerItemExposeListener
                }
                runCatching {
                    val colorThemeItem = adapter.data[index]
                    val themeId = colorThemeItem.themeId
                    // The set belongs to the caller, so a theme is reported once for as long as
                    // that set lives, however often it scrolls back into view.
                    if (!paintShowSet.contains(themeId)) {
                        paintShowSet.add(themeId)
                        val themeName = colorThemeItem.title
                        // The cover counts as animated only when a dynamic URL exists and no local
                        // picture path is set. With a local path it is reported as static.
                        val coverFlag =
                            !TextUtils.isEmpty(colorThemeItem.coverDynamicUrl) && TextUtils.isEmpty(colorThemeItem.localPicPath)
                        val mark = if (colorThemeItem.isNewTheme) "新" else ""
                        MainSharjahPoint.paintShowResult(
                            classify.title,
                            if (coverFlag) "动图" else "静态图",
                            themeId,
                            mark,
                            index.toString(),
                            isFirstTab
                        )
                        KidsLogUtil.d(
                            KidsLogTag.RELEASE_TAG,
                            "ExposeUtil themeName=%s,, coverFlag=%s",
                            themeName,
                            coverFlag
                        )
                    }
                }.onFailure { KidsLogUtil.printStackTrace(it) }

            }
        }
    }

    /**
     * Gives each item 20 units on top and 25 below, so vertically adjacent rows sit 45 units
     * apart. Columns are separated by twice the item horizontal padding.
     */
    @JvmStatic
    fun setMainRvItemDecoration(rv: RecyclerView) {
        // repeat reads the count once, before any removal, so every existing decoration is removed
        // before the single new one is added.
        if (rv.itemDecorationCount > 0) {
            repeat(rv.itemDecorationCount) {
                // 每次移除后列表会前移，因此始终移除第一个
                rv.removeItemDecorationAt(0)
            }
        }
        rv.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.top = (AutoLayout.getUnitSize() * 20).toInt()
                    outRect.bottom = (AutoLayout.getUnitSize() * 25).toInt()
                    outRect.left = getMainItemHorizontalPadding()
                    outRect.right = getMainItemHorizontalPadding()
                }
            }
        )
    }

    /**
     * The bottom padding of 200 units leaves room below the last row. The top padding defaults to
     * the notch-aware list offset.
     */
    @JvmStatic
    fun setMainRvPadding(rv: RecyclerView, paddingTop: Int = getListPaddingTop()) {
        rv.setPadding(
            getMainListHorizontalPadding(),
            paddingTop,
            getMainListHorizontalPadding(),
            (AutoLayout.getUnitSize() * 200).toInt()
        )
    }

    /**
     * Order matters here: the fast-tap check returns before the click sound, and the sound plays
     * before the null checks, so a null item or theme id still makes a sound but opens nothing.
     */
    @JvmStatic
    fun handleMainThemeItemClick(
        activity: Activity,
        item: ColorThemeItem?,
        popupWidth: Float,
        position: Int,
        sort: String?,
        tab: String,
        categoryId: Int = 0
    ) {
        // The one-second fast-tap guard applies whether or not the network is connected.
        if (ClickUtils.isFastDoubleClick(1000L)) {
            KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "点击太快！")
            return
        }
        SoundManager.getInstance().playGlobal(SoundType.ClickTheme)
        val themeItem = item ?: return
        val themeId = themeItem.themeId ?: return
        AioClickPoint.reportItemClick(themeId)
        // The order is reported 1-based, so position 0 becomes "1".
        val pageOpenParam = EditPageOpenParam.Builder()
            .setThemeId(themeId)
            .setSort(sort)
            .setOrder((position + 1).toString())
            .setCategoryId(categoryId)
            .setTab(tab)
            .setPageFrom("首页")
        val drawInfo = DrawRecordManager.instance.loadImageDrawInfo(themeId)
        // A theme that already has draw records opens the selection popup with the still-unbuilt
        // builder, labelled by markTag. Otherwise the editor opens directly with cover and
        // new-theme labels derived as in setExploreListener.
        if (drawInfo.getRecordListDesc().isNotEmpty()) {
            val dialog = ThemeDrawSelectPopup(
                activity,
                drawInfo.getRecordListDesc(),
                popupWidth,
                pageOpenParam
                    .setLabel(themeItem.markTag)
            )
            dialog.show()
        } else {
            ThemeHelper.startThemeEdit(
                activity,
                pageOpenParam
                    .setCover(
                        if (!TextUtils.isEmpty(themeItem.coverDynamicUrl) && TextUtils.isEmpty(themeItem.localPicPath)) "动图" else "静态图"
                    )
                    .setLabel(if (themeItem.isNewTheme) "新" else "")
                    .build()
            )
        }
    }

    /**
     * Same branching as handleMainThemeItemClick, but the caller supplies the builder. No
     * debounce, sound or click report happens here.
     */
    @JvmStatic
    fun openTheme(activity: Activity, popupWidth: Float, builder: EditPageOpenParam.Builder) {
        val drawInfo = DrawRecordManager.instance.loadImageDrawInfo(builder.getThemeId())
        if (drawInfo.getRecordListDesc().isNotEmpty()) {
            val dialog = ThemeDrawSelectPopup(activity, drawInfo.getRecordListDesc(), popupWidth, builder)
            dialog.show()
        } else {
            ThemeHelper.startThemeEdit(activity, builder.build())
        }
    }

    @JvmStatic
    fun setupDebugText(
        holder: RecyclerView.ViewHolder,
        title: String
    ) {
        // Works only when createDebugText has already added a view with this id; the null-safe run
        // skips holders without one.
        if (KidsAppUtil.isAppTestMode()) {
            val titleItem = holder.itemView.findViewById<TextView>(R.id.theme_title_tv)
            titleItem?.run {
                visibility = View.VISIBLE
                text = title
            }
        }
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createDebugText(holder: RecyclerView.ViewHolder) {
        if (KidsAppUtil.isAppTestMode()) {
            // The view starts GONE and is shown only by setupDebugText.
            val debugView: TextView = AutoTextView(holder.itemView.context)
            debugView.id = R.id.theme_title_tv
            debugView.visibility = View.GONE
            debugView.setTextColor(Color.BLACK)
            val layoutLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // In ConstraintLayout a constraint value of 0 is the parent id, so the text is pinned
            // to the bottom and centred horizontally. The cast assumes the item view is a
            // ViewGroup whose layout accepts these params.
            layoutLp.bottomToBottom = 0
            layoutLp.startToStart = 0
            layoutLp.endToEnd = 0
            (holder.itemView as ViewGroup).addView(debugView, layoutLp)
        }
    }

    /**
     * 设置列表 Item 曝光回调，曝光工具复用列表上已绑定的实例
     */
    fun RecyclerView.setItemExploreListener(block: (position: Int) -> Unit) {
        // Unlike setExploreListener, this reuses the util already tagged on the list, so only the
        // listener is replaced.
        this.requireExploreUtil()
            .setRecyclerItemExposeListener { isVisible, index ->
                if (isVisible && index > 0 && this.adapter != null) {
                    val adapter = this.adapter
                    // block runs inside runCatching, so its exceptions are only logged and do not
                    // propagate.
                    if (adapter == null || adapter.itemCount != 0)
                        runCatching {
                            block(index)
                        }.onFailure { KidsLogUtil.printStackTrace(it) }
                }
            }
    }

    /**
     * Lazily creates and tags the util, so later calls and checkFirstExplore share one instance.
     */
    fun RecyclerView.requireExploreUtil(): HomePageExposeUtil {
        val existListener = getTag(R.id.home_explore_listener)
        if (existListener is HomePageExposeUtil) {
            return existListener
        }
        val homePageExposeUtil = HomePageExposeUtil(this)
        setTag(R.id.home_explore_listener, homePageExposeUtil)
        return homePageExposeUtil
    }

    /**
     * Does nothing if no exposure util has been attached yet.
     */
    fun RecyclerView.checkFirstExplore() {
        val existListener = getTag(R.id.home_explore_listener)
        if (existListener is HomePageExposeUtil) {
            existListener.setupListFistShow()
        }
    }

    fun checkSetCommunityPaintExplore(
        item: MainClassifyItem?,
        paintShowSet: MutableSet<String>,
        themeId: String,
        indexItem: Int
    ) {
        // Community items are always reported with a static cover and no mark. The first-tab flag
        // is derived from categoryId == 0.
        if (item != null && !paintShowSet.contains(themeId)) {
            paintShowSet.add(themeId)
            MainSharjahPoint.paintShowResult(
                item.title,
                "静态图",
                themeId,
                "",
                indexItem.toString(),
                item.categoryId == 0
            )
        }
    }
}
