/*
 * Reads the pending scheme link and, when it matches the openMain template and names a themeId
 * found in the given category list, selects that theme's tab and then opens the theme editor.
 * openTheme runs on Dispatchers.Default and switches to Main only for the tab callback and the
 * editor start. Both steps are gated on the lifecycle being RESUMED, which is checked before and
 * after a 600 ms delay.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.scheme.SchemeLinkManager
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 解析待处理的跳转链接，定位并打开对应主题
 */
class MainDumpThemeHelper {

    /**
     * 根据待处理链接打开主题
     * @param activity ColorMainActivity
     * @param lifecycle Lifecycle
     * @param categoryThemes List<ColorThemeItem>
     * @param block Function1<Int, Unit>                            业务侧选项卡定位逻辑，参数为定位的选项卡索引
     */
    suspend fun openTheme(
        activity: Activity,
        lifecycle: Lifecycle,
        categoryThemes: List<ColorThemeItem>,
        block: (Int) -> Unit,
    ) {
        withContext(Dispatchers.Default) {
            val link = SchemeLinkManager.instance.parsePendingLink()
            // When the template check fails, the method returns before release, so the pending
            // link is not released here.
            if (!link.validTemplate("jalnoren://princess/openMain")) {
                KidsLogUtil.d(KidsLogTag.DrawColor, "检查模板链接失败")
                return@withContext
            }

            // Release happens as soon as the template matches, even if the themeId check or the
            // category lookup below then rejects the link.
            SchemeLinkManager.instance.release()
            val themeId = try {
                link.param["themeId"] as? String ?: ""
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
                ""
            }
            // Only a missing themeId reports pushEnter(false, null); a themeId absent from the
            // category list returns without any pushEnter call.
            if (themeId.isEmpty()) {
                AioClickPoint.pushEnter(false, null)
                KidsLogUtil.d(KidsLogTag.DrawColor, "检查链接失败，themeId为空")
                return@withContext
            }
            // drawId may be empty and is passed unchanged into the edit page parameters.
            val drawId = try {
                link.param["drawId"] as? String ?: ""
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
                ""
            }
            // The first match wins: for theme ids [a, b, b] and themeId b, selectIndex is 1, and
            // -1 means not found.
            var selectIndex = -1
            // 判断 themeId 是否在业务数据集中存在，不存在则拦截
            for (i in categoryThemes.indices) {
                if (categoryThemes[i].themeId == themeId) {
                    selectIndex = i
                    break
                }
            }
            if (selectIndex == -1) {
                KidsLogUtil.d(KidsLogTag.DrawColor, "主题定位检查失败，分类下未找到对应主题 themeId = %s", themeId)
                return@withContext
            }
            val from = try {
                link.param["from"] as? String
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
                null
            }
            // from is null when the param is missing or not a String, which reports as a non-local
            // entry.
            AioClickPoint.pushEnter(from == "本地推送", themeId)
            // 页面可见时在主线程定位选项卡
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                withContext(Dispatchers.Main) {
                    block(selectIndex)
                }
            }
            // 延迟后 主线程
            delay(600)
            // Because the lifecycle is checked separately before and after the delay, the tab
            // callback can run while the editor is skipped, or the callback can be skipped while
            // the editor still opens.
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@withContext
            }
            KidsLogUtil.d(KidsLogTag.DrawColor, "打开主题 themeId = %s, drawId = %s", themeId, drawId)
            withContext(Dispatchers.Main) {
                // 切换后跳转主题
                ThemeHelper.startThemeEdit(
                    activity,
                    EditPageOpenParam.Builder()
                        .setThemeId(themeId)
                        .setDrawId(drawId)
                        .setTab("首页")
                        .build()
                )
            }
            // Runs back on the Default dispatcher, only after the editor start has been
            // dispatched.
            DrawRecordManager.instance.appendPushThemeId(themeId)
        }
    }
}
