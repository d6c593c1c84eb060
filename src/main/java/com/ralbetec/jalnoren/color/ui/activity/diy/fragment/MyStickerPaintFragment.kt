/*
 * Shows the user's own sticker paintings in a staggered grid that follows the sticker page state
 * of a view model shared with the host activity. The list, the empty view and the loading view are
 * each built once per fragment instance, so they outlive view recreation, and the list itself is
 * the fragment's root view. Once the view exists, each emitted state picks what the adapter shows:
 * the loading view, the items, or an emptied list followed by the empty view. The empty view's
 * action button opens StickerPaintsActivity.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.ColorLoadingView
import com.ralbetec.jalnoren.color.data.state.DiyMyPaintUiState
import com.ralbetec.jalnoren.color.data.state.EmptyState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.ui.activity.diy.DiyMyPaintsViewModel
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerMyPaintsAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.launch

class MyStickerPaintFragment : Fragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance and
     * the same state flow.
     */
    private val viewmodel: DiyMyPaintsViewModel by activityViewModels()

    private val stickerAdapter = DiyStickerMyPaintsAdapter()

    /**
     * Built on first use and kept for the fragment's lifetime, which is why onCreateView may find
     * it still attached to an older container.
     */
    private val rvList: RecyclerView by lazy {
        RecyclerView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            adapter = stickerAdapter
            layoutManager = MainStaggeredGridLayoutManager()
            itemAnimator = null
            MainThemeListHelper.getMainListHorizontalPadding().let {
                // Both sides get the shared horizontal padding, the top gets 30 converted by
                // getPx, and the bottom gets none.
                setPadding(it, 30.getPx(), it, 0)
            }
            MainThemeListHelper.setMainRvItemDecoration(this)
        }
    }
    private val emptyView: ContentEmptyView by lazy {
        ContentEmptyView(requireContext()).apply {
            binding.ivAction.setOnClickListener { clicked ->
                // Ignore repeated taps within 800 ms
                if (ClickUtils.isFastDoubleClick(clicked, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                val fragmentContext = requireContext()
                try {
                    val intent = Intent(fragmentContext, StickerPaintsActivity::class.java)
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (fragmentContext !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    fragmentContext.startActivity(intent)
                } catch (e: Exception) {
                    KidsLogUtil.printStackTrace(e)
                }
                // Runs whether the launch succeeded or threw, since the catch only logs.
                AioClickPoint.reportOwnGoBtnClick()
            }
            showMineContentEmpty()
        }
    }

    private val loadingView: ColorLoadingView by lazy {
        ColorLoadingView(requireContext())
    }

    /**
     * A view can have only one parent, so the reused list is detached from any previous container
     * before it is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (rvList.parent as? ViewGroup)?.removeView(rvList)
        return rvList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewmodel.stickerPageUI.collect { state -> onPageStateChanged(state) }
        }
    }

    private fun onPageStateChanged(state: PageUiState) {
        when (state) {
            is LoadingState -> {
                stickerAdapter.stateView = loadingView
            }

            is DiyMyPaintUiState.Sticker -> {
                stickerAdapter.run {
                    // Clears any loading or empty view before the items are submitted.
                    stateView = null
                    submitList(state.items)
                }
            }

            is EmptyState -> {
                // The empty view is set only in the commit callback, so it appears after the empty
                // list has been applied.
                stickerAdapter.submitList(emptyList()) {
                    showEmptyState()
                }
            }
        }
    }

    /**
     * 显示空界面
     */
    private fun showEmptyState() {
        stickerAdapter.stateView = emptyView
    }
}
