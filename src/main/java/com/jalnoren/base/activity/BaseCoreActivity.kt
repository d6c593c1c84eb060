/*
 * Gives activities one shared startup path. onCreate may run the global app setup on the main
 * thread, turns on edge-to-edge drawing through a lazily created insets helper, sends volume keys
 * to the music stream, keeps the screen on and applies a UI size adjustment. The same helper then
 * receives window attach and focus events. Key events pass through an overridable hook before
 * normal dispatch, and activity results are passed on to every registered result module.
 */
package com.jalnoren.base.activity

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.helper.BBHelper
import com.jalnoren.service.api.arouter.ARouteModuleManager
import com.jalnoren.utils.KidsUIUtil

/**
 * Activity 基类
 */
abstract class BaseCoreActivity : AppCompatActivity() {

    /**
     * 处理 Activity WindowInsets 相关的事件
     * @see WindowInsetsOwner
     */
    protected val windowInsetsOwner by lazy {
        WindowInsetsOwner(this)
    }

    /**
     * 设置是否支持同步初始化
     */
    protected open fun supportSyncInit(): Boolean {
        // Defaults to true, so a subclass that does not override this runs BBHelper.initApp on the
        // main thread inside onCreate. BaseInitActivity returns false and queues the same call as
        // a task instead.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 是否支持同步初始化
        if (supportSyncInit()) {
            // 直接调用 BBHelper.initApp 进行初始化
            BBHelper.initApp(AudioManager.STREAM_MUSIC)
        }
        // The helper is first used here, so it already exists when onAttachedToWindow and
        // onWindowFocusChanged call it.
        windowInsetsOwner.enableEdgeToEdge()
        volumeControlStream = AudioManager.STREAM_MUSIC
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KidsUIUtil.setUiSizeWithOrientation(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        windowInsetsOwner.onAttachedWindow()
    }

    open fun registerOrientationEventListener(): Boolean {
        return false
    }

    @Deprecated(
        message = "FragmentActivity onActivityResult is deprecated",
        replaceWith = ReplaceWith("super.onActivityResult(requestCode, resultCode, data)",
            "androidx.appcompat.app.AppCompatActivity")
    )
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super, so the default dispatch happens first; each module receives this
        // activity, the raw codes and data, which may be null.
        ARouteModuleManager
            .get()
            .activityResultModules
            .forEach { service ->
                service.onActivityResult(this, requestCode, resultCode, data)
            }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // 统一拦截按键事件
        return if (onInterceptKeyEvent(event)) {
            // Returning true consumes the event, so super.dispatchKeyEvent and the views never see
            // it.
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * 拦截按键事件列表
     *
     * @param event KeyEvent
     * @return true: 拦截事件，不再执行后续操作；false: 不拦截事件，继续执行后续操作
     */
    protected open fun onInterceptKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowInsetsOwner.onWindowFocusChanged(hasFocus)
    }
}
