package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.plugin.color.databinding.ColorViewLoadMoreBinding

/**
 * 描述: 加载更多底部的自定义ViewHolder
 */
class LoadMoreViewHolder(val binding: ColorViewLoadMoreBinding): RecyclerView.ViewHolder(binding.root) {
}
