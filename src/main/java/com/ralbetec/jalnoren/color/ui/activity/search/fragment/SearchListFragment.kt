/*
 * Shows user search results in a vertical list. The list shows a loading view, an empty or retry
 * placeholder, or result rows, depending on the states collected from the activity-scoped
 * SearchViewModel. createBinding inflates the layout, onBindViewAttachedRoot attaches the adapter
 * and layout manager, and onViewCreated starts collecting states. Tapping a row opens
 * ColorPersonalActivity for that user and records an analytics action.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.sharjah.point.SearchUserSharjahPoint
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentSearchListBinding
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.BaseOnceBindingFragment
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.ui.activity.search.SearchIntents
import com.ralbetec.jalnoren.color.ui.activity.search.SearchViewModel
import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchUserAdapter
import com.ralbetec.jalnoren.color.ui.activity.search.adapter.SearchUserItem
import com.ralbetec.jalnoren.color.ui.activity.search.state.SearchListUIState
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle

class SearchListFragment : BaseOnceBindingFragment<ColorFragmentSearchListBinding>() {

    /**
     * Scoped to the host activity, so this fragment shares one SearchViewModel instance with any
     * other fragment of that activity that uses activityViewModels.
     */
    private val viewmodel: SearchViewModel by activityViewModels()

    private fun createEmptyView(): ContentEmptyView {
        return ContentEmptyView(requireActivity())
    }

    /**
     * One lazily created instance serves both the Empty and Error states, and each of those
     * branches reconfigures it before setting it as the state view.
     */
    private val searchHolderView by lazy { createEmptyView() }

    private fun createLoadingView(): View {
        // Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT params
        // are set here to make the loading view fill its container.
        val view = View.inflate(requireContext(), R.layout.color_layout_search_content_loading, null)
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return view
    }

    private val searchLoadingView by lazy {
        createLoadingView()
    }

    private fun onUserItemClick(searchUserItem: SearchUserItem) {

        val intent = Intent(requireContext(), ColorPersonalActivity::class.java)

        // setupIntent writes the built parameters into the intent, so it has to run before
        // startActivity.
        OpenPersonalParam.CREATOR.newBuilder()
            .withDeviceId(searchUserItem.openId)
            .withIsSelfCreation(UserManager.isSelfUserByUserId(searchUserItem.userId))
            .withNickname(searchUserItem.nickname.toString())
            .withAvatarId(searchUserItem.avatar.id)
            .withAvatarWidget(searchUserItem.pendantID)
            .withSource("搜索页")
            .build()
            .setupIntent(intent)
        startActivity(intent)

        // Recorded after the activity has been started, with empty strings for the three trailing
        // arguments.
        SearchUserSharjahPoint.action("结果点击", "", "", "")

    }

    /**
     * Created with the fragment rather than the view, and passed a reference to onUserItemClick as
     * its click handler.
     */
    private val searchUserAdapter = SearchUserAdapter(::onUserItemClick)

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentSearchListBinding {
        return ColorFragmentSearchListBinding.inflate(layoutInflater)
    }

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()

        binding.rvSearch.run {
            adapter = searchUserAdapter
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the fragment's own lifecycle, not its view lifecycle, with RESUMED as the state
        // passed.
        lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.RESUMED) {
            viewmodel.searchFlow.collect {

                // Every state other than SearchList clears the rows first, so only the state view
                // is visible. SearchList clears stateView before submitting its data, and any
                // unmatched state leaves the previous display unchanged.
                if (it is SearchListUIState.Loading) {
                    searchUserAdapter.submitList(emptyList())
                    searchUserAdapter.stateView = searchLoadingView
                } else if (it is SearchListUIState.Empty) {
                    searchUserAdapter.submitList(emptyList())
                    searchHolderView.showSearchEmpty()
                    searchUserAdapter.stateView = searchHolderView
                } else if (it is SearchListUIState.SearchList) {
                    searchUserAdapter.stateView = null
                    searchUserAdapter.submitList(it.data)
                } else if (it is SearchListUIState.Error) {
                    searchUserAdapter.submitList(emptyList())
                    // Each Error state replaces the retry action with one that sends RetrySearch
                    // to the view model.
                    searchHolderView.showSearchRetry {
                        viewmodel.dispatchIntents(SearchIntents.RetrySearch)
                    }
                    searchUserAdapter.stateView = searchHolderView
                }

            }
        }

    }

}
