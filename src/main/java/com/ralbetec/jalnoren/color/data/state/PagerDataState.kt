/*
 * Models a paged list's states: none, loading, empty, an error with a network flag, or items
 * either loaded with cache and more-data flags or held in memory.
 */
package com.ralbetec.jalnoren.color.data.state

/**
 * The out T makes the Nothing-typed states usable as a state for any item type.
 */
sealed interface PagerDataState<out T> {

    data object None : PagerDataState<Nothing>

    data object Loading : PagerDataState<Nothing>

    /**
     * 空
     */
    data object Empty : PagerDataState<Nothing>

    /**
     * 错误
     */
    data class Error(val e: Throwable, val hasNet: Boolean = false) : PagerDataState<Nothing>

    /**
     * 数据
     */
    data class Data<T>(val data: List<T>, val isCache: Boolean = false, val hasMoreData: Boolean = false) : PagerDataState<T>

    /**
     * 那边内存的数据
     */
    data class MemoryData<T>(val data: List<T>) : PagerDataState<T>

}
