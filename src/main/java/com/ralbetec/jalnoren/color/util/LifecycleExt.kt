package com.ralbetec.jalnoren.color.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] each time the lifecycle reaches [state] and cancels it when it drops below;
 * the whole job ends with the lifecycle.
 */
fun Lifecycle.launchRepeatWhenLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit): Job =
    coroutineScope.launch { repeatOnLifecycle(state, block) }

@JvmName("launchRepeatWhenLifecycleOf")
fun launchRepeatWhenLifecycle(lifecycle: Lifecycle, state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit): Job =
    lifecycle.launchRepeatWhenLifecycle(state, block)
