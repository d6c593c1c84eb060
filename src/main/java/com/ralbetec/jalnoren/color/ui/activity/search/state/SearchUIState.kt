/*
 * Three sealed hierarchies describe the search page. One says which panel is shown, one says what
 * the history panel holds, and one tracks the result list from None through Loading to Empty, a
 * list of users, or an error whose message may be null.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.state

import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchHistoryItem
import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchUserItem

/** 搜索历史的状态 */
sealed class HistoryUIState {
    object Empty : HistoryUIState()
    data class History(val data: List<SearchHistoryItem>) : HistoryUIState()
}

/** 搜索页内容：显示历史还是搜索结果 */
sealed class SearchContentUIState {
    object HistoryState : SearchContentUIState()
    object SearchListState : SearchContentUIState()
}

/** 搜索结果列表的状态 */
sealed class SearchListUIState {
    object None : SearchListUIState()
    object Loading : SearchListUIState()
    object Empty : SearchListUIState()
    data class SearchList(val data: List<SearchUserItem>) : SearchListUIState()
    data class Error(val message: String?) : SearchListUIState()
}
