/*
 * Manages window insets for one BaseCoreActivity. It turns on edge-to-edge layout and reduces each
 * inset dispatch to a safe cutout Insets value. That value goes first to plain callback listeners
 * and then into a LiveData. The owner watches the activity lifecycle from construction and stores
 * itself on the decor view at ON_CREATE so `of` can find it; it hides system bars on resume, on
 * focus and whenever a dispatch reports them visible. After the first non-zero safe inset, it
 * listens to the physical device angle while resumed and resizes the UI when the app orientation
 * changes. On one device and API combination it also forwards system gesture insets.
 */
package com.jalnoren.base.activity.owner

import android.app.Activity
import android.os.Build
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.MainThread
import androidx.core.graphics.Insets
import androidx.core.view.DisplayCutoutCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.jalnoren.R
import com.jalnoren.base.activity.BaseCoreActivity
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.log.ILog
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.thread.KidsThreadUtil
import com.blankj.utilcode.util.DeviceUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 这里接管window的insets
 */
class WindowInsetsOwner(
    private val activity: BaseCoreActivity,
) : LifecycleEventObserver, OnApplyWindowInsetsListener, ILog {
    // 刘海龙眼
    private var hasCutMode: Boolean = false

    /**
     * Starts as UNKNOWN and changes only inside the orientation listener, so the first recognised
     * reading always counts as a change.
     */
    @AppOrientation
    internal var currentAppOrientation: Int = APP_ORIENTATION_UNKNOWN
    /**
     * Assigned only when the sensor can detect orientation, and cleared again on pause.
     */
    private var orientationEventListener: OrientationEventListener? = null
    private var rotation = -1
    /**
     * Starts at NONE, so a later all-zero result is never reported; it is the baseline for change
     * detection in onApplyWindowInsets and the source for windowInsets.
     */
    private val windowInsetsLiveData = MutableLiveData<Insets>(Insets.NONE)
    /**
     * Updated only when compatGestureWithPixel is true; otherwise it stays NONE.
     */
    private val windowGestureLiveData = MutableLiveData<Insets>(Insets.NONE)
    /**
     * Called synchronously before the LiveData is set, so callers hear of a change before LiveData
     * observers do; cleared at ON_DESTROY.
     */
    private val windowInsetUpdateListeners = mutableListOf<(Insets) -> Unit>()
    private val windowGestureInsetUpdateListeners = mutableListOf<(Insets) -> Unit>()
    private var displayCutout: DisplayCutoutCompat? = null

    /**
     * The `!!` makes the first use throw if no controller is returned; lazy defers this until the
     * window exists.
     */
    private val controller: WindowInsetsControllerCompat by lazy {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)!!
    }

    /**
     * Returns a Surface.ROTATION_* constant for the display, which is not the same as the sensor
     * angle the listener receives.
     */
    internal fun getRotation(): Int {
        return activity.windowManager.defaultDisplay.rotation
    }

    /**
     * 方向改变后，按新方向更新UI尺寸
     */
    internal fun onAppOrientationChanged() {
        log("onAppOrientationChanged: %s", currentAppOrientation)
        KidsUIUtil.setUiSizeWithOrientation(activity)
    }

    init {
        // LifecycleRegistry replays missed events up to the current state, so an owner built late
        // still receives ON_CREATE and ON_RESUME.
        activity.lifecycle.addObserver(this)
    }

    private fun register() {
        // Both gates must pass: a cutout inset must have been seen, and the activity must opt in.
        // It runs from ON_RESUME, or from onApplyWindowInsets if the cutout first appears while
        // resumed.
        if (hasCutMode && activity.registerOrientationEventListener()) {
            KidsThreadUtil.runOnSubLoop {
                rotation = getRotation()
                val listener = object : OrientationEventListener(activity) {
                    override fun onOrientationChanged(orientation: Int) {
                        // Reported when the device lies flat; the current orientation is kept.
                        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                            return
                        }

                        val lastOrientation = currentAppOrientation

                        // The angle windows leave dead zones (for example 20–69), where the state
                        // is held. The display rotation must agree with the angle: 80° with
                        // ROTATION_270 becomes APP_ORIENTATION_90, but 80° while the display is
                        // still at ROTATION_0 changes nothing, and a later reading retries.
                        when (orientation) {
                            in (341..360), in (0 until 20) -> {
                                // 正向竖屏
                                if (currentAppOrientation == APP_ORIENTATION_0) {
                                    return
                                }
                                when (getRotation()) {
                                    Surface.ROTATION_0 -> {
                                        currentAppOrientation = APP_ORIENTATION_0
                                        log("方向改变，正向竖屏")
                                    }

                                    else -> {}
                                }
                            }
                            in (70 until 111) -> {
                                // 反向横屏
                                if (currentAppOrientation == APP_ORIENTATION_90) {
                                    return
                                }
                                when (getRotation()) {
                                    Surface.ROTATION_270 -> {
                                        currentAppOrientation = APP_ORIENTATION_90
                                        log("方向改变，反向横屏")
                                    }

                                    else -> {}
                                }
                            }

                            in (160 until 201) -> {
                                // 反向竖屏
                                if (currentAppOrientation == APP_ORIENTATION_180) {
                                    return
                                }
                                when (getRotation()) {
                                    Surface.ROTATION_180 -> {
                                        currentAppOrientation = APP_ORIENTATION_180
                                        log("方向改变，反向竖屏")
                                    }

                                    else -> {}
                                }
                            }

                            in (250 until 291) -> {
                                // 正向横屏
                                if (currentAppOrientation == APP_ORIENTATION_270) {
                                    return
                                }
                                when (getRotation()) {
                                    Surface.ROTATION_90 -> {
                                        currentAppOrientation = APP_ORIENTATION_270
                                        log("方向改变，正向横屏")
                                    }

                                    else -> {}
                                }
                            }
                        }

                        // UI resizing happens only on a real transition, not on every sensor
                        // event.
                        if (lastOrientation != currentAppOrientation) {
                            onAppOrientationChanged()
                        }
                    }
                }

                // Without a suitable sensor the listener is dropped and never enabled, so the
                // field stays null.
                if (listener.canDetectOrientation()) {
                    listener.enable()
                    log("注册并启用监听屏幕翻转")
                    orientationEventListener = listener
                }
            }
        }
    }

    /**
     * Dispatched the same way as register, so disabling goes through the same runOnSubLoop call
     * that set the field.
     */
    private fun unRegister() {
        KidsThreadUtil.runOnSubLoop {
            orientationEventListener?.disable()
            orientationEventListener = null
        }
    }

    /**
     * LiveData delivers the latest insets when the owner becomes active, then each change.
     */
    @MainThread
    fun observe(owner: LifecycleOwner, observer: Observer<Insets>) {
        windowInsetsLiveData.observe(owner, observer)
    }

    @Suppress("DEPRECATION")
    fun enableEdgeToEdge() {
        log("enableEdgeToEdge")
        // Edge to edge: content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        NotchScreenUtil.openNotchSupport(activity)
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, this)
    }

    val windowInsets: Insets
        get() {
            // Falls back to NONE if the LiveData holds null.
            return windowInsetsLiveData.value ?: Insets.NONE
        }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // A dispatch with no insets returns early, so it neither updates values nor hides bars.
        if (!insets.hasInsets()) {
            return insets
        }

        displayCutout = insets.displayCutout

        // Without a cutout, only the top side is filled, from NotchScreenUtil: a notch size of 80
        // gives Insets(0, 80, 0, 0). With a cutout, all four sides come from its safe insets.
        val top = if (displayCutout != null) {
            displayCutout?.safeInsetTop
        } else {
            NotchScreenUtil.getNotchSize(activity)
        }
        val bottom = displayCutout?.safeInsetBottom ?: 0
        val left = displayCutout?.safeInsetLeft ?: 0
        val right = displayCutout?.safeInsetRight ?: 0

        val windowInsets = Insets.of(
            left,
            top ?: 0,
            right,
            bottom,
        )
        val lastWindowInsets = windowInsetsLiveData.value ?: Insets.NONE
        // Set once and never reset. If the activity is not yet resumed, the ON_RESUME call to
        // register covers it.
        if (!hasCutMode && windowInsets != Insets.NONE) {
            hasCutMode = true
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                register()
            }
        }
        log("onApplyWindowInsets: safeTop %s", top)
        // Value equality means repeated dispatches with the same cutout notify no one.
        if (windowInsets != lastWindowInsets) {
            log("onApplyWindowInsets: Insets变化 %s", windowInsets)

            // 立刻就通知刘海更改
            if (windowInsetUpdateListeners.isNotEmpty()) {
                windowInsetUpdateListeners.forEach {
                    it.invoke(windowInsets)
                }
            }
            windowInsetsLiveData.value = windowInsets
        }

        // compatGestureWithPixel is evaluated once per process, so this branch is fixed for the
        // app's lifetime.
        if (compatGestureWithPixel) {
            // Pixel5 兼容：同步系统手势区域
            val lastGestureWindowInsets = windowGestureLiveData.value ?: Insets.NONE
            val gestureWindowInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            if (gestureWindowInsets != lastGestureWindowInsets) {
                log("onApplyWindowInsets: gestureWindowInsets变化 %s", gestureWindowInsets)
                // 立刻就通知手势insets更改
                if (windowGestureInsetUpdateListeners.isNotEmpty()) {
                    windowGestureInsetUpdateListeners.forEach {
                        it.invoke(gestureWindowInsets)
                    }
                }
                windowGestureLiveData.value = gestureWindowInsets
            }
        }


        when {
            // Hides all system bars again whenever either bar is reported visible, which keeps the
            // window immersive after bars reappear.
            insets.isVisible(WindowInsetsCompat.Type.navigationBars()) || insets.isVisible(WindowInsetsCompat.Type.statusBars()) -> {
                log("onApplyWindowInsets: 状态栏可见，调用隐藏")
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }

            else -> {}
        }

        when {
            insets.isVisible(WindowInsetsCompat.Type.systemGestures()) -> {
                controller.show(WindowInsetsCompat.Type.systemGestures())
            }

            else -> {}
        }
        // Hands the original insets to the decor view's default handling, so normal inset
        // processing still takes place.
        return ViewCompat.onApplyWindowInsets(v, insets)
    }

    @Suppress("DEPRECATION")
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun onAttachedWindow() {
        NotchScreenUtil.updateCutModeHeight(activity)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // `of` returns null until this tag is set at ON_CREATE.
                activity.window.decorView.setTag(R.id.window_insets_owner, this)
            }
            Lifecycle.Event.ON_RESUME -> {
                // Sets a baseline on each resume; the orientation listener is re-armed here
                // because ON_PAUSE disabled it.
                controller.hide(
                    WindowInsetsCompat.Type.navigationBars()
                        .or(WindowInsetsCompat.Type.systemGestures()),
                )
                register()
            }
            Lifecycle.Event.ON_DESTROY -> {
                windowInsetUpdateListeners.clear()
            }
            Lifecycle.Event.ON_PAUSE -> {
                unRegister()
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Values index the app orientation, not Surface rotation: APP_ORIENTATION_90 is paired
         * with ROTATION_270, and APP_ORIENTATION_270 with ROTATION_90.
         */
        const val APP_ORIENTATION_0 = 0
        const val APP_ORIENTATION_90 = 1
        const val APP_ORIENTATION_180 = 2
        const val APP_ORIENTATION_270 = 3
        const val APP_ORIENTATION_UNKNOWN = -1

        val compatGestureWithPixel by lazy {
            // True only for the two named models with that manufacturer string on API 30
            // (Build.VERSION_CODES.R).
            DeviceUtils.getManufacturer() == "Google" &&
                    (DeviceUtils.getModel() == "Pixel5" || DeviceUtils.getModel() == "Pixel5a") &&
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.R
        }

        @JvmStatic
        fun hide(activity: Activity, types: Int) {
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)!!
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { _, insets ->
                if (insets.isVisible(types)) {
                    controller.hide(types)
                }
                WindowInsetsCompat.CONSUMED
            }
        }

        /**
         * top 为 0 时返回默认值，否则取 top 的一半
         */
        fun Insets.safeTopOrDefault(default: Int): Int {
            // For example, a top of 80 gives 40, and a top of 0 gives `default`.
            return if (this.top == 0) {
                default
            } else {
                this.top / 2
            }
        }

        @JvmStatic
        fun of(activity: Activity): WindowInsetsOwner? {
            // Returns null if no owner exists or if ON_CREATE has not yet run.
            return activity.window.decorView.getTag(R.id.window_insets_owner) as? WindowInsetsOwner
        }
    }

    @MainThread
    fun addWindowInsetsUpdateListener(listener: (Insets) -> Unit) {
        windowInsetUpdateListeners.add(listener)
        listener.invoke(windowInsets)
    }

    @MainThread
    fun removeWindowInsetsUpdateListener(listener: (Insets) -> Unit) {
        windowInsetUpdateListeners.remove(listener)
    }

    @MainThread
    fun addWindowGestureUpdateListener(listener: (Insets) -> Unit) {
        windowGestureInsetUpdateListeners.add(listener)
        // Receives the current gesture insets at once; this is NONE on devices where
        // compatGestureWithPixel is false.
        listener.invoke(windowGestureLiveData.value ?: Insets.NONE)
    }

    @MainThread
    fun removeWindowGestureUpdateListener(listener: (Insets) -> Unit) {
        windowGestureInsetUpdateListeners.remove(listener)
    }

    fun observeWithPixel5(owner: LifecycleOwner, observer: Observer<Insets>) {
        // On other devices no observer is attached and the call has no effect.
        if (compatGestureWithPixel) {
            windowGestureLiveData.observe(owner, observer)
        }
    }

    override fun mainTag(): KidsLogTag {
        return KidsLogTag.App_State
    }

    /**
     * Log subtag; it means "window insets".
     */
    override fun subTag(): String {
        return "窗口内嵌"
    }

    /**
     * Restricts currentAppOrientation to these constants at compile time; SOURCE retention keeps
     * it out of the compiled class.
     */
    @IntDef(
        APP_ORIENTATION_UNKNOWN,
        APP_ORIENTATION_0,
        APP_ORIENTATION_90,
        APP_ORIENTATION_180,
        APP_ORIENTATION_270,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class AppOrientation
}
