/*
 * The app's home screen. Layout inflation is deferred, and init tasks are registered in stages:
 * some in customInitTask, others queued in onActivityCreated and dispatched only after the
 * inflated layout is set. Much of the class drives a new-messages popup. A count found while the
 * screen is not resumed, or while another popup is open, is parked in showNewMessageCount, and the
 * RESUMED loop shows it after popups close. isNewUserPopup keeps that loop idle while the new-user
 * flow waits for a bot like or polls. Process background and foreground callbacks share a
 * companion timestamp, and the app relaunches after a long absence.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.point.color.AioStartPoint
import com.jalnoren.analytics.sharjah.point.ThemeImageSharjahPoint
import com.jalnoren.app.IPageIdentify
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.base.activity.owner.ActivityCreateInitHandler.Companion.createNormalTask
import com.jalnoren.base.activity.owner.LazyInflater
import com.jalnoren.gamecore.manager.ProcessController
import com.jalnoren.managers.ShutdownManager
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.XPopupStackManager
import com.jalnoren.plugins.pao.FirebasePao
import com.ralbetec.jalnoren.color.work.ActivityAliasManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.safeCancel
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.scheme.SchemeLinkManager
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.key.SpKey
import com.jalnoren.widgets.ColorLoadingView
import com.jalnoren.widgets.magiciv.MagicHelper
import com.blankj.utilcode.util.AppUtils
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.ApiRefreshHandler
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt
import com.ralbetec.jalnoren.color.ui.popup.message.MessageNewPopup
import com.ralbetec.jalnoren.color.ui.popup.message.NewFansMsgPopup
import com.ralbetec.jalnoren.color.ui.view.navigation.ColorNavigationBarLayout
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.EditBgmHelper
import com.ralbetec.jalnoren.color.util.MaterialColorConvertHelper
import com.ralbetec.jalnoren.color.util.applicationViewModels
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.work.ThemeWorkHandler
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once
import kotlin.random.Random
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description 首页
 */
class ColorMainActivity : BaseInitActivity(), IPageIdentify.IPageMain,
    KidsAppUtil.ProcessStatusCallBack {

    /**
     * Supplied by applicationViewModels. It is not tied to this activity, so onActivityCreated and
     * onDestroy both clear its view pool.
     */
    val colorMainViewModel: ColorMainViewModel by applicationViewModels()

    private val lazyInflater = LazyInflater(this)

    /**
     * Captured when the instance is constructed. onResume compares against it to skip the material
     * data check during the first 10 seconds.
     */
    private val activityCreateTime = System.currentTimeMillis()

    private var bgmManager: HomeBgmManager? = null

    /**
     * Pending unread count waiting to be shown. It is written from the IO-dispatched flows when
     * they cannot show the popup right away, and the RESUMED loop reads and resets it. Zero or
     * less means nothing is pending.
     */
    var showNewMessageCount = 0
    /**
     * Set by newUserShowMessagePopup before the bot-like wait. While it is true, the RESUMED loop
     * returns without querying or showing anything.
     */
    var isNewUserPopup = false
    /**
     * Holds the newest new-user flow. Each SHOW_MESSAGE_NEW_POPUP event cancels the previous job
     * first, so only the latest creationId is processed.
     */
    private var newUserNewLikeJob: Job? = null

    /**
     * 检查当前是否可以允许新消息提醒
     */
    private fun checkCanShowPopup(): Boolean {
        // The stored timestamp is turned into a Duration so it can be subtracted from now. In
        // release, a popup last shown 7 h ago gives 7h > 6h, so true; one shown 3 h ago gives
        // false. The comparison is strict.
        val lastShowTime = SpKeyColor.lastShowNewMessageTime.milliseconds
        val last = System.currentTimeMillis().milliseconds - lastShowTime
        val tag = KidsAppUtil.isAppTestMode()
        val threshold = if (tag) {
            5.minutes
        } else {
            6.hours
        }
        val compareAppLast = last > threshold
        KidsLogUtil.d(
            KidsLogTag.Community,
            "当前是否可以展示新消息：%s (间隔时间，测试5分钟/正式6小时)",
            compareAppLast
        )
        return compareAppLast
    }

    /**
     * Built on first use by showMessagePopup(msg). The same popup instance is then reused, with
     * its step updated before each show.
     */
    val messageNewPopup by lazy {
        MessageNewPopup(
            this,
            colorMainViewModel
        )
    }

    private fun createNewFansMsgPopupChain() = newFansMsgPopupChain(this)

    /**
     * Wrapped as a normal init task and queued among the view-created tasks. The chains are added
     * in this order: rating first, update with its condition, guide, new fans, unread messages
     * last. start is called only after all of them are added.
     */
    private fun createPopupChainTask() = createNormalTask {
        PopupChainKt(this)
            .addChain(ratePopupChain(this))
            .addChain(launchUpdateAction, updatePopupCondition())
            .addChain(myPaintsGuidePopupChain(this))
            .addChain(createNewFansMsgPopupChain())
            .addChain(unreadMessagePopupChain(this))
            .start()
    }

    override fun customInitTask() {
        // super runs first, so the base class registers its tasks before these two are appended.
        super.customInitTask()
        activityCreateInitHandler
            .addInitTask(
                createNormalTask(
                    false,
                    communityVisibleTask
                )
            )
            .addInitTask(
                createNormalTask(
                    false,
                    initTask11
                )
            )
    }

    override fun getContentHolderView(): View? {
        return ColorLoadingView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A non-null bundle means the activity is being recreated. The restored fragments are
        // removed synchronously, before the layout is inflated below, so the ViewPager2 bound in
        // initView does not meet stale fragments.
        if (savedInstanceState != null) {
            //重建时清理视图缓存，并移除已恢复的Fragment
            colorMainViewModel.cleanViewPool()
            supportFragmentManager.beginTransaction().apply {
                supportFragmentManager.fragments.forEach {
                    remove(it)
                }
            }.commitNowAllowingStateLoss()
        }
        // These tasks are only queued here. They run when dispatchViewCreated is called in the
        // inflate callback, after setContentView, in the order they are added: ads, popup chain,
        // music/scheme/user info, main-page entry.
        activityCreateInitHandler
            .addViewCreatedTask(
                createNormalTask(
                    false,
                    initAdSdkTask
                )
            )
            .addViewCreatedTask(createPopupChainTask())
            .addViewCreatedTask(createNormalTask {
                // The manager is kept both in the field and as the global home music manager.
                bgmManager = HomeBgmManager(this, EditBgmHelper.getBgmPath())
                HomeBgmManager.setMainHomeBgmManager(bgmManager)
                SchemeLinkManager.instance.handleSchemeAsync()
                colorMainViewModel.requestUserInfo()
            })
            .addViewCreatedTask(createNormalTask(false, enterMainPageTask))
        // The callback order matters: the view must be set and the pager bound before the queued
        // view-created tasks run. The launch-time point is reported last.
        lazyInflater.inflateContentView(R.layout.color_activity_main) { view: View ->
            setContentView(view)
            initView(view)
            activityCreateInitHandler.dispatchViewCreated(inflatedViewCreatedTask(this))
            AioClickPoint.reportLaunchTimeEnd()
        }
        ProcessController.continueProcess(2, this)
        // Paired with removeProcessStatusCallBack in onDestroy. This registration is what drives
        // onProcessBackground and onProcessForeground.
        KidsAppUtil.addProcessStatusCallBack(this)
        if (KidsAppUtil.isAppTestMode()) {
            // The debug guide listener is registered only in test mode.
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) {
                lifecycleScope.launch {
                    guideDebugCoroutine(it, this@ColorMainActivity)
                }
            }
        }
        // The flow is launched in lifecycleScope, so it is cancelled along with the activity.
        KidsRxBus.register(this, KidsEvent.SHOW_MESSAGE_NEW_POPUP) { creationId: String ->
            newUserNewLikeJob.safeCancel()
            newUserNewLikeJob = lifecycleScope.launch {
                newUserShowMessagePopup(creationId)
            }
            // The completion handler is attached after the job is stored, so it applies to this
            // run only.
            newUserNewLikeJob?.invokeOnCompletion(jobCompletionHandler(this@ColorMainActivity))
        }
        // Unlike the new-user flow, each event launches its own coroutine, and earlier ones are
        // not cancelled.
        KidsRxBus.register<Any>(this, KidsEvent.FORCE_REFRESH_NEW_MSG_COUNT) {
            //独立协程，直接执行
            lifecycleScope.launch {
                DiffMessageCountJob(this@ColorMainActivity)
            }
        }
        //展示弹窗
        KidsRxBus.registerMain<Int>(this, KidsEvent.POPUP_SHOW) {
            // Only event value 2 opens the user's own personal page. Any other value is ignored
            // here.
            if (it == 2) {
                openSelfPersonal()
            }
        }
        // Only true, meaning the network is available, triggers a new user-info request. false is
        // ignored.
        KidsRxBus.register<Boolean>(this, KidsEvent.NET_WIFI) { show: Boolean ->
            if (show) {
                //网络可用，进行请求
                colorMainViewModel.requestUserInfo()
            }
        }
        //前后台切换，进行消息轮询
        lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.RESUMED) {
            // Each run of this block needs community to be visible. After 5 s it either drains a
            // parked count or, when nothing is parked and the network is up, asks the server for
            // one. For example, a parked 3 leads to waiting for open popups, resetting the field
            // to 0, and calling showMessagePopup(3).
            if (!CommunityHelper.communityVisible()) return@launchRepeatWhenLifecycle
            delay(5000)
            if (isNewUserPopup) {
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "回到前台，检查展示弹窗，正在处理新用户弹窗，不处理"
                )
                return@launchRepeatWhenLifecycle
            }
            if (showNewMessageCount <= 0) {
                if (KidsNetUtil.isConnect()) {
                    waitPopupDismiss()
                    showMessagePopup()
                }
            } else {
                //有新消息，进行展示弹窗
                waitPopupDismiss()
                val message = showNewMessageCount
                // The field is reset before showing, so a later resume does not repeat the same
                // count. If checkCanShowPopup rejects the popup, the count is dropped.
                showNewMessageCount = 0
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "回到前台，消息更新，展示弹窗 msg = %s",
                    message
                )
                showMessagePopup(message)
            }
        }
    }

    /**
     * The two findViewById!! calls throw if a view is missing. The catch logs and records the
     * error, and the start report and background observer below still run.
     */
    private fun initView(view: View) {
        try {
            val vpPage: ViewPager2 = view.findViewById(R.id.vp_page)!!
            val navigation: ColorNavigationBarLayout =
                view.findViewById(R.id.bottom_navigation_bar_layout)!!
            navigation.bindViewPager(this, vpPage, colorMainViewModel)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            FirebasePao.crashRecordException(e)
        }
        AioStartPoint.reportStartNet()
        //全局背景渲染
        view.findViewById<View>(R.id.background_view)?.apply {
            // The background view is optional. The observer is bound to this activity's lifecycle,
            // so it stops with it.
            colorMainViewModel.backgroundReverse.observe(this@ColorMainActivity, backgroundReverseHandler(this))
        }
    }

    /**
     * 新用户展示消息弹窗
     */
    suspend fun newUserShowMessagePopup(creationId: String) {
        // Gates run first: upgraded installs and installs already marked with the Once key stop
        // immediately. A successful official follow shows a one-fan popup and ends the flow.
        // Otherwise the flow waits 11–15 s, asks for a bot like, and then falls back to polling.
        withContext(Dispatchers.IO) {
            val installVersionCode = KidsAppUtil.getInstallVersionCode()
            val appVersionCode = KidsAppUtil.getAppVersionCode()
            // For example, an install version of 5 and a current version of 7 means the user
            // upgraded, so no popup is shown.
            if (installVersionCode < appVersionCode) {
                KidsLogUtil.d(KidsLogTag.Community, "升级用户，不弹出消息")
                return@withContext
            }
            if (Once.beenDone("ONCE_KEY_NEW_USER_PUBLISH")) {
                KidsLogUtil.d(KidsLogTag.Community, "标记弹出过了")
                return@withContext
            }
            // The key is marked before any network call. A failure later in this flow therefore
            // does not make it run again.
            Once.markDone("ONCE_KEY_NEW_USER_PUBLISH")
            //新用户关注官方号，等待网络结束
            val officialFollowInfo = colorMainViewModel.newUserOfficialFollow()
            if (officialFollowInfo != null) {
                //展示新用户关注成功弹窗
                NewFansMsgPopup(
                    this@ColorMainActivity,
                    NewFansMsgResp().apply {
                        // A local response is built for the popup, with a count of 1 and a single
                        // fan taken from the follow result.
                        newFansCount = 1
                        fans = listOf(NewFansMsgResp.Fans().apply {
                            userID = officialFollowInfo.userID
                            nickName = officialFollowInfo.nickName
                        })
                    }
                ).show()
                KidsLogUtil.d(KidsLogTag.Community, "【消息】新用户官方号关注成功，跳过点赞")
                KidsSpUtil.set(
                    SpKeyColor.NewFansLastRequestTime,
                    System.currentTimeMillis()
                )
                return@withContext
            }
            isNewUserPopup = true
            //让bot点赞
            try {
                // The upper bound is exclusive, so the wait is 11000 to 14999 milliseconds.
                val randomSeconds = Random.nextLong(11000, 15000)
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "等待%s秒 %s",
                    randomSeconds,
                    creationId
                )
                delay(randomSeconds)
                val creationLikeResp = CommunityRequestManager.botLike(creationId)
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "bot点赞: num = %s",
                    creationLikeResp.likeNum
                )
                // The like number is stored even when it is zero.
                KidsSpUtil.set(SpKeyColor.MessageTotalCount, creationLikeResp.likeNum.toInt())
                if (creationLikeResp.likeNum > 0) {
                    // When the screen is not resumed, or a popup is open, the count is parked and
                    // left for the RESUMED loop. The flow returns here without clearing
                    // isNewUserPopup.
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        showNewMessageCount = creationLikeResp.likeNum.toInt()
                        KidsLogUtil.d(
                            KidsLogTag.Community,
                            "bot点赞，等待首页RESUMED 弹窗"
                        )
                        return@withContext
                    } else if (XPopupStackManager.getInstance().hasPopupShowed()) {
                        showNewMessageCount = creationLikeResp.likeNum.toInt()
                        KidsLogUtil.d(
                            KidsLogTag.Community,
                            "bot点赞，存在Popup弹窗展示，延迟展示"
                        )
                        return@withContext
                    }
                    //新消息展示
                    showMessagePopup(creationLikeResp.likeNum.toInt())
                    return@withContext
                }
            } catch (e: Exception) {
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "bot点赞，请求错误：%s",
                    e.message
                )
                KidsLogUtil.printStackTrace(e, false)
            }
            try {
                KidsLogUtil.d(KidsLogTag.Community, "开始轮询")
                //否则进行轮询，每次间隔1分钟，最多10次
                var times = 0
                // The post-increment test runs the body 10 times, logged as 1 to 10, one minute
                // apart, so polling lasts about 10 minutes at most.
                while (times++ < 10) {
                    delay(1.minutes)
                    KidsLogUtil.d(
                        KidsLogTag.Community,
                        "第 %s 次轮询",
                        times
                    )
                    //消息请求
                    val count = colorMainViewModel.requestDiffMessageCount() ?: 0
                    //查找到数据了，进行处理
                    if (count > 0) {
                        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            showNewMessageCount = count
                            KidsLogUtil.d(
                                KidsLogTag.Community,
                                "第 %s 次轮询 等待首页RESUMED 弹窗",
                                times
                            )
                            return@withContext
                        } else if (XPopupStackManager.getInstance().hasPopupShowed()) {
                            showNewMessageCount = count
                            KidsLogUtil.d(
                                KidsLogTag.Community,
                                "轮询，存在Popup弹窗展示，延迟展示"
                            )
                            return@withContext
                        }
                        //新消息展示
                        showMessagePopup(count)
                        return@withContext
                    }
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e, false)
            }
            // This point is reached only when polling finds nothing or throws. Earlier returns
            // leave the flag set.
            isNewUserPopup = false
        }
    }

    private suspend fun showMessagePopup() {
        // This is a single server query made on return to the foreground. It uses the same
        // park-or-show rule as the new-user flow, and errors are only logged.
        withContext(Dispatchers.IO) {
            try {
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "开始，前后台切换的隔天轮询"
                )
                //消息请求
                val count = colorMainViewModel.requestDiffMessageCount() ?: 0
                //查找到数据了，进行处理
                if (count > 0) {
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        showNewMessageCount = count
                        return@withContext
                    } else if (XPopupStackManager.getInstance().hasPopupShowed()) {
                        showNewMessageCount = count
                        KidsLogUtil.d(
                            KidsLogTag.Community,
                            "前后台，存在Popup弹窗展示，延迟展示"
                        )
                        return@withContext
                    }
                    //新消息展示
                    showMessagePopup(count)
                    return@withContext
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e, false)
            }
        }
    }

    /**
     * 挂起等待弹窗消失
     */
    private suspend fun waitPopupDismiss() {
        // Waiting on the Default dispatcher keeps the suspension off the main thread. Callers
        // continue once open popups have been dismissed.
        withContext(Dispatchers.Default) {
            waitForPopupsDismissed()
        }
    }

    override fun onBackPressed() {
        //控制流程走向
        if (ConfigInitHelper.getInstance().developConfigBean.isBackHome) {
            super.onBackPressed()
        } else {
            ShutdownManager.get().exit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every bus subscription registered with this activity as owner, so the handlers
        // above stop firing.
        KidsRxBus.unregisterAll(this)
        KidsAppUtil.removeProcessStatusCallBack(this)
        // The view pools live in an application-scoped view model; the list fragments destroyed
        // above left their item views there, and those views hold this activity.
        colorMainViewModel.cleanViewPool()
    }

    override fun onProcessBackground() {
        // Runs when the whole process goes to the background. The background time is recorded
        // last, for onProcessForeground to compare against.
        KidsSpUtil.set(SpKey.AppLastStartTime, System.currentTimeMillis())
        ActivityAliasManager.checkAndChangeIcon()
        ThemeWorkHandler.createScheduleTask()
        enterBackgroundTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Kept in the companion, so it survives activity recreation within the same process. It
         * starts at 0.
         */
        private var enterBackgroundTime = 0L
    }

    override fun onProcessForeground() {
        // Re-enables animation for the currently selected pager page, using page 0 when none is
        // stored.
        val page = colorMainViewModel.classifyPositionLiveData.value ?: 0
        MagicHelper.getInstance().setPlayEnable("MainViewPager$page", true)
        //后台停留超过限制时间则重启应用
        val currentTime = System.currentTimeMillis()
        val isTestMode = KidsAppUtil.isAppTestMode()
        val limitTime = if (isTestMode) {
            // In test mode the limit is 300000 ms. In release it is 14400000 ms, so a return after
            // 5 h (18000000 ms) exceeds the limit and relaunches the app.
            5.minutes.inWholeMilliseconds
        } else {
            4.hours.inWholeMilliseconds
        }
        val interval = currentTime - enterBackgroundTime
        KidsLogUtil.d(
            KidsLogTag.Community,
            "回到前台，间隔时间: %s, 间隔限制: %s",
            interval.milliseconds,
            limitTime.milliseconds,
        )
        if (interval > limitTime) {
            AppUtils.relaunchApp(true)
        }
    }

    override fun onRestart() {
        super.onRestart()
        //检查是否有跳转需要
        SchemeLinkManager.instance.handleSchemeAsync()
    }

    override fun onResume() {
        super.onResume()
        ThemeImageSharjahPoint.startDelayTimeSubmit()
        // Material data is checked only if more than 10 s have passed since the activity was
        // constructed. Earlier resumes just log and skip the check.
        if (activityCreateTime + TimeUnit.SECONDS.toMillis(10) < System.currentTimeMillis()) {
            KidsLogUtil.d(KidsLogTag.DEBUG, "checkMaterialDataDown-onResume: 检测是否需要下载材质数据")
            MaterialColorConvertHelper.checkMaterialDataDown()
        } else {
            KidsLogUtil.d(KidsLogTag.DEBUG, "checkMaterialDataDown-onResume: 太早跳过")
        }
    }

    override fun onStart() {
        super.onStart()
        // The API refresh check runs on every start, including returns from other activities.
        ApiRefreshHandler.checkAndRefreshApi()
    }

    override fun onStop() {
        super.onStop()
        // Pending double-click state is cleared whenever the screen stops.
        ClickUtils.clearDoubleClick()
    }

    private fun openSelfPersonal() {
        val deviceId = UserManager.getDeviceId()
        //获取当前用户的内容
        if (KidsNetUtil.isConnect() && deviceId.isNotEmpty()) {
            val intent = Intent(this, ColorPersonalActivity::class.java)
            OpenPersonalParam.CREATOR.newBuilder()
                .withDeviceId(deviceId)
                .withIsSelfCreation(true)
                .withSource("首页-作品页")
                .build()
                .setupIntent(intent)
            startActivity(intent)
        } else {
            KidsToastUtil.showToastShort(R.string.mvp_net_error)
        }
    }

    /**
     * 展示未读条数,检测新消息开启
     */
    internal fun showMessagePopup(msg: Int) {
        // Within the cooldown from checkCanShowPopup, the call returns and msg is discarded.
        // Otherwise the shared popup gets the new step and is shown.
        if (!checkCanShowPopup()) return
        messageNewPopup.apply {
            setMessageStep(msg)
            show()
        }
    }
}
