/*
 * Checks and requests the notification permission, builds the tap intent and posts the big-picture
 * notification for the periodic job. On API 33 and later, checkNotifyPermission and
 * areNotificationsEnabled look at the runtime POST_NOTIFICATIONS grant, and
 * areNotificationsEnabled also checks the system switch. The callback form of requestPermission
 * adds a headless PermissionFragment, and its companion holds a one-shot listener that carries the
 * result back. notifyImage creates the channel, picks a title and text from stored preferences or
 * falls back to resources, and posts under a fixed ID. Callers pass it a PendingIntent, usually
 * from getPendingIntent.
 */
package com.ralbetec.jalnoren.color.work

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
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.key.SpKey

/**
 * 描述：通知帮助类；
 */
object WorkNotifyHelper {

    private const val CHANNEL_ID = "PrincessColor:Work:Notify"
    private const val NOTIFICATION_ID = 11

    /**
     * 检测通知权限
     */
    private fun checkNotifyPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Before API 33 notifications need no runtime permission, so only the system-level
            // switch can block them.
            true
        }
    }

    /**
     * 申请通知权限
     */
    @JvmStatic
    fun requestPermission(context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1 sends the answer to the activity's own
                // onRequestPermissionsResult, and this overload reports nothing back to its
                // caller.
                ActivityCompat.requestPermissions(
                    context, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1
                )
            }
        }
    }

    @JvmStatic
    fun requestPermission(activity: Activity, callback: (Boolean) -> Unit) {
        // On API 33 and later the request goes through the fragment. Older versions report true at
        // once, because no runtime grant exists there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionFragment.requestPermission(activity) {
                callback.invoke(it)
            }
        } else {
            callback.invoke(true)
        }
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        if (!checkNotifyPermission(context)) return false
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * 唤起 APP 到指定页面
     */
    fun getPendingIntent(context: Context, data: Uri): PendingIntent {

        // The package's launcher intent is used when it exists. Otherwise an explicit component
        // intent is built, so the tap still opens the app.
        var launchIntent: Intent? = context
            .packageManager
            .getLaunchIntentForPackage(context.packageName)
        if (launchIntent == null) {
            launchIntent = Intent()
            launchIntent.component = ComponentName(
                context.packageName,
                "com.ralbetec.jalnoren.SplashAct"
            )
        }
        // The action and the data Uri tell the opened activity that the launch came from the local
        // push and which page to show.
        launchIntent.action = "com.ralbetec.jalnoren.princess.LOCAL_PUSH_ACTION"
        launchIntent.data = data
        // CLEAR_TASK only takes effect together with NEW_TASK, and the pair starts the activity in
        // a fresh task in place of the app's existing one.
        launchIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // FLAG_IMMUTABLE stops the receiver from changing the intent. FLAG_UPDATE_CURRENT
        // refreshes extras when a matching PendingIntent with request code 0 already exists.
        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, 0, launchIntent, pendingIntentFlags)
    }

    /**
     * 通知图片
     */
    fun notifyImage(context: Context, bitmap: Bitmap, pendingIntent: PendingIntent) {
        // Without permission the method returns quietly, and the caller gets no sign that nothing
        // was shown.
        if (!checkNotifyPermission(context)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel whose ID already exists does not make a duplicate, so this is
            // repeated on every call. A channel's importance cannot be changed after it is first
            // created.
            val channel = NotificationChannel(CHANNEL_ID, "PrincessColor", importance).apply {
                description = "Notify Come Back Drawing"
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)
        }

        // An empty stored title or text falls back to the string resource, so a notification
        // always has words in it.
        val localNotifyTitle = KidsSpUtil.get<String>(SpKey.LastPushTitle).ifEmpty {
            context.getString(R.string.color_theme_notify_title)
        }

        val localNotifyDescription = KidsSpUtil.get<String>(SpKey.LastPushContent).ifEmpty {
            context.getString(R.string.color_theme_notify_content)
        }
        val pictureStyle = NotificationCompat.BigPictureStyle().bigPicture(bitmap)

        val builder = NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setSmallIcon(R.mipmap.icon_round)
            setShowWhen(true)
            setContentTitle(localNotifyTitle)
            setContentText(localNotifyDescription)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon))
            //图片样式
            setStyle(pictureStyle)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            //优先级
            priority = NotificationCompat.PRIORITY_HIGH
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setVibrate(longArrayOf())
        }
        // The fixed NOTIFICATION_ID makes each new notification replace the previous one, so only
        // one is ever shown.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    class PermissionFragment : Fragment() {

        companion object {
            /**
             * The listener is shared static state that holds the callback of the request in
             * progress. Each wrapper resets it to a no-op after one call, so a stale result cannot
             * reach an old caller.
             */
            var listener: (Boolean) -> Unit = {}

            fun requestPermission(activity: Activity, block: (Boolean) -> Unit) {
                // A permission already granted returns true at once and no fragment is added.
                if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    block(true)
                } else {
                    listener = {
                        block(it)
                        listener = {}
                    }
                    val fragment = PermissionFragment()
                    if (activity is FragmentActivity) {
                        // The fragment has no view and is only a host for the permission launcher.
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state.
                        activity.supportFragmentManager.beginTransaction()
                            .add(fragment, "PermissionFragment")
                            .commitAllowingStateLoss()
                    } else {
                        // Only a FragmentActivity can host the fragment, so any other activity
                        // gets false right away.
                        block(false)
                    }
                }
            }

            const val PERMISSION = Manifest.permission.POST_NOTIFICATIONS
        }

        private var permissionLauncher: ActivityResultLauncher<String>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The launcher is registered in onCreate, because registration must happen before the
            // fragment is started.
            permissionLauncher =
                registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                    listener.invoke(isGranted)
                    // After passing the answer on, the fragment removes itself, so it does not
                    // stay attached once the request is done.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss()
                }
            permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        override fun onDestroy() {
            super.onDestroy()
            // Unregistering releases the launcher's callback when the fragment is destroyed.
            permissionLauncher?.unregister()
        }
    }
}
