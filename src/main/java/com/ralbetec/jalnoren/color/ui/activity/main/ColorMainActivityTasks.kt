/*
 * Exposes the main page's startup tasks and popup chains under the names the page calls. Each one
 * is a thin wrapper around an existing action, builder or handler. Wrappers that need the activity
 * or a view take it as a parameter, while the rest are shared top-level values.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import android.view.View
import androidx.lifecycle.Observer
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.PopupBuilder
import kotlinx.coroutines.CompletionHandler

/*
 * 首页（ColorMainActivity）的启动任务与弹窗链，按首页里的调用名汇总到已有的实现上。
 */

/** 初始化任务：社区开关配置 */
val communityVisibleTask: () -> Unit = CommunityVisibleAction

/** 初始化任务：查询内购状态 */
val initTask11: () -> Unit = QueryPurchaseStateAction

/** 页面创建后的初始化任务：广告 SDK */
val initAdSdkTask: () -> Unit = InitAdSdkAction

/** 视图创建后的任务：进入首页上报、预加载 PAG */
val enterMainPageTask: () -> Unit = EnterMainPageAction

/** 视图创建任务全部完成后：移除占位 Loading */
fun inflatedViewCreatedTask(activity: ColorMainActivity): () -> Unit = RemoveHolderViewAction(activity)

/** 弹窗链 1：评分弹窗 */
fun ratePopupChain(activity: ColorMainActivity): PopupBuilder = RatePopupChainBuilder(activity)

/** 弹窗链 2：应用更新（条件满足时拉起更新） */
val launchUpdateAction: () -> Unit = LaunchJalnorenUpdate

/**
 * Returns a new lambda, so updateAvailableCondition runs only when the popup chain invokes it.
 */
fun updatePopupCondition(): suspend () -> ConditionResult = { updateAvailableCondition() }

/** 弹窗链 4：我的画作引导 */
fun myPaintsGuidePopupChain(activity: ColorMainActivity): PopupBuilder = MyPaintsGuideChainBuilder(activity)

/** 新粉丝消息弹窗 */
fun newFansMsgPopupChain(activity: ColorMainActivity): PopupBuilder = NewFansMsgPopupBuilder(activity)

/** 弹窗链 5：未读消息弹窗 */
fun unreadMessagePopupChain(activity: ColorMainActivity): PopupBuilder = MainPopupChainBuilder(activity)

/** 调试：按事件值展示消息/新粉丝弹窗 */
suspend fun guideDebugCoroutine(value: Int?, activity: ColorMainActivity) = showNewFansMsgAfterDelay(activity, value)

/** 新用户消息流程结束（含取消）后复位标记 */
fun jobCompletionHandler(activity: ColorMainActivity): CompletionHandler = ResetNewUserPopupFlag(activity)

/** 全局背景随 backgroundReverse 旋转 */
fun backgroundReverseHandler(backgroundView: View): Observer<Any?> {
    val action = BackgroundRotationAction(backgroundView)
    // Only a value equal to true is passed as true. Null, false or any non-Boolean value reaches
    // the rotation action as false.
    return FunctionObserver { action(it == true) }
}
