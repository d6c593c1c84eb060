/*
 * Reflects a follow-state Boolean flow on the follow button: each emitted value swaps ivFollow's
 * image, with true giving the un-follow drawable and false giving the follow drawable.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityPersionalBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * 关注图标状态收集器
 */
internal class FollowIconCollector(
    private val binding: ColorActivityPersionalBinding
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        setFollowIcon(value)
    }

    /**
     * 设置关注图标
     */
    private suspend fun setFollowIcon(result: Boolean) {
        binding.ivFollow.setImageResource(if (result) R.drawable.color_ic_btn_un_follow else R.drawable.color_ic_btn_follow)
    }
}
