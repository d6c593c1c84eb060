/*
 * Asks for the Android 13 notification permission and posts a big-picture notification that
 * reopens the app with a given URI. On Android 13 and above, requestPermissionWithCallback hands
 * off to a headless PermissionFragment. That fragment is added to a FragmentActivity, launches the
 * system prompt in onCreate, reports the answer through a callback kept in its companion, then
 * removes itself. createContentPendingIntent builds the tap target that callers pass to
 * showNotification. showNotification creates the channel on Android 8+, reads title and body from
 * SpUtils with string-resource fallbacks, and posts under one fixed ID, so a new post replaces the
 * previous one.
 */
package com.jalnoren.ralbetec.jalnoren.color.work

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.sp.SpUtils

object WorkNotifyHelper {

    /**
     * For Android 13 and above, request notification permission
     */
    @JvmStatic
    fun requestPermissionWithCallback(activity: Activity, callback: (Boolean) -> Unit) {
        // Below Android 13 notifications need no runtime grant, so the else branch reports true at
        // once without any prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionFragment.PermissionRequester.request(activity) {
                callback(it)
            }
        } else {
            callback(true)
        }
    }

    private fun hasNotificationPermission(context: Context): Boolean {
        // 在Android 13以下版本或已授予权限时返回true
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request permission for Android 13 and above
     */
    @JvmStatic
    fun requestPermission(context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1 is fixed; the answer is delivered to the activity's
                // onRequestPermissionsResult, and this method neither waits for it nor returns it.
                ActivityCompat.requestPermissions(
                    context,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1
                )
            }
        }
    }

    /**
     * Whether to allow app notifications
     */
    fun areNotificationsEnabled2(context: Context): Boolean {
        // 首先检查系统权限
        if (!hasNotificationPermission(context)) return false

        // 兼容框架：使用 NotificationManagerCompat 提供跨版本支持
        val notificationManager = NotificationManagerCompat.from(context)
        // Both the runtime permission and the user's app-level notification toggle must allow
        // posting; failing either gives false.
        return notificationManager.areNotificationsEnabled()
    }

    fun createContentPendingIntent(context: Context, data: Uri): PendingIntent {
        // If the package has no launcher intent, an explicit component for the splash activity is
        // used instead.
        val intent =
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent().apply {
                    component = ComponentName(context.packageName, "com.ralbetec.jalnoren.SplashAct")
                }
        intent.apply {
            action = "com.ralbetec.jalnoren.princess.LOCAL_PUSH_ACTION"
            this.data = data
            // Assigning flags replaces any flags carried by the launch intent; NEW_TASK plus
            // CLEAR_TASK starts the activity in a fresh task, clearing whatever the task held.
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 with the same action and data maps repeat calls to one PendingIntent,
        // which UPDATE_CURRENT refreshes; a mutability flag is mandatory when targeting Android
        // 12+.
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getActivity(context, 0, intent, flags)
    }

    /**
     * Show image notification
     */
    fun showNotification(
        context: Context, bitmap: Bitmap,
        pendingIntent: PendingIntent,
    ) {
        // Without permission the call returns quietly and nothing is posted.
        if (!hasNotificationPermission(context)) return
        // Create notification channel for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not raise its importance, so after
            // the first run the app cannot change these settings for CHANNEL_ID.
            val channel = NotificationChannel(
                CHANNEL_ID,
                "PrincessColor",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notify Come Back Drawing"
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)
        }

        // Create notification
        val title = SpUtils.get<String>(PushKeys.Key.LastPushTitle)
            .ifEmpty {
                // The stored push title wins when non-empty; an empty stored value falls back to
                // the resource text. The body below follows the same rule.
                context.getString(R.string.color_theme_notify_title)
            }
        val message = SpUtils.get<String>(PushKeys.Key.LastPushContent)
            .ifEmpty {
                context.getString(R.string.color_theme_notify_content)
            }
        val style = NotificationCompat.BigPictureStyle().bigPicture(bitmap)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_round)
            .setShowWhen(true)
            .setContentTitle(title)
            .setContentText(message)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon))
            .setStyle(style)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setVibrate(longArrayOf())
        // NOTIFICATION_ID is constant, so each call overwrites the visible notification rather
        // than stacking a new one.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * Added with no view purely to own an ActivityResult launcher for the permission prompt.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    class PermissionFragment : Fragment() {
        private var launcher: ActivityResultLauncher<String>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Registration must happen before the fragment reaches STARTED, which is why it is
            // done in onCreate, followed immediately by the launch.
            launcher = registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { onPermissionResult(it) }

            launcher?.launch(POST_NOTIFICATIONS_PERMISSION)
        }

        private fun onPermissionResult(granted: Boolean) {
            // Invokes the companion's stored callback, which forwards to the caller's block and
            // then resets itself to a no-op.
            callback(granted)
            // The fragment detaches itself after answering; commitAllowingStateLoss avoids an
            // exception if the activity has already saved its state.
            requireActivity()
                .supportFragmentManager
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }

        override fun onDestroy() {
            super.onDestroy()
            // Releases the launcher's registration when the fragment goes away.
            launcher?.unregister()
        }

        companion object PermissionRequester {
            const val POST_NOTIFICATIONS_PERMISSION = Manifest.permission.POST_NOTIFICATIONS

            /**
             * 外部无法访问
             */
            private var callback: (Boolean) -> Unit = {}

            /**
             * If the permission is already granted, block receives true and no fragment is added.
             * Otherwise block is wrapped into the shared callback and answered by the fragment.
             */
            fun request(activity: Activity, block: (Boolean) -> Unit) {
                val granted = ContextCompat.checkSelfPermission(
                    activity,
                    POST_NOTIFICATIONS_PERMISSION
                ) ==
                        PackageManager.PERMISSION_GRANTED
                if (granted) {
                    block(true)
                    return
                }
                // The stored callback resets itself after its first use
                callback = {
                    block(it)
                    callback = {}
                }
                // Only a FragmentActivity can host the fragment; any other Activity gets false
                // immediately.
                if (activity is FragmentActivity) {
                    activity.supportFragmentManager.beginTransaction()
                        .add(PermissionFragment(), "PermissionFragment")
                        .commitAllowingStateLoss()
                } else {
                    block(false)
                }
            }
        }
    }

    // 定义常量
    private const val NOTIFICATION_ID = 11 // 通知ID
    /**
     * Channel ID shared by the channel and the builder so the posted notification lands in that
     * channel.
     */
    private const val CHANNEL_ID = "PrincessColor:Work:Notify"
}
