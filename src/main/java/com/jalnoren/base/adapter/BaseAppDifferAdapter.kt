package com.jalnoren.base.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseDifferAdapter

/**
 * App base of the list adapters that diff their items (BRVAH 4 BaseDifferAdapter).
 */
abstract class BaseAppDifferAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    items: List<T> = emptyList()
) : BaseDifferAdapter<T, VH>(diffCallback, items)
