/*
 * A search history entry: a text and a time, defaulting to empty and zero.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.adapter

class SearchHistoryItem(
    val history: String = "",
    val time: Long = 0
)
