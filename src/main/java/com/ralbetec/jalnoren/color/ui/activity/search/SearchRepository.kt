/*
 * Keeps recent search keywords in a state flow backed by shared preferences, and fetches user
 * search results. loadHistory fills the flow from storage; onSearch moves or adds a keyword at the
 * front, trims to ten and saves. onSearch starts from the flow's current value, so calling it
 * before loadHistory saves over the stored history.
 */
package com.ralbetec.jalnoren.color.ui.activity.search

import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.getAsync
import com.jalnoren.utils.sp.setAsync
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.data.SearchHistoryData
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchUserItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SearchRepository {

    private val _historyFlow = MutableStateFlow<List<SearchHistoryData>>(emptyList())
    val historyFlow: StateFlow<List<SearchHistoryData>>
        get() = _historyFlow


    suspend fun loadHistory() {
        val list = SpKeyColor.SearchHistory.getAsync<ArrayList<SearchHistoryData>>()
        if (list.isEmpty()) {
            _historyFlow.value = emptyList()
        } else {
            _historyFlow.value = list
        }
    }

    suspend fun onSearch(keyword: String) {
        val list = historyFlow.value.toMutableList()
        // A repeated keyword is removed and re-added at index 0 with a fresh time, so it appears
        // once, at the top.
        val index = list.indexOfFirst { it.keyword == keyword }
        val new = SearchHistoryData(
            keyword = keyword,
            time = System.currentTimeMillis(),
        )
        if (index != -1) {
            list.removeAt(index)
            list.add(0, new)
        } else {
            list.add(0, new)
        }
        // Keep only the 10 most recent keywords
        val result = if (list.size > 10) {
            // With 11 entries, indices 0 to 9 are kept and the oldest is dropped.
            list.subList(0, 10)
        } else {
            list
        }
        _historyFlow.value = result

        SpKeyColor.SearchHistory.setAsync(result)
    }


    fun cleanHistory() {
        _historyFlow.value = emptyList()
        SpKeyColor.SearchHistory.delete()
    }

    suspend fun searchResult(keyword: String): List<SearchUserItem> {
        // The request runs on the IO dispatcher, and each user is paired with the matched keyword.
        return withContext(Dispatchers.IO) {
            CommunityRequestManager.searchUserByKeyword(keyword).userInfos.map { SearchUserItem.of(it, keyword) }
        }
    }
}
