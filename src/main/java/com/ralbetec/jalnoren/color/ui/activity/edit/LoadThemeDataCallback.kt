/*
 * Reacts to the theme loading view's outcome for the color edit screen: failure finishes the
 * activity, and success finishes setting up the screen. On success, a lifecycle coroutine sets up
 * the palette, loads the drawing into glSurfaceView, and records the opened theme on the IO
 * dispatcher. It then finishes the progress bar, shows the content, runs the guide steps and
 * queues silent theme downloads. Outside that coroutine, and without waiting for it to finish, the
 * theme icon is fetched with Glide into AppGlobal and onBackPressedSaveCallback is registered. Any
 * exception in the first coroutine stage skips every later coroutine step.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import androidx.core.graphics.drawable.toBitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.thread.KidsThreadUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemeSilentDownHelper
import com.ralbetec.jalnoren.color.ui.view.ThemeLoadingView
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadThemeDataCallback(private val activity: ColorEditActivity) : ThemeLoadingView.CallBack {

    /**
     * Only finishes the activity; the catch block below also calls it when loading throws.
     */
    override fun onLoadingFail() {
        activity.finish()
    }

    override fun onLoadingSuccess(view: ThemeLoadingView?) {

        // The callback can arrive after the activity has begun finishing, so nothing is set up for
        // a dead screen.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (UIUtil.isLowDevice()) {// 低端设备先清理图片内存缓存
            KidsGlideImageLoader.clearMemory(activity)
        }

        //加载完成后更新界面
        activity.lifecycleScope.launchWhenCreated {
            try {

                // onBackPressedCallback is enabled only while these load steps run. The finally
                // block disables it whether they complete, throw or return early.
                activity.onBackPressedCallback.isEnabled = true

                //加载色板数据
                activity.binding.layoutPalette.initPaletteList()

                //加载画作
                activity.binding.glSurfaceView.load(
                    activity.themeId,
                    activity.drawId,
                    activity.themeAssets
                )
                // The coroutine suspends until addOpenTheme returns on the IO dispatcher, so the
                // progress bar and scale animation wait for it.
                withContext(Dispatchers.IO) {
                    activity.addOpenTheme()
                }
                // A null view skips the progress step but still runs the rest.
                view?.progressToEnd()
                //切换画作缩放动画
                activity.binding.glSurfaceView.enterScale()

                val contentVisible = true
                activity.binding.contentLayout.setVisible(contentVisible)
                // The normal-start result is reported only when sort is non-empty.
                if (!TextUtils.isEmpty(activity.sort)) {//点击完成的结果
                    AioClickPoint.reportItemClickResult("正常启动", activity.themeId)
                    MainSharjahPoint.clickPaintResult(
                        activity.sort,
                        activity.cover,
                        "正常启动",
                        activity.themeId,
                        activity.label,
                        activity.order
                    )
                }


            } catch (e: Exception) {
                // After printing the error, the page is closed and the failure result is reported
                // with the same fields as the success report.
                e.printStackTrace()
                //加载异常，关闭页面
                onLoadingFail()
                //通用上报埋点
                AioClickPoint.reportItemClickResult("其他", activity.themeId)
                MainSharjahPoint.clickPaintResult(
                    activity.sort,
                    activity.cover,
                    "其他",
                    activity.themeId,
                    activity.label,
                    activity.order
                )
                // Leaves the coroutine, so setLastUpdateThemeId, the guides and the silent
                // download are skipped; the finally block still runs first.
                return@launchWhenCreated

            } finally {
                activity.onBackPressedCallback.isEnabled = false
            }

            // 更新一下当前主题
            ThemeDataHelper.setLastUpdateThemeId(activity.openParam.themeId)


            // Guide failures are only logged; inPaintGuidePlaying is reset in finally either way.
            try {
                // 引导动画处理
                AppGlobal.set(AppGlobal.Keys.inPaintGuidePlaying, true)

                // The brush enter animation plays only when the current paint mode value is Brush.
                if (PaintHelper.paintModeFlow.value == PaintMode.Brush) {
                    activity.binding.layoutPalette.playBrushEnterAnimation()
                }

                // 缩放引导
                if (activity.paintGuideHelper.scanShowScaleGuideInNew) {
                    activity.paintGuideHelper.showScaleGuide(activity.binding.glSurfaceView)
                    // Set right after the scale guide is shown.
                    SpKeyColor.newScaleGuideIsShowed = true
                }

                // 色板引导
                if (activity.paintGuideHelper.canShowColorGuide) {
                    // The color guide takes precedence over the brightness guide. The
                    // developer-config guide runs only when neither applies.
                    activity.showFillColorGuide()
                }
                // 亮度引导
                else if (activity.paintGuideHelper.canShowBrightnessGuide) {
                    activity.showBrightnessGuide()
                } else {
                    val tabIndex = ConfigInitHelper.getInstance()
                        .developConfigBean.colorEditTabIndex
                    val colorIndex = ConfigInitHelper.getInstance()
                        .developConfigBean.colorEditColorPosition
                    // tabIndex 0 with colorIndex 0 is skipped. Tab 2 with color -1 passes this
                    // check but fails the next one. Tab 1 with color 3 calls getGuideView(1, 3,
                    // null).
                    if (tabIndex != 0 || colorIndex != 0) {
                        if (tabIndex >= 0 && colorIndex >= 0) {
                            activity.binding.layoutPalette.getGuideView(tabIndex, colorIndex, null)
                        }
                    }
                }

            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            } finally {
                AppGlobal.set(AppGlobal.Keys.inPaintGuidePlaying, false)
            }

            // 静默更新新主题
            KidsThreadUtil.exeSubLoop { initSilentDownThemes(activity) }

        }

        // Errors here are printed and swallowed, so back-callback registration below still
        // happens.
        try {
            // 保存一下主题icon
            val themeItem = ThemeDataHelper.getThemeItem(activity.themeId)
            // No load starts when getThemeItem returns null. The request is bound to loadingView.
            if (themeItem != null) Glide.with(activity.binding.loadingView)
                .load(themeItem.picUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Only a ready drawable is converted and stored; the cleared and failed
                        // callbacks store nothing.
                        AppGlobal.setThemeIconBitmap(resource.toBitmap())
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {}
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 添加返回事件监听
        activity.onBackPressedDispatcher.addCallback(
            activity,
            activity.onBackPressedSaveCallback
        )
    }

    // 静默下载主题
    private fun initSilentDownThemes(activity: ColorEditActivity) {
        // Called through KidsThreadUtil.exeSubLoop after the guide steps, passing only the current
        // themeId.
        ThemeSilentDownHelper.initSilentDownThemeList(activity.themeId)
    }
}
