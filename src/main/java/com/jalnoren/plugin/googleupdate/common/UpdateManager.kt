/*
 * Runs Google Play in-app updates by combining the store's AppUpdateInfo with a server update
 * config. request() must run first. It creates mAppUpdateManager and queries the store in the
 * background; when an update is available, it stores the info and version code and calls
 * requestUpdateType, which builds an UpdateDataBean from the config. showUpdateView then chooses
 * IMMEDIATE when the bean marks the update as both needed and forced, or FLEXIBLE at most once per
 * UTC day, recorded in shared preferences, and launches the store flow. onForeground and onResume
 * pick up unfinished flows, and an install-state listener reports status changes to AiolosHelper.
 */
package com.jalnoren.plugin.googleupdate.common

import android.app.Activity
import com.jalnoren.plugin.googleupdate.bean.UpdateDataBean
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.android.base.util.L
import com.ralbetec.android.base.util.SpUtil
import com.ralbetec.android.config.library.BBConfig

object UpdateManager {
    /**
     * Marks that no flow was chosen; it differs from AppUpdateType.FLEXIBLE (0) and IMMEDIATE (1).
     */
    private const val APP_UPDATE_TYPE_NONE = -1
    private const val SP_SHOW_TIME = "plugin_google_update_show_time"
    /**
     * Set by showUpdateView or setAppUpdateType; onForeground and onResume act only when it holds
     * their matching type.
     */
    private var appUpdateType = APP_UPDATE_TYPE_NONE
    /**
     * Stays 0 until the store reports an available version, and requestUpdateType treats 0 as not
     * ready.
     */
    private var appUpdateVersionCode = 0

    /**
     * Assigned only in request(); reading it before request() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAppUpdateManager: AppUpdateManager
    /**
     * Last install status sent to AiolosHelper; it starts at 0, so the first status that differs
     * from 0 is reported.
     */
    private var mCurrentDownloadStatus = 0
    private var mUpdateDataBean: UpdateDataBean? = null
    private lateinit var mInstallStateUpdatedListener: InstallStateUpdatedListener

    /**
     * Set only when the store reports UPDATE_AVAILABLE; showUpdateView and isUpdate do nothing
     * while it is null.
     */
    var mAppUpdateInfo: AppUpdateInfo? = null
    /**
     * Request code for every startUpdateFlowForResult call here, so the activity result of the
     * flow can be matched.
     */
    const val REQUEST_GOOGLE_UPDATE = 9008

    /**
     * 获取当前距 1970-01-01 的天数
     */
    private fun getCurrentDay(): Long {
        // Integer division truncates, so the day changes at UTC midnight; for example,
        // 1,700,000,000,000 ms gives 1,700,000,000 s and then day 19,675.
        val current = System.currentTimeMillis() / 1000
        return current / 60 / 60 / 24
    }

    private fun showAvailability(): Boolean {
        val spUtil = SpUtil.getInstance("Cocos2dxPrefsFile")
        // A missing key reads as 0, which never equals a current day, so the first check returns
        // true.
        val showDay = spUtil.get(SP_SHOW_TIME, 0L)

        return getCurrentDay() != showDay
    }

    private fun showOnce() {
        val spUtil = SpUtil.getInstance("Cocos2dxPrefsFile")
        // Stores today's day number, so showAvailability returns false until the next UTC day.
        spUtil.set(SP_SHOW_TIME, getCurrentDay())
    }

    /**
     * 从服务器数据中筛选出适合的更新类型
     */
    internal fun requestUpdateType() {
        if (BBConfig.getInstance().updateConfig == null) {
            L.d("PluginGoogleUpdate", "全局配置无更新")
            return
        }

        if (KidsNetUtil.isConnect()) {
            // The bean is built only after request()'s success listener has stored both the info
            // and the version code.
            if (mAppUpdateInfo == null || appUpdateVersionCode == 0) {
                L.d("PluginGoogleUpdate", "谷歌市场还没打开成功")
                return
            }
            // A new bean is made on each online call, while an offline call keeps the previous
            // bean.
            mUpdateDataBean = UpdateDataBean()
            if (checkUpdateConfig()) {
                mUpdateDataBean!!.setUpdate("1")
            }
            if (isForceUpdate()) {
                mUpdateDataBean!!.setForce("1")
            }
        }
    }

    /**
     * 检测是否需要更新
     * 检查配置参数中的目标更新版本
     */
    fun checkUpdateConfig(): Boolean {
        if (!KidsNetUtil.isConnect()) return false
        val updateConfigBean = BBConfig.getInstance().updateConfig ?: return false

        // For example, a target of 120 against installed version 118 gives true.
        return updateConfigBean.targetUpdateVersion > KidsAppUtil.getAppVersionCode()
    }

    fun getAppUpdateType(): Int {
        return appUpdateType
    }

    fun getAppUpdateVersionCode(): Int {
        return appUpdateVersionCode
    }

    /**
     * 是否为强制更新
     */
    fun isForceUpdate(): Boolean {
        // 检查全局配置中的按钮是否显示及其动作类型
        val updateConfigBean =
            BBConfig.getInstance().updateConfig ?: return false
        val list = updateConfigBean.buttonList
        // Hidden buttons are skipped, and the first shown button whose action is MandatoryUpdate
        // makes the update forced.
        for (serverButtonBean in list) {
            // 按钮显示
            if (serverButtonBean.isShow == 0) continue
            // 强制更新动作类型
            if (serverButtonBean.actionCode == "MandatoryUpdate") return true
        }

        return false
    }

    /**
     * 根据更新配置和今天是否已提示过检测是否需要更新
     */
    fun isUpdate(): Boolean {
        val data = mAppUpdateInfo
        if (data == null) {
            L.i("PluginGoogleUpdate", "data is empty" + (mUpdateDataBean == null) + " " + (data == null))
            return false
        }

        // Uses the same rule as showUpdateView but does not record the day; "== true" makes a null
        // bean count as false.
        if (mUpdateDataBean?.isUpdate == true
            && mUpdateDataBean?.isForce == true
            && data.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            return true
        } else if (showAvailability() && data.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            return true
        }
        return false
    }

    /**
     * 应用从后台切换到前台恢复
     * 实现后台下载完成前台安装
     */
    fun onForeground() {
        // Only a flexible update is finished here; the downloaded package is then installed with
        // completeUpdate.
        if (appUpdateType != AppUpdateType.FLEXIBLE) return
        // Queries the store again, because the download may have finished while the app was in the
        // background.
        val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(OnSuccessListener<AppUpdateInfo> { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                val activity: Activity = ActivityManager.getDefault().mainActivity
                // completeUpdate installs the downloaded package; it is skipped while the main
                // activity is finishing, and its exceptions are only logged.
                if (!activity.isFinishing) {
                    try {
                        mAppUpdateManager.completeUpdate()
                    } catch (e: Exception) {
                        KidsLogUtil.printStackTrace(e)
                    }
                }
            }
        })
    }

    /**
     * 用于在应用出现不一致的情况，继续下载和重新安装
     */
    fun onResume() {
        if (appUpdateType != AppUpdateType.IMMEDIATE) return
        val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(OnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                mAppUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    ActivityManager.getDefault().mainActivity, REQUEST_GOOGLE_UPDATE
                )
            }
        })
    }

    /**
     * 谷歌商店打开操作
     */
    fun request() {
        if (!KidsNetUtil.isConnect()) return

        // Each call creates a new manager, and the install listener below is registered on that
        // new manager.
        mAppUpdateManager = AppUpdateManagerFactory.create(BBModuleManager.getContext())
        val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnFailureListener { exception: Exception ->
            KidsLogUtil.printStackTrace(exception)
        }

        // Only logs; the result is read so that a failed task shows up as an exception.
        appUpdateInfoTask.addOnCompleteListener { task: Task<AppUpdateInfo> ->
            try {
                // 任务失败时读取 result 会抛出异常
                val result = task.result
                L.i("PluginGoogleUpdate", "complete")
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
        }

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val updateAvailability =
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            L.i("PluginGoogleUpdate", "updateAvailability:$updateAvailability")
            if (updateAvailability) { // 有可更新版本
                mAppUpdateInfo = appUpdateInfo
                setAppUpdateVersionCode(appUpdateInfo.availableVersionCode())
                // When neither type is allowed, the info and version code are still stored, but no
                // bean is built.
                if (!appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && !appUpdateInfo.isUpdateTypeAllowed(
                        AppUpdateType.FLEXIBLE
                    )
                ) {
                    L.i("PluginGoogleUpdate", "sdk don`t allow update")
                } else {
                    requestUpdateType()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                L.e("PluginGoogleUpdate", "DOWNLOADED")
                // No new version is offered but a download has already finished, so an IMMEDIATE
                // flow is started to install it.
                mAppUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE, ActivityManager.getDefault().mainActivity, REQUEST_GOOGLE_UPDATE
                )
            }
        }

        // Only status changes are reported; repeated callbacks with the same status, such as
        // progress updates while downloading, are ignored.
        mInstallStateUpdatedListener = InstallStateUpdatedListener { state: InstallState ->
            if (mCurrentDownloadStatus != state.installStatus()) {
                mCurrentDownloadStatus = state.installStatus()
                AiolosHelper.sendEventByStatus(mCurrentDownloadStatus)
            }
        }
        mAppUpdateManager.registerListener(mInstallStateUpdatedListener)
    }

    fun setAppUpdateType(appUpdateType: Int) {
        this.appUpdateType = appUpdateType
    }

    fun setAppUpdateVersionCode(appUpdateVersionCode: Int) {
        this.appUpdateVersionCode = appUpdateVersionCode
    }

    fun showUpdateView() {
        // 检测是否需要谷歌更新
        val data = mAppUpdateInfo
        if (data == null) {
            L.i("PluginGoogleUpdate", "data is empty" + (mUpdateDataBean == null) + " " + (data == null))
            return
        }

        // Stays NONE when the update is not forced and the flexible prompt was shown today or is
        // not allowed.
        var updateType = APP_UPDATE_TYPE_NONE

        if (mUpdateDataBean?.isUpdate == true
            && mUpdateDataBean?.isForce == true
            && data.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            updateType = AppUpdateType.IMMEDIATE
        } else if (showAvailability() && data.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            updateType = AppUpdateType.FLEXIBLE
            // The day is recorded before launching, so a dismissed flexible prompt does not return
            // until the next UTC day.
            showOnce()
        }

        // Stored so that onForeground and onResume know which flow to resume.
        this.appUpdateType = updateType

        L.i("PluginGoogleUpdate", "current update type is $updateType")

        // With NONE no store flow is launched and no exposure event is sent.
        if (updateType != APP_UPDATE_TYPE_NONE) {
            AiolosHelper.sendUpdateViewExploreEvent()
            L.d("PluginGoogleUpdate", "打开更新")
            mAppUpdateManager.startUpdateFlowForResult(
                data,
                updateType,
                ActivityManager.getDefault().mainActivity, REQUEST_GOOGLE_UPDATE
            )
        }
    }
}
