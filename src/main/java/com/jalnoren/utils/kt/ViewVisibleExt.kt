/*
 * View visibility shortcuts: a Boolean property that maps to VISIBLE or GONE, where INVISIBLE
 * reads as false; an alias with its own Java names; and a function form of the view's coroutine
 * scope.
 */
package com.jalnoren.utils.kt

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * VISIBLE when true, GONE when false.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * Same as visible; Java callers see it as isVisibleView and setIsVisibleView.
 */
var View.isVisible: Boolean
    @JvmName("isVisibleView") get() = visible
    @JvmName("setIsVisibleView") set(value) {
        visible = value
    }

/**
 * Function form of [viewLifecycleScope].
 */
fun View.getViewLifecycleScope(): CoroutineScope = viewLifecycleScope
