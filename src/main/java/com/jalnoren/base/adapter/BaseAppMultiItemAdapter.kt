package com.jalnoren.base.adapter

import com.chad.library.adapter4.BaseMultiItemAdapter

/**
 * App base of the lists with several item types (BRVAH 4 BaseMultiItemAdapter).
 */
abstract class BaseAppMultiItemAdapter<T : Any>(items: List<T> = emptyList()) : BaseMultiItemAdapter<T>(items)
