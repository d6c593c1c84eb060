/*
 * A rounded like control inflated from its binding that hands out its background, like icon and
 * count text for callers to drive directly, for example through the KidsImageView like extensions.
 * isLike reads the icon's selected flag, so it reflects whatever was last set.
 */
package com.ralbetec.jalnoren.color.ui.view.like

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.plugin.color.databinding.ColorViewMainRoundLikeBinding
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.superdo.magina.autolayout.widget.AutoFrameLayout

class MainRoundLikeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    private val binding = ColorViewMainRoundLikeBinding.inflate(LayoutInflater.from(context), this)

    fun getIvBg(): ImageView = binding.ivBg

    fun getIvLike(): KidsImageView = binding.ivLike

    fun getTvNum(): TextView = binding.tvLikeCount

    val isLike
        get() = binding.ivLike.isSelected
}
