/*
 * Shows a full-screen list of messages whose content, loading spinner, empty view and
 * pull-to-refresh or load-more footer are all driven by two LiveData streams from
 * ColorMainViewModel. The popup is its own LifecycleOwner: it copies the host activity's lifecycle
 * events into a private registry, and both observers attached in initPopup are bound to that
 * registry. So they only receive values once the registry is started, and they are removed when
 * the popup is dismissed or the activity is destroyed. In initPopup, views are bound and
 * configured first, then both streams are observed and the initial load is requested; the activity
 * observer is attached last.
 */
package com.ralbetec.jalnoren.color.ui.popup.message

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupMessagePageBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.kt.setVisible
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.data.item.MessageDataItem
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreData
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshFooter
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshHeader
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.px

/**
 * 涂色消息列表弹框
 */
class MessagePagePopup(private val activity: FragmentActivity,private val mainViewModel: ColorMainViewModel) :
    BaseXPopup(activity), LifecycleOwner, LifecycleEventObserver {

    /**
     * Starts in INITIALIZED, so the LiveData observers stay inactive until activity events are
     * forwarded here.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        // Taps outside do not close the popup; the back button is the route initPopup wires to
        // dismiss.
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.TranslateAlphaFromRight)
    }

    override fun getLayoutId(): Int = R.layout.color_popup_message_page

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun onDismiss() {
        super.onDismiss()
        // Reaching DESTROYED makes LiveData drop both observers; removing the activity observer
        // stops later events from moving the registry again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        activity.lifecycle.removeObserver(this)
    }

    /**
     * Each host event is replayed one-to-one. ON_ANY falls into the empty branch. On ON_DESTROY
     * the popup also detaches from the source so it is not kept referenced.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val lifecycle = lifecycleRegistry
        when (event) {
            Lifecycle.Event.ON_CREATE -> lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            Lifecycle.Event.ON_START -> lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
            Lifecycle.Event.ON_RESUME -> lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            Lifecycle.Event.ON_PAUSE -> lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            Lifecycle.Event.ON_STOP -> lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            Lifecycle.Event.ON_DESTROY -> {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

    /**
     * Including hashCode gives each instance a distinct key.
     */
    override fun popupKey(): String = "消息列表@${this.hashCode()}"

    private fun ColorPopupMessagePageBinding.scrollListToTop() {
        rvMessages.scrollToPosition(0)
    }

    private val messageAdapter: MessageAdapter = MessageAdapter()

    /**
     * Built once, on the first empty state, and reused for every later empty state.
     */
    private val adapterEmptyView: View by lazy {
        ContentEmptyView(context).also { view ->
            view.showMessageContentEmpty()
        }
    }

    private fun showEmptyStateView() {
        messageAdapter.stateView = adapterEmptyView
    }

    override fun initPopup(popupView: BaseXPopupView) {
        val contentLayout = getView<ViewGroup>(R.id.popup_content_layout)
        val binding = ColorPopupMessagePageBinding.bind(contentLayout)
        binding.flPageBack.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800)) {
                return@setOnClickListener
            }
            dismiss()
        }
        // The binding field may be null, so the margin is only applied when it exists. The margin
        // is half the notch height, e.g. an 80 px notch gives 40 px.
        val spParams = binding.spTop?.layoutParams as? ViewGroup.MarginLayoutParams
        if (spParams != null) {
            spParams.topMargin = NotchScreenUtil.getNotchSize(context) / 2
            binding.spTop.layoutParams = spParams
        }

        binding.rvMessages.apply {
            adapter = messageAdapter
            layoutManager = LinearLayoutManager(context)
        }
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable

        binding.refreshLayout.run {
            // Both gestures start disabled; the list-state observer enables refresh when not
            // loading and load-more when more data exists.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setRefreshHeader(SwiperRefreshHeader(context), FrameLayout.LayoutParams.MATCH_PARENT, 80.px)
            setOnRefreshListener {
                mainViewModel.refreshMessageData()
            }
            setOnLoadMoreListener {
                mainViewModel.loadMoreMessageData()
            }
            setRefreshFooter(SwiperRefreshFooter(context))
        }

        // 观察UI状态流
        mainViewModel.messageListUiState.observe(this@MessagePagePopup) { uiState ->
            // 控制加载中视图的显示/隐藏
            binding.loadingView.setVisible(uiState is ListLoadingState)
            // 加载中时列表不允许触发下拉刷新
            binding.refreshLayout.setEnableRefresh(uiState !is ListLoadingState)

            when (uiState) {
                // 空状态处理
                is ListEmptyState -> {
                    // The empty view is attached in the commit callback, so it only appears after
                    // the old items are gone.
                    messageAdapter.submitList(emptyList<MessageDataItem>()) {
                        showEmptyStateView()
                    }
                    binding.refreshLayout.setEnableLoadMore(false)
                }

                // 数据状态处理
                is ListDataState -> {
                    // Clears any empty view left from an earlier empty state before real items are
                    // shown.
                    messageAdapter.stateView = null
                    // Ends a pull-to-refresh that produced this data.
                    binding.refreshLayout.finishRefresh()
                    // Scrolling waits for the diff to commit; a fresh list returns to its first
                    // item, while a load-more page keeps the position.
                    messageAdapter.submitList(uiState.data) {
                        if (!uiState.isUpdateData) binding.scrollListToTop()
                    }
                    // 控制加载更多功能
                    binding.refreshLayout.setNoMoreData(!uiState.hasMoreData)
                    // With hasMoreData false, the footer shows no-more-data and the load-more
                    // gesture is turned off.
                    binding.refreshLayout.setEnableLoadMore(uiState.hasMoreData)
                }

                // 下拉刷新加载中
                is ListSwiperLoadingState -> {
                    if (uiState.visible) {
                        // Plays the header animation only; the refresh listener is not invoked, so
                        // no second request is made.
                        binding.refreshLayout.autoRefreshAnimationOnly()
                    } else {
                        // Passing false closes the header as an unsuccessful refresh.
                        binding.refreshLayout.finishRefresh(false)
                    }
                }

                else -> {}
            }
        }
        // 初始加载列表数据
        mainViewModel.initLoadMessageData()
        // 观察上拉加载更多状态
        mainViewModel.messageListLoadMoreUiState.observe(this@MessagePagePopup) { uiState ->
            when (uiState) {
                // 上拉加载中
                is ListLoadMoreLoading -> {
                    // Shows the footer animation without calling the load-more listener.
                    binding.refreshLayout.autoLoadMoreAnimationOnly()
                }
                // 全部加载完毕
                is ListLoadMoreFinal -> {
                    binding.refreshLayout.setEnableLoadMore(false)
                    // Disables the gesture and leaves the footer in its no-more-data state.
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // 加载成功
                is ListLoadMoreData -> {
                    binding.refreshLayout.finishLoadMore(true)
                }
                else -> {
                    // Any other state closes the footer as a failed load.
                    binding.refreshLayout.finishLoadMore(false)
                }
            }
        }
        // Added last, so the catch-up events the activity lifecycle delivers on registration start
        // both observers only after the views are ready. The latest values, including the result
        // of the initial load, are then delivered.
        activity.lifecycle.addObserver(this)
    }

}
