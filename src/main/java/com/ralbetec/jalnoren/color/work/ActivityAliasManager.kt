/*
 * Switches the app's launcher icon by enabling one of four activity aliases according to how long
 * ago the app was first installed. checkAndChangeIcon computes the target from the package install
 * time. changeIcon does nothing when getCurrentAlias already reports that alias; otherwise it
 * disables every alias and then enables the chosen one. All components are resolved against the
 * application context from BBHelper.
 */
package com.ralbetec.jalnoren.color.work

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.jalnoren.helper.BBHelper
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import java.util.concurrent.TimeUnit

object ActivityAliasManager {

    // 默认图标
    private const val DEFAULT_ICON = "com.ralbetec.jalnoren.SplashAct"

    // 3日后
    private const val DAY_3_ICON = "com.ralbetec.jalnoren.SplashAct2"

    // 7日后
    private const val DAY_7_ICON = "com.ralbetec.jalnoren.SplashAct3"

    // 14日后
    private const val DAY_14_ICON = "com.ralbetec.jalnoren.SplashAct4"

    /**
     * Picks the launcher alias for the number of days since the app was installed: the default
     * icon before day 3, then the 3-, 7- and 14-day icons.
     */
    fun checkAndChangeIcon() {
        val context = BBHelper.getAppContext()
        // If the package lookup fails, the exception is logged, the method returns and no alias is
        // changed.
        val installTime = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            KidsLogUtil.printStackTrace(e)
            return
        }
        // toDays truncates, so 8.5 days since install counts as 8 and selects DAY_7_ICON.
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installTime)
        // Branches run from the largest threshold down, so the first match is the longest
        // qualifying period.
        val targetAlias = when {
            days >= 14 -> DAY_14_ICON
            days >= 7 -> DAY_7_ICON
            days >= 3 -> DAY_3_ICON
            else -> DEFAULT_ICON
        }
        changeIcon(targetAlias)
    }

    private fun changeIcon(targetAlias: String) {
        KidsLogUtil.d(KidsLogTag.Work, "AliasChangePeriodicWorker# changeIcon $targetAlias")
        val pm = BBHelper.getAppContext().packageManager
        // A null current alias never equals the target, so the switch still proceeds.
        if (getCurrentAlias() == targetAlias) {
            return
        }

        val componentList = listOf(DEFAULT_ICON, DAY_3_ICON, DAY_7_ICON, DAY_14_ICON)

        // The target is disabled here too; enabling it afterwards leaves exactly one of the four
        // aliases enabled, and reversing the order would leave none.
        componentList.forEach { alias ->
            pm.setComponentEnabledSetting(
                ComponentName(BBHelper.getAppContext(), alias),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }

        pm.setComponentEnabledSetting(
            ComponentName(BBHelper.getAppContext(), targetAlias),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun getCurrentAlias(): String? {
        val pm = BBHelper.getAppContext().packageManager
        val packageName = BBHelper.getAppContext().packageName

        // 创建意图以查询本包的启动活动
        val mainIntent = Intent(Intent.ACTION_MAIN)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        mainIntent.setPackage(packageName)

        // 查询所有活动
        val activities = pm.queryIntentActivities(mainIntent, 0)

        // 找到启用的活动
        val enabledActivity = activities.find {
            it.activityInfo.isEnabled
                    && it.activityInfo.name.startsWith("com.ralbetec.jalnoren.SplashAct")
        }

        return enabledActivity?.activityInfo?.name
    }
}
