/*
 * Callable retry handler that reruns the initial follow-works load through the given fragment's
 * view model.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

/**
 * 重新加载关注作品。
 */
internal class RetryInitLoadAction(private val fragment: FollowContentFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.mainViewModel.loadFollowCreationsInitData()
    }
}
