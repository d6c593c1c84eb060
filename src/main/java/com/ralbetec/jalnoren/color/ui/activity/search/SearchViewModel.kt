/*
 * Holds the search screen's state: the typed text, the submitted keyword, the result list and the
 * search history. UI events enter through dispatchIntents, which updates the keyword flows and
 * launches handleSearch in viewModelScope. handleSearch moves searchFlow from Loading to a list,
 * empty or error state, reports the outcome to analytics and records the keyword with the
 * repository. The history shown comes from the repository's flow, sorted newest first.
 * searchContentUIState chooses between the history panel and the result list based on whether a
 * submitted keyword is set.
 */
package com.ralbetec.jalnoren.color.ui.activity.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jalnoren.analytics.point.color.AioSearchUserPoint
import com.jalnoren.analytics.sharjah.point.SearchUserSharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.DebugKeys
import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.utils.KidsAppUtil
import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchHistoryItem
import com.ralbetec.jalnoren.color.ui.activity.search.state.HistoryUIState
import com.ralbetec.jalnoren.color.ui.activity.search.state.SearchContentUIState
import com.ralbetec.jalnoren.color.ui.activity.search.state.SearchListUIState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SearchViewModel(private val repository: SearchRepository) : ViewModel() {
    /**
     * Each view model built by this factory gets its own new SearchRepository; the unchecked cast
     * assumes modelClass is SearchViewModel.
     */
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(SearchRepository()) as T
        }
    }

    private val _inputKeyword = MutableStateFlow<SearchKeywordState>(SearchKeywordState.UserInput(""))
    val inputKeyword: StateFlow<SearchKeywordState> = _inputKeyword
    /**
     * The last submitted keyword, kept apart from the typed text so that editing the field alone
     * does not switch panels; RetrySearch reuses it.
     */
    private val searchKeyword = MutableStateFlow("")

    /**
     * Besides carrying results, Loading here makes dispatchIntents drop a new Search until the
     * running one finishes.
     */
    val searchFlow = MutableStateFlow<SearchListUIState>(SearchListUIState.None)

    val historyFlow: StateFlow<HistoryUIState> = repository.historyFlow.map {
        if (it.isEmpty()) {
            return@map HistoryUIState.Empty
        } else {
            // Newest first: entries with times 30 and 10 come out as 30, then 10.
            return@map HistoryUIState.History(it.sortedByDescending { it.time }.map { item ->
                SearchHistoryItem(
                    item.keyword,
                    item.time
                )
            })
        }
    }.stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = HistoryUIState.Empty)

    /**
     * An empty keyword shows history and any other value shows the list, so submitting "cat"
     * switches to the list and clearing the field switches back.
     */
    val searchContentUIState: StateFlow<SearchContentUIState> = searchKeyword.map {
        if (it.isEmpty()) {
            SearchContentUIState.HistoryState
        } else {
            SearchContentUIState.SearchListState
        }
    }.distinctUntilChanged().flowOn(Dispatchers.Main).stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = SearchContentUIState.HistoryState)

    /**
     * historyFlow is started eagerly, so the entries appear once loadHistory has filled the
     * repository.
     */
    init {
        viewModelScope.launch {
            repository.loadHistory()
        }
    }

    /**
     * Any exception from searchResult becomes an Error state with a parsed message. The finally
     * block records the keyword whether the search found results, found nothing or failed.
     */
    private suspend fun handleSearch(keyword: String) {
        searchFlow.value = SearchListUIState.Loading
        // Debug option in test mode: simulate a slow search
        if (KidsAppUtil.isAppTestMode() && AppGlobal.get(DebugKeys.SearchTimeDelay)) {
            // This five-second pause only happens when test mode and the debug flag are both on.
            delay(5000L)
        }
        Regex("\\d{6}").matches(keyword)
        try {
            val list = repository.searchResult(keyword)
            if (list.isEmpty()) {
                searchFlow.value = SearchListUIState.Empty
                AioSearchUserPoint.onSearchResult("无结果")
                SearchUserSharjahPoint.action("搜索提交", keyword,keyword,"无结果")
            } else {
                searchFlow.value = SearchListUIState.SearchList(list)
                AioSearchUserPoint.onSearchResult("结果展示")
                SearchUserSharjahPoint.action("搜索提交", keyword,keyword,"正常展示")
            }
        } catch (e: Exception) {
            searchFlow.value = SearchListUIState.Error(ApiExceptionHandler.parseErrorString(e))
            AioSearchUserPoint.onSearchResult("网络异常")
            SearchUserSharjahPoint.action("搜索提交", keyword,keyword,"网络异常")
        } finally {
            repository.onSearch(keyword)
        }
    }

    fun dispatchIntents(intent: SearchIntents) {
        if (intent is SearchIntents.KeyWorkChanged) {
            // Only an emptied field resets searchKeyword. A non-empty edit leaves the submitted
            // keyword and the current panel as they are until Search is dispatched.
            if (intent.keyword.isNullOrEmpty()) {
                searchKeyword.value = intent.keyword?.toString() ?: ""
            }
            _inputKeyword.value = SearchKeywordState.UserInput(intent.keyword?.toString() ?: "")
        } else if (intent is SearchIntents.CleanHistory) {
            repository.cleanHistory()
        } else if (intent is SearchIntents.Search) {
            // An empty submission is ignored, and so is a Search dispatched while the previous one
            // is still Loading.
            if (intent.keyword.isEmpty()) return
            if (searchFlow.value is SearchListUIState.Loading) return
            AioSearchUserPoint.keywordSubmit()
            // SelectInput, unlike the UserInput set by KeyWorkChanged, marks text that was set by
            // a submission.
            _inputKeyword.value = SearchKeywordState.SelectInput(intent.keyword)
            searchKeyword.value = intent.keyword
            viewModelScope.launch {
                handleSearch(intent.keyword)
            }
        } else if (intent is SearchIntents.RetrySearch) {
            // Repeats the last submitted keyword. It does nothing before any search and, unlike
            // Search, does not check for Loading.
            if (searchKeyword.value.isEmpty()) return
            viewModelScope.launch {
                handleSearch(searchKeyword.value)
            }
        }
    }

}
