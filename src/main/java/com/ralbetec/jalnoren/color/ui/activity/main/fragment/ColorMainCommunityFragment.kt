/*
 * Shows the community screen: a horizontal tab list of categories kept in step with a paged view
 * of category pages. Both adapters receive the same list, with a fixed follow tab at index 0 ahead
 * of the categories from the view model. A tab tap moves the pager, and a page change moves the
 * tab selection. Bus events select a tab by category id. Window insets set margins, and message
 * and follow counts are requested again on every resume.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import com.jalnoren.app.AppGlobal
import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentMainCommunityBinding
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.FollowUserTipsEvent
import com.bumptech.glide.Glide
import com.ralbetec.jalnoren.color.api.resp.FollowCreationNewResp
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.event.BatchCreationPublishEvent
import com.ralbetec.jalnoren.color.data.event.CreationPublishEvent
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.ResPathType
import com.ralbetec.jalnoren.color.data.state.SuccessState
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.CommunityClassifyAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.LoopCommunityFragmentAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout
import com.ralbetec.jalnoren.color.util.applicationViewModels
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.util.ui.createCenterSmoothLinearLayoutManager
import kotlin.math.max
import kotlin.math.min

/**
 * describe : Color作品页面
 */
class ColorMainCommunityFragment : BaseOnceBindingFragment<ColorFragmentMainCommunityBinding>() {

    /**
     * Its followLastNewData is handed to the tab adapter and can be replaced by the debug action
     * in onCreate.
     */
    private val mainViewModel by applicationViewModels<ColorMainViewModel>()

    /**
     * Created lazily on first use; onClassifyTabSelected is the callback the adapter invokes with
     * a tab position.
     */
    private val classifyAdapter: CommunityClassifyAdapter by lazy {
        CommunityClassifyAdapter(
            mainViewModel.followLastNewData,
            this::onClassifyTabSelected
        )
    }
    /**
     * Pages are hosted in childFragmentManager and tied to the fragment's own lifecycle, not the
     * view lifecycle.
     */
    private val classifyPageAdapter: LoopCommunityFragmentAdapter  by lazy {
        LoopCommunityFragmentAdapter(
            childFragmentManager,
            lifecycle
        )
    }
    /**
     * Always placed at index 0 of both submitted lists; checkSwitchClassify compares its
     * categoryId like any other tab's.
     */
    private val followMainClassifyItem: MainClassifyItem = MainClassifyItem(
        categoryId = 9999,
        defaultIcon = ResPathType.ResId(R.drawable.color_img_bar_following_n),
        selectedIcon = ResPathType.ResId(R.drawable.color_img_bar_following_s)
    )

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.flShowCreation.setOnClickListener(SoundClickListener(click = this))
        binding.classifyRv.apply {
            adapter = classifyAdapter
            // With no item animator, selection changes redraw the tabs without change animations.
            itemAnimator = null
            layoutManager = createCenterSmoothLinearLayoutManager(requireContext())
            addItemDecoration(PaletteLayout.ClassifyItemDecoration())
        }
        // On each page change the offscreen limit grows by one, clamped to 1..5: a limit of 2
        // becomes 3, a limit of 5 stays 5, and 0 becomes 1.
        binding.themeVp.initMainStep(classifyPageAdapter) { position ->
            val offscreenPageLimit = max(1, min(5, binding.themeVp.offscreenPageLimit + 1))
            // The limit is only assigned when the clamped value differs, so it is left untouched
            // once it reaches 5.
            if (offscreenPageLimit != binding.themeVp.offscreenPageLimit) {
                binding.themeVp.offscreenPageLimit = offscreenPageLimit
            }
            // onClassifyTabSelected only moves the pager when the position differs, so this
            // selection and that path do not keep re-triggering each other.
            classifyAdapter.setSelectPosition(position, fromUser = false)
            binding.classifyRv.smoothScrollToPosition(position)
            KidsRxBus.post(FollowUserTipsEvent(FollowUserTipsEvent.Dismiss))
        }
        // Index 1 is the first category after the follow tab; it is set before any list arrives,
        // so the pager syncs to it once data comes in.
        classifyAdapter.setSelectPosition(1)
        binding.ivAddCreation.setOnClickListener(SoundClickListener(click = this))

        // Each update rebuilds the list with the follow tab first, so tab and page indices match.
        // For example, categories [A, B] become [follow, A, B], and selection 1 shows A.
        mainViewModel.communityClassifyDataLiveData.observe(this) {
            val listData = mutableListOf(followMainClassifyItem)
            listData.addAll(it)
            classifyAdapter.submitList(listData)
            classifyPageAdapter.submitList(listData)
            // Jumps without animation so the pager matches whatever tab is currently selected.
            if (binding.themeVp.currentItem != classifyAdapter.getSelectPosition()) {
                binding.themeVp.setCurrentItem(classifyAdapter.getSelectPosition(), false)
            }
        }

        // Reloads the avatar asset whenever the user's avatar changes.
        UserManager.observeAvatar(this) {
            Glide.with(this).load(AvatarDataEnum.getAvatarData(it).getAssetPath())
                .into(binding.ivAvatar)
        }


        binding.ivSearch.setOnClickListener(SoundClickListener(click = this))
    }

    /**
     * Inflated without a parent, using the fragment's own layoutInflater.
     */
    override fun createBinding(savedInstanceState: Bundle?) =
        ColorFragmentMainCommunityBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the loading and success states change the spinner; any other state leaves it as it
        // is.
        mainViewModel.communityPageUiState.observe(this) {
            if (it is LoadingState) {
                binding.contentLoading.setVisible(true)
            } else if (it is SuccessState) {
                binding.contentLoading.setVisible(false)
            }
        }

        // Every tab whose categoryId equals the event's is selected, so with several matches the
        // last one wins. With no match, the selection is unchanged.
        KidsRxBus.registerMain(this, CreationPublishEvent::class.java) { event ->
            classifyAdapter.items.forEachIndexed { index, item ->
                checkSwitchClassify(item, event.categoryId, index)
            }
        }
        // A batch publish always looks for the tab with categoryId 0.
        KidsRxBus.registerMain(this, BatchCreationPublishEvent::class.java) {
            classifyAdapter.items.forEachIndexed { index, item ->
                checkSwitchClassify(item, 0, index)
            }
        }
        // This debug hook exists only in test mode; it fills the follow badge data with a random
        // response.
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.registerMain<String>(
                this,
                KidsEvent.DEBUG_ACTION
            ) { action ->
                if (action == "debug_show_follow_new_count") {
                    mainViewModel.followLastNewData.value = FollowCreationNewResp.random()
                }
            }
        }
        KidsRxBus.registerMain<Any>(this, KidsEvent.SWITCH_COMMUNITY_MAIN) {
            // This selects tab 1 only if it exists and its categoryId is 0; an empty or one-item
            // list does nothing.
            classifyAdapter.items.getOrNull(1)?.let {
                checkSwitchClassify(it, 0, 1)
            }
        }
    }

    private fun checkSwitchClassify(item: MainClassifyItem, categoryId: Int, position: Int) {
        if (item.categoryId == categoryId) {
            classifyAdapter.setSelectPosition(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes every bus subscription registered in onCreate with this fragment as owner.
        KidsRxBus.unregisterAll(this)
    }

    /**
     * Called by the tab adapter on user taps. It syncs the pager, hides the follow tips, and
     * centres the tapped tab.
     */
    fun onClassifyTabSelected(position: Int) {
        if (binding.themeVp.currentItem != position) {
            binding.themeVp.setCurrentItem(position, false)
        }
        KidsRxBus.post(FollowUserTipsEvent(FollowUserTipsEvent.Dismiss))
        binding.classifyRv.smoothScrollToPosition(position)
    }

    fun openSelfPersonal() {
        val deviceId = UserManager.getDeviceId()
        // Without a network connection or a device id, only an error toast is shown.
        if (!KidsNetUtil.isConnect() || deviceId.isEmpty()) {
            KidsToastUtil.showToastShort(R.string.mvp_net_error)
        } else {
            val intent = Intent(requireActivity(), ColorPersonalActivity::class.java)
            // The personal screen is opened in self-creation mode for this device, with a source
            // label attached to the intent.
            OpenPersonalParam.newBuilder().withDeviceId(deviceId = deviceId).withIsSelfCreation(true)
                .withSource("首页-作品页").build().setupIntent(intent)
            startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top safe inset becomes the tab list's top margin, only when its params support
        // margins.
        WindowInsetsOwner.of(requireActivity())?.observe(viewLifecycleOwner) { safeInsets ->
            // Only views already laid out with margin params are adjusted
            val classifyRv = binding.classifyRv
            if (classifyRv.layoutParams is ViewGroup.MarginLayoutParams) {
                classifyRv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = safeInsets.top
                }
            }
        }
        WindowInsetsOwner.of(requireActivity())?.observeWithPixel5(viewLifecycleOwner) { safeInsets ->
            val flShowCreation = binding.flShowCreation
            if (flShowCreation.layoutParams is ViewGroup.MarginLayoutParams) {
                flShowCreation.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // The bottom margin is a fixed getPx offset plus the bottom inset, recomputed
                    // on every inset change.
                    bottomMargin = getPx(163) + safeInsets.bottom
                }
            }
            val followUserTipPopup = binding.followUserTipPopup
            if (followUserTipPopup.layoutParams is ViewGroup.MarginLayoutParams) {
                followUserTipPopup.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // The follow tips popup uses the same inset with a larger fixed offset of
                    // getPx(210).
                    bottomMargin = getPx(210) + safeInsets.bottom
                }
            }
        }
        // Each time the view reaches RESUMED, for example when returning from another screen, both
        // counts are requested again.
        viewLifecycleOwner.lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.RESUMED) {
            mainViewModel.requestMessageNewData()
            mainViewModel.requestFollowNewDataCount()
        }
        // The red dot mirrors the new-message flag for as long as the view exists.
        mainViewModel.mainMsgNewDataTipLiveData.observe(viewLifecycleOwner) {
            binding.ivRedDot.setVisible(it)
        }


        // Read once per view creation; the stored value must be a Boolean for this cast.
        binding.ivSearch.setVisible(AppGlobal.get(AppGlobal.Keys.SearchConfigEnable) as Boolean)
    }
}
