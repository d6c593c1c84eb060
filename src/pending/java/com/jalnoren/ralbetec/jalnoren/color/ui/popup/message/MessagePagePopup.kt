/*
 * Shows a full-page popup that lists messages from the shared main view model, with
 * pull-to-refresh and load-more driven by two LiveData streams. The popup is its own
 * LifecycleOwner: its registry copies the host owner's events once onContentCreated registers it
 * as an observer, so the observers bound to this popup get updates only while the host is started.
 * messageState drives the first page, the loading view and the refresh header, while
 * messageResultLiveData appends later pages and ends load-more. onPopupDestroyed moves the
 * registry to DESTROYED and detaches from the host, which removes both observers.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.popup.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupMessagePageBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BasePagePopup
import com.jalnoren.plugin.xpopup.core.xpopup.PopupView
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.jalnoren.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.jalnoren.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshFooter
import com.jalnoren.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshHeader
import com.jalnoren.ralbetec.jalnoren.color.util.PaletteDrawables
import com.jalnoren.ralbetec.jalnoren.color.util.dp
import com.jalnoren.utils.getStatusBarHeight
import com.jalnoren.utils.isFastClick
import extensions.setVisible
import loadstate.EmptyState
import loadstate.IdleState
import loadstate.ItemsData
import loadstate.ItemsLoading
import loadstate.ItemsSuccess
import loadstate.LoadingFlag
import loadstate.LoadingState
import popupanim.PopupAnimationType

class MessagePagePopup(
    context: Context,
    private val mainViewModel: ColorMainViewModel,
    private val lifecycleOwner: LifecycleOwner
) : BasePagePopup(context), LifecycleOwner, LifecycleEventObserver {
    /**
     * Starts in INITIAL and advances only through onStateChanged and onPopupDestroyed, so LiveData
     * observers registered against it stay inactive until the host's events arrive.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        hasNavigationBar = false
        setPopupAnimation(PopupAnimationType.TranslateAlphaFromBottom)
    }

    override fun getContentLayoutId() = R.layout.color_popup_message_page

    private val adapter = MessageAdapter()
    /**
     * Lazy so the empty view is built only on the first IdleState; later idle states reuse the
     * same instance.
     */
    private val emptyViewLazy = lazy {
        ContentEmptyView(context).apply { showEmptyMessage() }
    }
    private val emptyView: View
        get() = emptyViewLazy.value

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    // Mirrors the host's lifecycle so the popup's LiveData observers follow it.
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Each host event is forwarded one for one. ON_ANY falls to the empty branch, and on
        // ON_DESTROY the popup also unregisters itself from the host.
        when (event) {
            Lifecycle.Event.ON_CREATE -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            Lifecycle.Event.ON_START -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            Lifecycle.Event.ON_RESUME -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            Lifecycle.Event.ON_PAUSE -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            Lifecycle.Event.ON_STOP -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            Lifecycle.Event.ON_DESTROY -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                source.lifecycle.removeObserver(this)
            }

            else -> {}
        }
    }


    override fun onContentCreated(popupView: PopupView) {
        val binding = ColorPopupMessagePageBinding.bind(findContentView(R.id.popup_content_layout))


        binding.flPageBack.setOnClickListener {
            // Repeat taps that isFastClick flags with an 800 ms window are ignored, so dismiss is
            // not called twice.
            if (it.isFastClick(800L)) return@setOnClickListener
            dismiss()
        }

        // Push the top bar below the status bar.
        binding.vTopBar?.apply {
            // Only MarginLayoutParams carry topMargin. Assigning layoutParams back makes the view
            // apply the new margin.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.topMargin = popupContext.getStatusBarHeight()
                    layoutParams = it
                }
            }
        }
        binding.rvMessage.apply {
            adapter = this@MessagePagePopup.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        binding.ivPageBg.let { PaletteDrawables.loadPageBackground(it) }
        binding.vContentBg.background = PaletteDrawables.Companion.createContentBackground()
        binding.refreshLayout.apply {
            // Both gestures start disabled. messageState later enables refresh whenever it is not
            // ItemsLoading, and enables load-more only when ItemsData reports more pages.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setRefreshHeader(
                SwiperRefreshHeader(context),
                -1,
                80.dp
            )
            setOnRefreshListener {
                mainViewModel.observeThemeClassify()
            }
            setOnLoadMoreListener {
                mainViewModel.observeLoadState()
            }
            setRefreshFooter(SwiperRefreshFooter(context))
        }

        // For example, ItemsData with hasMore false replaces the list, sets noMoreData to true and
        // disables load-more. ItemsLoading shows the loading view and blocks pull-to-refresh until
        // the next state.
        mainViewModel.messageState.observe(this) {
            binding.loadingView.setVisible(it is ItemsLoading)
            binding.refreshLayout.setEnableRefresh(it !is ItemsLoading)
            when (it) {
                is IdleState -> {
                    adapter.setNewData(mutableListOf())
                    adapter.setEmptyView(emptyView)
                    binding.refreshLayout.setEnableLoadMore(false)
                }

                is ItemsData -> {
                    binding.refreshLayout.finishRefresh()
                    adapter.setNewData(it.items())
                    binding.refreshLayout.setNoMoreData(!it.hasMore())
                    binding.refreshLayout.setEnableLoadMore(it.hasMore())
                }

                is LoadingFlag -> {
                    // isSuccess is nullable. Null or false both take the failed finishRefresh
                    // path, and only true plays the refresh animation.
                    if (it.isSuccess() == true) {
                        binding.refreshLayout.autoRefreshAnimationOnly()
                    } else {
                        binding.refreshLayout.finishRefresh(false)
                    }

                }

            }
        }

        // Starts the message fetch after the state observer is attached, so the first state is not
        // missed. Delivery still waits until the registry reaches STARTED.
        mainViewModel.observeMessages()
        mainViewModel.messageResultLiveData.observe(this) {
            // LoadingState only animates the footer. EmptyState turns load-more off for good.
            // ItemsSuccess appends to the current list instead of replacing it. Any other result
            // ends the load-more as failed.
            when (it) {
                is LoadingState -> binding.refreshLayout.autoLoadMoreAnimationOnly()
                is EmptyState -> {
                    binding.refreshLayout.setEnableLoadMore(false)
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }

                is ItemsSuccess -> {
                    adapter.addData(it.moreItems())
                    binding.refreshLayout.finishLoadMore(true)
                }

                else -> binding.refreshLayout.finishLoadMore(false)
            }
        }
        // Adding the observer replays the host's events up to its current state, so the registry
        // catches up at once and both LiveData observers become active.
        lifecycleOwner.lifecycle.addObserver(this)
    }


    /**
     * Destroys the registry even if the host lives on, which detaches both LiveData observers.
     * Removing the host observer stops later host events from advancing a destroyed registry.
     */
    override fun onPopupDestroyed() {
        super.onPopupDestroyed()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
