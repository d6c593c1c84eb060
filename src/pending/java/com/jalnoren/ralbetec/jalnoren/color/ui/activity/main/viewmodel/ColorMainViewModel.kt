/*
 * Holds the color main screen's UI state by turning repository flows into LiveData and
 * pre-creating theme view holders. Each observe method launches a collector in viewModelScope that
 * maps CommunityResult values to screen states. observeMessages and observeThemeClassify both
 * write messageState, and observeMessages writes the EmptyState that makes a later
 * observeLoadState return without collecting, so call order matters. A successful message result
 * also triggers fetchMessage, which fills messageResponseLiveData. Instances come from getInstance
 * through the private factory.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.viewmodel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.jalnoren.ralbetec.jalnoren.color.data.item.ClassifyItem
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem
import com.jalnoren.ralbetec.jalnoren.color.data.item.MessageDataItem
import com.jalnoren.ralbetec.jalnoren.color.repository.ThemeRepository
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.CustomRecycledViewPool
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.ThemeViewHolder
import com.jalnoren.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import com.jalnoren.utils.NetworkUtils
import com.jalnoren.utils.ToastUtils
import com.ralbetec.android.base.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import community.CommunityResult
import state.ColorStateIdle
import state.ColorStateManager
import state.CommunityItemsState
import state.CommunityLoadState
import state.CompleteState
import state.EmptyState
import state.ErrorState
import state.IdleState
import state.ItemsData
import state.ItemsLoading
import state.ItemsSuccess
import state.LoadingFlag
import state.LoadingState

class ColorMainViewModel : ViewModel() {

    companion object {
        /**
         * ViewModelProvider returns the instance already stored for this owner, so the factory
         * constructs a new one only on the first request per owner store.
         */
        @JvmStatic
        fun getInstance(owner: ViewModelStoreOwner): ColorMainViewModel =
            ViewModelProvider(owner, ViewModelFactory()).get(ColorMainViewModel::class.java)
    }

    /**
     * Each ViewModel owns its own repository, which supplies every flow and request used below.
     */
    private val repository = ThemeRepository()

    // 主题classify
    val themeClassifyLiveData = MutableLiveData<ColorThemeClassifyItem>()

    val positionLiveData = MutableLiveData<Int>()

    val loadStateLiveData = MutableLiveData<ColorStateManager>(ColorStateIdle)

    /**
     * Starts at -1 until setSelectedIndex writes a real index.
     */
    val selectedIndexLiveData = MutableLiveData(-1)

    val themeListLiveData = MutableLiveData<List<ClassifyItem>>()

    val selectedIds = hashSetOf<String>()

    val loadedIds = hashSetOf<String>()

    /**
     * Starts as ItemsLoading so observers see a loading state before the first flow emission.
     */
    val messageState = MutableLiveData<CommunityItemsState<MessageDataItem>>(ItemsLoading)

    val messageResultLiveData =
        MutableLiveData<CommunityLoadState<MessageDataItem>>()

    // 主题列表RecycledViewPool
    val recycledViewPool = CustomRecycledViewPool().apply {
        // Only view type 0 is capped at 40; prefillRecycledViews creates holders of type 0 to fill
        // this slot.
        setMaxRecycledViews(0, 40)
    }

    val messageRecycledViewPool = CustomRecycledViewPool().apply {
        setMaxRecycledViews(0, 40)
    }

    val messageResponseLiveData = MutableLiveData<MessageNewResp>()

    fun setSelectedIndex(index: Int) {
        // Assigning value directly requires the main thread; LiveData rejects it from other
        // threads.
        selectedIndexLiveData.value = index
    }

    suspend fun fetchMessage(refreshClientApi: Boolean = false) {
        // A null response leaves the previous messageResponseLiveData value unchanged.
        val msgNewResp = repository.requestMessage(refreshClientApi)
        if (msgNewResp != null) {
            messageResponseLiveData.value = msgNewResp
        }
    }

    fun observeMessages() = viewModelScope.launch {
        repository.messageFlow().collect { result ->
            when (result) {
                is CommunityResult.Loading -> {
                    messageState.value = ItemsLoading
                }

                is CommunityResult.Empty -> {
                    messageState.value = IdleState
                    messageResultLiveData.value = EmptyState
                }

                is CommunityResult.ResultSuccess -> {
                    messageState.value = ItemsData(result.data, result.hasMore)
                    // fetchMessage suspends inside collect, so the next emission is not handled
                    // until this request returns.
                    fetchMessage(true)
                }

                is CommunityResult.Error -> {
                    // Offline errors show the network message; online errors show the throwable's
                    // message, or the server error text when that is null. Either way messageState
                    // drops to IdleState.
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastUtils.showToastRes(R.string.mvp_net_error)
                    } else {
                        val message =
                            result.throwable.message ?: AppContext.context.getString(R.string.common_server_error)
                        ToastUtils.showToast(message)
                    }
                    messageState.value = IdleState
                }

                else -> {}
            }
        }
    }

    fun observeLoadState() = viewModelScope.launch {
        // The EmptyState check happens once at launch; an EmptyState set later does not stop this
        // collector.
        if (messageResultLiveData.value is EmptyState) return@launch
        repository.loadStateFlow().collect { result ->
            when (result) {
                is CommunityResult.Loading -> {
                    messageResultLiveData.value = LoadingState
                }

                is CommunityResult.Empty -> {
                    messageResultLiveData.value = EmptyState
                    ToastUtils.showEmptyToast(R.string.color_message_empty)
                }

                is CommunityResult.ResultSuccess -> {
                    messageResultLiveData.value = ItemsSuccess(result.data)
                }

                is CommunityResult.Error -> {
                    messageResultLiveData.value = ErrorState(result.throwable)
                    // showToast true shows the throwable's message or the server error fallback;
                    // false always shows the network error text.
                    if (result.showToast) {
                        val message =
                            result.throwable.message ?: AppContext.context.getString(R.string.common_server_error)
                        ToastUtils.showToast(message)
                    } else {
                        ToastUtils.showToastRes(R.string.mvp_net_error)
                    }
                }

                else -> {
                    // Any result type not matched above is reported as CompleteState.
                    messageResultLiveData.value = CompleteState
                }
            }
        }
    }

    fun observeThemeClassify() = viewModelScope.launch {
        repository.messageStateFlow().collect { result ->
            when (result) {
                is CommunityResult.Loading -> {
                    // Loading sets the flag, success publishes items, and every other result,
                    // Empty and Error included, clears the flag.
                    messageState.value = LoadingFlag(true)
                }

                is CommunityResult.ResultSuccess -> {
                    messageState.value = ItemsData(result.data, result.hasMore)
                }

                else -> {
                    messageState.value = LoadingFlag(false)
                }
            }
        }
    }

    /**
     * 预先创建一些 ViewHolder 并预存到 RecycledViewPool
     *
     * @param context Context
     */
    suspend fun prefillRecycledViews(context: Context) {
        // Views must be inflated on the main thread, so the whole prefill runs there.
        withContext(Dispatchers.Main) {
            // Skips when more than 5 type-0 holders are cached: with 6 it does nothing; with 5 it
            // adds 10 more, and any beyond the cap of 40 are discarded by the pool.
            if (recycledViewPool.getRecycledViewCount(0) > 5) return@withContext
            val wishResourceAdapter = ThemeAdapter()
            // A throwaway parent with the same staggered column layout gives inflated items proper
            // layout params for that grid.
            val tempRecyclerView = RecyclerView(context)
            tempRecyclerView.layoutManager =
                StaggeredGridLayoutManager(MainThemeListHelper.getColumnCount(), StaggeredGridLayoutManager.VERTICAL)
            repeat(10) {
                val viewHolder = createThemeViewHolder(wishResourceAdapter, tempRecyclerView)
                // Each holder was created with view type 0, so it lands in the pool slot capped at
                // 40.
                recycledViewPool.putRecycledView(viewHolder)
            }
        }
    }

    /**
     * The continuation resumes at once, so the holder is built synchronously on the caller's
     * thread and is marked highlighted before pooling.
     */
    private suspend fun createThemeViewHolder(adapter: ThemeAdapter, parent: ViewGroup): ThemeViewHolder =
        suspendCancellableCoroutine { continuation ->
            continuation.resume(adapter.createViewHolder(parent, 0).apply {
                setHighlighted(true)
            })
        }

    private class ThemeAdapter : RecyclerView.Adapter<ThemeViewHolder>() {
        lateinit var layoutInflater: LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
            // The inflater is taken from the first parent's context and reused for every later
            // holder.
            if (!::layoutInflater.isInitialized) layoutInflater = LayoutInflater.from(parent.context)
            return ThemeViewHolder(layoutInflater.inflate(R.layout.color_item_main_theme, parent, false)).also { viewHolder ->
                MainThemeListHelper.addThemeTitleView(viewHolder)
            }
        }

        /**
         * Zero items: this adapter exists only to create holders and never binds any.
         */
        override fun getItemCount(): Int = 0

        override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {}
    }

    private class ViewModelFactory : ViewModelProvider.Factory {

        /**
         * modelClass is ignored and a ColorMainViewModel is always returned; the unchecked cast
         * holds because getInstance only requests that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return ColorMainViewModel() as T
        }
    }
}
