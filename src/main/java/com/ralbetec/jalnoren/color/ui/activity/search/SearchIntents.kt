/*
 * Closed set of search actions; keyword changes carry a nullable CharSequence, while searches
 * require a non-null String.
 */
package com.ralbetec.jalnoren.color.ui.activity.search

sealed class SearchIntents {
    data object CleanHistory : SearchIntents()

    data class KeyWorkChanged(val keyword: CharSequence?) : SearchIntents()

    data object RetrySearch : SearchIntents()

    data class Search(
        val keyword: String,
    ) : SearchIntents()
}
