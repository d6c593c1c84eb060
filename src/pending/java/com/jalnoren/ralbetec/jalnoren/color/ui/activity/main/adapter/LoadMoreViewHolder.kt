package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.plugin.color.databinding.ColorViewLoadMoreBinding

/**
 * 加载更多项的 ViewHolder
 */
class LoadMoreViewHolder(val binding: ColorViewLoadMoreBinding) :
    RecyclerView.ViewHolder(binding.root)
