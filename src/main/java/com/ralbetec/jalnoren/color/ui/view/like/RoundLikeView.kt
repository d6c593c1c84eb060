/*
 * A round like button whose setLike goes through setDetailLike with isClick left at true, so every
 * like plays the detail animation and the like sound. setLikeCount formats the count through
 * CommunityHelper, and isLike reads back the icon's selected flag.
 */
package com.ralbetec.jalnoren.color.ui.view.like

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.databinding.ColorViewRoundLikeBinding
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.superdo.magina.autolayout.widget.AutoFrameLayout

class RoundLikeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    private val binding = ColorViewRoundLikeBinding.inflate(LayoutInflater.from(context), this)

    fun setLike(isLike: Boolean) {
        binding.run {
            ivLike.setDetailLike(isLike)
        }
    }

    fun setLikeCount(count: Long) {
        binding.run {
            tvLikeCount.text = CommunityHelper.getCommunityLikeCountString(count)
        }
    }

    val isLike
        get() = binding.ivLike.isSelected
}
