/*
 * Shows the user's model paints in a staggered grid, driven by the UI states of a view model
 * shared with the hosting activity. onCreateView returns one RecyclerView kept for the fragment's
 * lifetime. onViewCreated sets up that list, then collects modelPageUI states: loading and empty
 * states set the adapter's state view, and the model state clears it and submits items. Tapping an
 * item opens a popup of that model's saved canvases, newest first.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.fragment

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
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.widgets.ColorLoadingView
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.state.DiyMyPaintUiState
import com.ralbetec.jalnoren.color.data.state.EmptyState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.ui.activity.diy.DiyMyPaintsViewModel
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.popup.diy.ModelPaintSelectPopup
import com.ralbetec.jalnoren.color.ui.popup.diy.adapter.ModelDressUpAdapter
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.launch

class MyModelPaintFragment: Fragment() {

    /**
     * Built on first access, when a context exists, then reused whenever the fragment's view is
     * recreated.
     */
    private val rvList by lazy {
        RecyclerView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Kept as a field, so it and its list outlive view recreation along with rvList.
     */
    private val modelDressUpAdapter = ModelDressUpAdapter()

    /**
     * activityViewModels returns the activity-scoped instance, so state is shared with the
     * activity and its other fragments.
     */
    private val viewmodel by activityViewModels<DiyMyPaintsViewModel>()

    /**
     * The action button here closes the hosting activity rather than refreshing the list.
     */
    private val emptyView by lazy {
        ContentEmptyView(requireContext()).apply {
            binding.ivAction.setOnClickListener { v ->
                // Ignore taps repeated within 800 ms
                if (ClickUtils.isFastDoubleClick(v, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                requireActivity().finish()
                AioClickPoint.reportOwnGoBtnClick()
            }
            showMineContentEmpty()
        }
    }

    private val loadingView by lazy { ColorLoadingView(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rvList may still sit in the container from a previous view; a view with a parent cannot
        // be added again. Note that removeAllViews clears every child of that parent, not just
        // rvList.
        if (rvList.parent is ViewGroup) {
            (rvList.parent as ViewGroup).removeAllViews()
        }
        return rvList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList.apply {
            adapter = modelDressUpAdapter
            layoutManager = MainStaggeredGridLayoutManager()
            // With no animator, changes from submitList appear without transitions.
            itemAnimator = null

            val topPadding = getPx(30)
            val horizontalPadding = MainThemeListHelper.getMainListHorizontalPadding()
            // Bottom padding is zero; the left and right padding come from the shared main-list
            // helper.
            setPadding(horizontalPadding, topPadding, horizontalPadding, 0)

            MainThemeListHelper.setMainRvItemDecoration(this)
        }
        modelDressUpAdapter.setOnItemClickListener { _, v, position ->
            modelDressUpAdapter.getItem(position)?.let { bean ->
                SoundManager.getInstance().playGlobal(SoundType.ClickTheme)
                val drawRecord =
                    DrawRecordManager.instance
                        .getModelPaintRecord(bean.dressUpPreview.modelDrawId)
                // Canvases are sorted by lastUpdateTime, largest first, so the latest edited one
                // leads the popup.
                val recordBeans = drawRecord.canvasPreviewList.sortedByDescending { it.lastUpdateTime }
                // Aspect ratio of the tapped cell, for example 300 by 400 pixels gives 0.75.
                val scale = v.width * 1.0f / v.height
                ModelPaintSelectPopup(
                    requireActivity(), recordBeans, bean.dressUpPreview.modelDrawId, scale
                ).show()
            }
        }
        // This collects in the view's lifecycleScope, so it runs only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            viewmodel.modelPageUI.collect { uiStatus ->
                when(uiStatus) {
                    is LoadingState -> {
                        // The current list is left as is; only the state view changes.
                        modelDressUpAdapter.stateView = loadingView
                    }

                    is DiyMyPaintUiState.Model -> {
                        modelDressUpAdapter.stateView = null
                        modelDressUpAdapter.submitList(uiStatus.items)
                    }

                    is EmptyState -> {
                        // The list is cleared first so old items do not show next to the empty
                        // view.
                        modelDressUpAdapter.submitList(emptyList())
                        modelDressUpAdapter.stateView = emptyView
                    }

                    else -> {}
                }
            }
        }
    }
}
