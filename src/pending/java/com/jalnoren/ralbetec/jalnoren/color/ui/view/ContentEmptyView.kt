/*
 * Shows an empty-state picture and message in an inflated layout. Each show method loads one
 * drawable into ivEmpty through Glide and sets the matching string on tvEmpty, so calling the
 * other one replaces both.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewContentEmptyBinding
import com.bumptech.glide.Glide
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout

class ContentEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs) {

    /**
     * Inflated and attached to this view during construction, so both show methods can use it
     * right away.
     */
    val binding = ColorViewContentEmptyBinding.inflate(LayoutInflater.from(context), this, true)

    fun showMessageEmpty() {
        Glide.with(binding.ivEmpty)
            .load(R.drawable.color_img_message_empty)
            .into(binding.ivEmpty)
        binding.tvEmpty.setText(R.string.color_message_empty)
    }

    fun showCommunityEmpty() {
        Glide.with(binding.ivEmpty)
            .load(R.drawable.color_img_community_empty)
            .into(binding.ivEmpty)
        binding.tvEmpty.setText(R.string.color_community_empty)
    }
}
