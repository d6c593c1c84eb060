/*
 * Handles deep links registered under "princess". Every request is first reported as a deep-link
 * analytics event, then dispatched by its interface name. Each branch opens a page from the
 * current live activity through ActivityManager and sets a result. An interface name that matches
 * no branch is still reported but gets no result here. Parameters come from the base table's
 * getIntegerParame and getStringParame.
 */
package com.ralbetec.jalnoren.color.util.route

import android.app.Activity
import android.content.Intent

import com.jalnoren.analytics.point.AiolosEvent
import com.jalnoren.analytics.point.AiolosPoint
import com.jalnoren.analytics.point.color.AioPagePoint
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.browser.route.BBRouteRequest
import com.ralbetec.android.browser.route.routetable.BBRouteTable
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpParam
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity
import com.ralbetec.jalnoren.color.ui.activity.users.UsersOpenParam

/**
 * Note： 小公主绘本，路由跳转
 */
class PaintRouteTable : BBRouteTable("princess") {

    /**
     * super runs first, and the report follows for every name, matched or not.
     */
    override fun startMatchInteface(bbRouteRequest: BBRouteRequest) {
        super.startMatchInteface(bbRouteRequest)
        val interfaceName = bbRouteRequest.interfaceName
        report(interfaceName)
        when (bbRouteRequest.interfaceName) {
            // 跳转到 模板美化 到指定tab
            "openModelDiyDressUp" -> {
                // The tab index comes from the link. The model id, asset path and "DeepLink"
                // source are fixed.
                val tabIndex = getIntegerParame("tabIndex")
                ActivityManager.getDefault().whenCurActAlive { activity ->
                    val modelDressUpParam = ModelDressUpParam.CREATOR.newBuilder()
                        .withModelId("model001")
                        .withModelPath(KidsPathHelper.createAssetPath("model/model001"))
                        .withPageFrom("DeepLink")
                        .withTabIndex(tabIndex!!)
                    // The banner click is logged before the dress-up page opens.
                    AioPagePoint.mainBannerClick("模特")
                    if (ActivityManager.getDefault() != null) {
                        ThemeHelper.openModelDressUpAct(activity, modelDressUpParam.build())
                    }
                }
                // The result is set here, outside the activity callback.
                setResult(true)
            }

            // 贴纸画
            // 跳转到 贴纸画
            "openStickerTemplate" -> {
                openStickerTemplate()
                setResult(true)
            }

            // 跳转到 作品页
            "openPersonal" -> {
                var openId = getStringParame("openId")
                var creation = false
                // With no openId, the device id is used and the page opens as the user's own
                // works.
                if (openId.isNullOrEmpty()) {
                    openId = UserManager.getDeviceId()
                    creation = true
                }
                // openId 为空的时候，不做处理
                if (!KidsNetUtil.isConnect() || openId.isEmpty()) {
                    KidsToastUtil.showToastShort(R.string.mvp_net_error)
                    setResult(false)
                    return
                }
                // Copied into vals so the callback captures fixed, non-null values.
                val personalId = openId
                val finalCreation = creation
                ActivityManager.getDefault().whenCurActAlive { activity ->
                    // 跳转Personal页
                    val intent = Intent(activity, ColorPersonalActivity::class.java)
                    val presonalParam = OpenPersonalParam.CREATOR.newBuilder()
                        .withDeviceId(personalId)
                        .withIsSelfCreation(finalCreation)
                        .withSource("首页-作品页")
                        .build()
                    presonalParam.setupIntent(intent)
                    activity.startActivity(intent)
                }
                setResult(true)
            }

            "openFollow" -> {
                // A type of 0 selects tab 1; any other type, or a missing one, selects tab 0.
                val type = getIntegerParame("type")
                val targetUserId = getIntegerParame("uid")

                ActivityManager.getDefault().whenCurActAlive { activity ->

                    val usersOpenParam = UsersOpenParam.CREATOR.newBuilder()
                        .withUserId(UserManager.getUserId())
                        .withHeaderId(UserManager.getAvatar())
                        .withNickname(UserManager.getNickname())
                        .withTargetUserId(targetUserId!!)
                        .withTabIndex(if (type != null && type == 0) 1 else 0)
                        .build()

                    // A failure to start the activity is logged and not thrown.
                    try {
                        val intent = Intent(activity, CommunityUsersActivity::class.java)
                        if (usersOpenParam != null) {
                            // The param is stored under its own class name, so the users page must
                            // read it with that key.
                            intent.putExtra(usersOpenParam.javaClass.name, usersOpenParam)
                        }
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        KidsLogUtil.printStackTrace(e)
                    }
                }
                setResult(true)
            }

        }
    }


    /**
     * Opens the sticker page from the live activity, logging any failure to start it.
     */
    private fun openStickerTemplate() {
        ActivityManager.getDefault().whenCurActAlive { activity ->
            try {
                val intent = Intent(activity, StickerPaintsActivity::class.java)
                activity.startActivity(intent)
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * 深度链接 打开页面 值上报
     */
    private fun report(interfaceName: String) {
        // Reports DEEPLINK_OPEN with the interface name as its first parameter.
        AiolosPoint(AiolosEvent.DEEPLINK_OPEN)
            .addParam1(interfaceName)
            .report()
    }
}
