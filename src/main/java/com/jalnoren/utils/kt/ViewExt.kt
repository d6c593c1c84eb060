/*
 * View extensions for detaching a view, press-scale feedback, throttled click handlers (one of
 * them plays a click sound) and a one-shot global-layout callback. Each helper installs a listener
 * on the view, replacing any earlier touch or click listener. Throttling is delegated to
 * ClickUtils.isFastDoubleClick with the caller's interval.
 */
package com.jalnoren.utils.kt

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

// ──── View 扩展函数 ────

/** 从父容器中移除自身 */
internal fun View?.removeFromParent() {
    val view = this ?: return
    val parent = view.parent
    // Checking the parent's type skips parents that are not ViewGroups, such as a view root,
    // instead of casting blindly.
    if (parent is ViewGroup) {
        parent.removeView(view)
    }
}

@SuppressLint("ClickableViewAccessibility")
internal fun View.clickScale(scale: Float = 0.9f) {
    // On press the view animates to scale over 100 ms; on release or cancel it animates back to 1.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN  -> this.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(100)
                .start()
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> this.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(100)
                .start()
        }
        // Returning the view's own onTouchEvent result keeps normal touch handling, so click
        // listeners still fire.
        v.onTouchEvent(event)
    }
}

internal inline fun View.fastClickListener(intervalMils: Long = 800L, crossinline block: (View) -> Unit) {
    setOnClickListener {
        // A click that isFastDoubleClick flags within intervalMils (800 ms by default) is dropped.
        if (ClickUtils.isFastDoubleClick(it, intervalMils)) return@setOnClickListener
        block.invoke(it)
    }
}

internal inline fun View.soundClickListener(intervalMils: Long = 800L, crossinline block: (View) -> Unit) {
    setOnClickListener {
        if (ClickUtils.isFastDoubleClick(it, intervalMils)) return@setOnClickListener
        // The sound plays only for clicks that pass the throttle.
        SoundManager.getInstance().playClick()
        block.invoke(it)
    }
}

internal inline fun View.onceGlobalLayoutListener(crossinline block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before running block, so block runs once, on the first
            // layout pass after registration.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block.invoke()
        }
    })
}
