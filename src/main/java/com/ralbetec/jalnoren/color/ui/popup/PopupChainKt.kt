/*
 * Runs a queue of popup steps one at a time inside the owner's lifecycle coroutine scope. Steps
 * are added with addChain, either as PopupBuilder subclasses or as a launch lambda paired with a
 * suspend condition. start checks each step's condition in order and shows the steps that pass. It
 * stops early when a shown step's dismissInterrupt returns true. XPopupBuilder suspends until its
 * popup is dismissed, so the next step waits for the previous popup to close.
 */
package com.ralbetec.jalnoren.color.ui.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalnoren.plugin.xpopup.core.PopupCallBack
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * PopupChain 扩展，增加协程支持
 */
class PopupChainKt(private val owner: LifecycleOwner) : LifecycleEventObserver {
    /**
     * Shared by addChain and the coroutine in start; steps are removed as they are processed.
     */
    private val popupBuilders = mutableListOf<PopupBuilder>()


    init {
        // 生命周期监听
        owner.lifecycle.addObserver(this)
    }

    fun addChain(popupBuilder: PopupBuilder): PopupChainKt {
        popupBuilders.add(popupBuilder)
        return this
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Only unregisters the observer; lifecycleScope cancels a running start coroutine on
            // destroy.
            owner.lifecycle.removeObserver(this)
        }
    }

    fun start() {
        owner.lifecycleScope.launch {
            val iterator = popupBuilders.iterator()
            while (iterator.hasNext()) {
                val popupBuilder = iterator.next()
                try {
                    val conditionResult = popupBuilder.condition()
                    if (conditionResult.condition) {
                        popupBuilder.show(conditionResult)
                        // Consulted only after a step was shown, so a step whose condition is
                        // false never ends the chain.
                        if (popupBuilder.dismissInterrupt()) {
                            break
                        }
                    }
                } finally {
                    // Runs even when condition or show throws or the coroutine is cancelled, so
                    // that step is never run again by a later start.
                    iterator.remove()
                }
            }
            // After a break, discards the steps that were skipped.
            popupBuilders.clear()
        }
    }

    /**
     * 添加链操作
     *
     * @param launch 启动操作
     * @param condition 条件
     */
    fun addChain(launch: () -> Unit, condition: suspend () -> ConditionResult): PopupChainKt {
        popupBuilders.add(object : PopupBuilder() {
            override suspend fun condition(): ConditionResult {
                return condition.invoke()
            }

            override suspend fun show(result: ConditionResult) {
                // launch does not suspend, so the next step is checked right away without waiting
                // for anything to close.
                launch.invoke()
            }
        })
        return this
    }

    /**
     * 条件结果，扩展字段
     */
    data class ConditionResult(val condition: Boolean, val extra: Any? = null)

    /**
     * 弹窗提示适配器
     */
    abstract class PopupBuilder {
        /**
         * 当前提示是否应该结束后续提示
         */
        open suspend fun dismissInterrupt(): Boolean {
            return false
        }

        /**
         * 满足显示条件
         */
        abstract suspend fun condition(): ConditionResult

        /**
         * 提示具体显示
         */
        abstract suspend fun show(result: ConditionResult)
    }

    /**
     * XPopup 提示
     */
    abstract class XPopupBuilder: PopupBuilder() {
        abstract fun createXPopup(result: ConditionResult): BaseXPopup?

        override suspend fun show(result: ConditionResult) {
            // With no popup the step finishes at once, and dismissInterrupt is still checked.
            val baseXPopup = createXPopup(result) ?: return
            suspendCancellableCoroutine<Unit> { continuation ->
                @Suppress("UNCHECKED_CAST")
                val preCallback = baseXPopup.callBack as PopupCallBack<BaseXPopup>?
                baseXPopup.callBack = object : PopupCallBack<BaseXPopup> {

                    override fun onShow(popup: BaseXPopup?) {
                        preCallback?.onShow(popup)
                    }

                    override fun onDismiss(popup: BaseXPopup?) {
                        preCallback?.onDismiss(popup)
                        baseXPopup.callBack = null
                        // Resuming lets start move on to the next step.
                        continuation.resume(Unit)
                    }

                }
                baseXPopup.show()
            }
        }
    }
}
