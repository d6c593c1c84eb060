/*
 * Routes loading-progress calls to one of two lazily built views, chosen by calling
 * fetchModelPaint on every call: PaintLoadingView when it returns true, otherwise
 * ThemeLoadingView. showLoading runs the optional setup callback for the chosen view and attaches
 * that view full-screen to the activity's decor view. setProgress, animStartTo, progressToEnd and
 * reset then drive the view, and removeLoading detaches it. Since the choice is made again on each
 * call, fetchModelPaint must give the same answer from showLoading through removeLoading, or later
 * calls reach a view that was never shown.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import com.ralbetec.jalnoren.color.ui.view.PaintLoadingView
import com.ralbetec.jalnoren.color.ui.view.ThemeLoadingView

/**
 * 封装PaintLoadingView与ThemeLoadingView，按fetchModelPaint选择使用哪一个
 */
class PaintLoadingController(private val activity: Activity, private val isShowProgressText: Boolean = true, private val fetchModelPaint: (() -> Boolean)) {
    /**
     * Built on first access, so a run that only takes the theme branch never creates this view;
     * the progress-text flag is applied once, at construction.
     */
    private val modelLoadingView by lazy {
        PaintLoadingView(activity).apply {
            setShowProgressText(isShowProgressText)
        }
    }

    /**
     * Same lazy pattern as the model view; each view is created at most once and reused across
     * show and remove cycles.
     */
    private val themeLoadingView by lazy {
        ThemeLoadingView(activity).apply {
            setShowProgressText(isShowProgressText)
        }
    }

    /**
     * 获取需要添加的view
     */
    fun getHolderView(): View = if (fetchModelPaint()) modelLoadingView else themeLoadingView

    /**
     * onViewApply
     *
     * @param applyPaintLoadingView 模特涂色回调
     * @param applyThemeLoadingView 主题作画回调
     */
    fun onViewApply(
        applyPaintLoadingView: ((PaintLoadingView) -> Unit)? = null,
        applyThemeLoadingView: ((ThemeLoadingView) -> Unit)? = null,
    ) {
        if (fetchModelPaint()) {
            applyPaintLoadingView?.invoke(modelLoadingView)
        } else {
            applyThemeLoadingView?.invoke(themeLoadingView)
        }
    }

    /**
     * 主动设置进度
     */
    fun setProgress(newProcess: Int, animationDuration: Long = 300) {
        if (fetchModelPaint()) {
            this.modelLoadingView.setProcess(newProcess, animationDuration, false)
        } else {
            // The theme view takes its duration as an Int, so the Long is narrowed; the default
            // 300 stays 300.
            themeLoadingView.setProgress(newProcess, animationDuration.toInt())
        }
    }

    /**
     * 进度动画到终点
     */
    fun progressToEnd() {
        if (fetchModelPaint()) {
            this.modelLoadingView.processToEnd()
        } else {
            themeLoadingView.progressToEnd()
        }
    }

    /**
     * 进度从起点动画到指定进度
     */
    fun animStartTo(endProgressPercent: Int) {
        if (fetchModelPaint()) {
            modelLoadingView.animStartTo(endProgressPercent)
        } else {
            themeLoadingView.progressToLoad(endProgressPercent)
        }
    }

    /**
     * 重置进度条
     */
    fun reset() {
        if (fetchModelPaint()) {
            modelLoadingView.resetProgress()
        } else {
            themeLoadingView.resetProgress()
        }
    }

    /**
     * 从父布局中移除Loading View
     */
    @UiThread
    fun removeLoading() {
        // Picks the view from the current fetchModelPaint answer, not from the view that was
        // shown; the safe cast below makes this a no-op when that view has no parent.
        val removeView = if (fetchModelPaint()) {
            modelLoadingView
        } else {
            themeLoadingView
        }
        (removeView.parent as? ViewGroup)?.removeView(removeView)
    }

    /**
     * 将Loading View全屏添加到decorView上显示
     *
     * @param applyPaintLoadingView 模特涂色回调
     * @param applyThemeLoadingView 主题作画回调
     */
    @UiThread
    fun showLoading(
        applyPaintLoadingView: ((PaintLoadingView) -> Unit)? = null,
        applyThemeLoadingView: ((ThemeLoadingView) -> Unit)? = null,
    ) {
        // The setup callback runs before the view is attached, so it can configure the view before
        // it appears.
        val showView = if (fetchModelPaint()) {
            applyPaintLoadingView?.invoke(modelLoadingView)
            modelLoadingView
        } else {
            applyThemeLoadingView?.invoke(themeLoadingView)
            themeLoadingView
        }

        (showView.parent as? ViewGroup)?.removeView(showView)
        // Detaching on the line above lets showLoading be called again while the view is already
        // shown, because Android throws when a view that still has a parent is added again.
        // MATCH_PARENT in both directions makes it cover the whole window.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        activity.window.decorView.let { it as ViewGroup }.addView(showView, params)
    }
}
