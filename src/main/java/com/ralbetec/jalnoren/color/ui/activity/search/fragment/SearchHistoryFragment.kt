/*
 * Shows the search history on the search screen and lets the user either run an old query again or
 * clear the history. The fragment shares SearchViewModel with its activity and collects
 * historyFlow once the view exists. It renders each HistoryUIState by toggling the title, fold
 * layout, clear button and empty text. Tapping an entry dispatches a Search intent. The clear
 * button opens a CleanHistoryPopup, whose delete callback dispatches CleanHistory.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.jalnoren.analytics.point.color.AioSearchUserPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentSearchHistoryBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.BaseOnceBindingFragment
import com.ralbetec.jalnoren.color.ui.activity.search.SearchIntents
import com.ralbetec.jalnoren.color.ui.activity.search.SearchViewModel
import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchHistoryAdapter
import com.ralbetec.jalnoren.color.ui.activity.search.state.HistoryUIState
import com.ralbetec.jalnoren.color.ui.popup.PaintClearPopup
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import kotlinx.coroutines.flow.FlowCollector

class SearchHistoryFragment : BaseOnceBindingFragment<ColorFragmentSearchHistoryBinding>(){

    /**
     * Obtained with activityViewModels, so this fragment and its host activity share one instance.
     */
    private val viewmodel : SearchViewModel by activityViewModels()
    /**
     * Item callback: the tapped entry goes back to the view model as a Search intent, then the
     * click is recorded for analytics.
     */
    private val historyAdapter = SearchHistoryAdapter({
        viewmodel.dispatchIntents(SearchIntents.Search(it))
        AioSearchUserPoint.historyClick()
    })

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentSearchHistoryBinding {
        return ColorFragmentSearchHistoryBinding.inflate(layoutInflater)
    }

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        // 800 is the interval given to ClickUtils, so taps it reports as fast double clicks open
        // nothing.
        binding.flCleanHistory.setOnClickListener(SoundClickListener(800,this))
        binding.jdFoldLayout.adapter = historyAdapter
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.RESUMED){
            viewmodel.historyFlow.collect(HistoryCollector(this@SearchHistoryFragment))
        }
    }

    /**
     * The helper classes are nested, not inner, so they have no implicit outer reference and take
     * the fragment explicitly.
     */
    private class HistoryCollector(private val fragment: SearchHistoryFragment):FlowCollector<HistoryUIState>{
        override suspend fun emit(state: HistoryUIState) {
            renderState(state)
        }

        private fun renderState(state: HistoryUIState){
            when (state) {
                is HistoryUIState.History -> {
                    fragment.binding.tvHistoryTitle.setVisible(true)
                    fragment.binding.jdFoldLayout.setVisible(true)
                    fragment.binding.flCleanHistory.setVisible(true)
                    fragment.binding.tvNoneSearch.setVisible(false)
                    // Only this branch replaces the adapter data; Empty hides the list but leaves
                    // the old items in the adapter.
                    fragment.historyAdapter.setNewData(state.data)
                }
                is HistoryUIState.Empty -> {
                    fragment.binding.tvHistoryTitle.setVisible(false)
                    fragment.binding.jdFoldLayout.setVisible(false)
                    fragment.binding.flCleanHistory.setVisible(false)
                    fragment.binding.tvNoneSearch.setVisible(true)
                }
            }
        }
    }


    private class SoundClickListener(private val intervalMils:Long,private val fragment : SearchHistoryFragment) :View.OnClickListener{
        override fun onClick(v: View) {
            if (!ClickUtils.isFastDoubleClick(v, intervalMils)){
                SoundManager.getInstance().playClick()
                AioSearchUserPoint.historyDelete()
                // Each accepted click builds a new popup and wires its delete listener before
                // showing it.
                val popup = CleanHistoryPopup(fragment.requireActivity())
                popup.setDeleteListener(HistoryDeleteListener(fragment))
                popup.show()
            }
        }
    }

    private class HistoryDeleteListener(private val fragment: SearchHistoryFragment) : PaintClearPopup.IDeleteListener{
        override fun onDelete() {
            // Clearing is left to the view model; no view is touched here, so any UI change must
            // come from a later historyFlow state.
            fragment.viewmodel.dispatchIntents(SearchIntents.CleanHistory)
        }
    }

    class CleanHistoryPopup(context: Context) : PaintClearPopup(context){

        override fun popupKey(): String {
            // Appends this instance's hashCode to a fixed label, tying the key to this popup
            // object.
            return "历史记录清理@" + this.hashCode()
        }

        override fun initPopup(popupView: BaseXPopupView?) {
            super.initPopup(popupView)
            // Keeps the PaintClearPopup layout and only swaps the body text for the
            // history-clearing string.
            getView<TextView>(R.id.tv_content).setText(R.string.color_search_user_clean_history)
        }
    }
}
