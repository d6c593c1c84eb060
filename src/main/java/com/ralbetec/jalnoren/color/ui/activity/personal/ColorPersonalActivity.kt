/*
 * Shows a user's profile page, either the signed-in user's own or another user's, with a
 * collapsing header of avatar, nickname and follow, fan and like counts above a staggered list of
 * published creations that supports pull-to-refresh and load-more. onCreate reads openParam, then
 * onActivityCreated inflates the layout and, in its callback, assigns binding and runs initViews,
 * initListener and initData in that order. ColorPersonalViewModel flows then drive the list state,
 * counters, user info and follow icon. On one's own page, UserManager observers, RxBus like events
 * and process foreground/background callbacks add live updates, and popups that arrive while
 * paused wait in lifecycleResumeTaskList. onDestroy detaches the adapter and unregisters callbacks
 * and bus events.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.base.activity.owner.LazyInflater
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityPersionalBinding
import com.jalnoren.plugin.xpopup.XPopupStackManager
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.isVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.widgets.ColorLoadingView
import com.google.android.material.appbar.AppBarLayout
import com.ralbetec.jalnoren.color.api.resp.UserInfoResp
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.event.CreationItemLikeNumEvent
import com.ralbetec.jalnoren.color.data.event.CreationLikeNumEvent
import com.ralbetec.jalnoren.color.data.event.FollowUserEvent
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.PaintEmptyState
import com.ralbetec.jalnoren.color.data.state.PaintsListUiState
import com.ralbetec.jalnoren.color.repository.MainMessageRepository
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity
import com.ralbetec.jalnoren.color.ui.activity.users.UsersOpenParam
import com.ralbetec.jalnoren.color.ui.drawable.BorderDrawable
import com.ralbetec.jalnoren.color.ui.popup.creation.DiffLikeNumManager
import com.ralbetec.jalnoren.color.ui.popup.creation.MyCreationRewardPopup
import com.ralbetec.jalnoren.color.ui.popup.creation.MyPublishedCreationAdapter
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.ui.view.LikeNumDumpTextView
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshFooter
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshHeader
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.applicationViewModels
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.util.onceGlobalLayoutListener
import com.ralbetec.jalnoren.color.util.px
import com.ralbetec.jalnoren.color.util.safeCancel
import com.ralbetec.jalnoren.color.util.soundClickListener
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 个人中心页面
 */
class ColorPersonalActivity : BaseInitActivity(), KidsAppUtil.ProcessStatusCallBack {

    /**
     * Its inflateContentView callback in onActivityCreated is the only place that assigns binding.
     */
    private val lazyInflater = LazyInflater(this)
    /**
     * Stays null until inflation finishes, so setupUserInfo, setupFollowButton and the
     * like-animation helpers return early or do nothing while it is null; the init functions get
     * it passed in non-null.
     */
    private var binding: ColorActivityPersionalBinding? = null
    internal val viewModel: ColorPersonalViewModel by viewModels()
    /**
     * Shared through applicationViewModels; initData resets and observes its message LiveData, and
     * onDestroy reloads message data through it on one's own page.
     */
    internal val colorMainViewModel by applicationViewModels<ColorMainViewModel>()
    /**
     * isSelf and pageSource are set in onActivityCreated; onDestroy detaches it from the list.
     */
    private val creationAdapter = MyPublishedCreationAdapter()
    /**
     * Wall-clock millis of the last background event; it stays 0 until the first one, so a
     * foreground callback before any background sees more than 20 minutes elapsed.
     */
    private var enterBackgroundTime: Long = 0
    /**
     * Reload coroutine started by onProcessForeground; onProcessBackground cancels it through
     * safeCancel.
     */
    private var job: Job? = null
    internal var handleFollowAction: Boolean = false

    /** 当前页面打开的参数 */
    internal var openParam: OpenPersonalParam = OpenPersonalParam.CREATOR.newBuilder().build()

    /** 加载view，生命周期内只有一个实例 */
    private val loadingView by lazy { ColorLoadingView(this) }

    /** 内容空 View 缓存 */
    internal val adapterEmptyView by lazy { ContentEmptyView(this) }

    /** 等待页面进入 resume 时再执行的任务 */
    private val lifecycleResumeTaskList: MutableList<Runnable> = mutableListOf()


    /**
     * Sets the toolbar to 230px and keeps llBarHeader pushed 230px down until the app bar is fully
     * collapsed, when it slides in over 300 ms; the big header fades out as the bar collapses.
     */
    @SuppressLint("SetTextI18n")
    private fun initViews(binding: ColorActivityPersionalBinding) {
        binding.toolbar?.apply {
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.height = 230.px
                layoutParams = params
            }
        }

        // The hidden starting position; the offset listener returns it here whenever the bar is
        // not fully collapsed.
        binding.llBarHeader.translationY = 230f.px.toFloat()
        with(binding.appBarLayout) {
            // These locals are captured by the listener below, so they keep their values across
            // offset callbacks.
            var lastOffset = 0
            var animator: Animator? = null
            var totalDistance = 0
            addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset == 0) {
                    // Recomputed only at full expansion; e.g. a 600px clBarLayout and 230px
                    // flToolbar give 370, so an offset of -185 yields alpha 0.5.
                    totalDistance = binding.clBarLayout.measuredHeight - binding.flToolbar.measuredHeight
                }
                // Float division, so a totalDistance of 0 gives Infinity or NaN rather than
                // throwing.
                val result = Math.abs(verticalOffset * 1f) / totalDistance
                binding.clBarLayout.alpha = 1f - result
                binding.ivMall.alpha = 1f - result
                // Skips callbacks that repeat the last offset, so sitting at the collapsed offset
                // does not restart the slide-in.
                if (lastOffset != verticalOffset) {
                    if (Math.abs(verticalOffset) >= totalDistance) {
                        // Stops any earlier slide so two animators never drive translationY at
                        // once.
                        animator?.removeAllListeners()
                        animator?.cancel()
                        animator = ObjectAnimator.ofFloat(binding.llBarHeader, "translationY", 230f.px.toFloat(), 0f).apply {
                            duration = 300
                        }
                        animator?.start()
                    } else {
                        // Below full collapse the header snaps back to hidden at once and any
                        // running slide is cancelled.
                        binding.llBarHeader.translationY = 230f.px.toFloat()
                        animator?.cancel()
                    }
                }
                lastOffset = verticalOffset
            })
        }

        // Vertical gradient spanning one line height; CLAMP repeats the end colours beyond it, so
        // multi-line text shades only the first line's range.
        binding.tvInc.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            binding.tvInc.lineHeight.toFloat(),
            intArrayOf(Color.parseColor("#FFFFBA25"), Color.parseColor("#FFFF6034")),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )

        // Same gradient as tvInc for the fan increment label.
        binding.tvIncFans.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            binding.tvIncFans.lineHeight.toFloat(),
            intArrayOf(Color.parseColor("#FFFFBA25"), Color.parseColor("#FFFF6034")),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )

        // 内容框的绘制
        binding.contentLayout.background = BorderDrawable()
            .setColor(Color.WHITE)
            .setCornerRadii(
                floatArrayOf(
                    60f.px.toFloat(),
                    60f.px.toFloat(),
                    60f.px.toFloat(),
                    60f.px.toFloat(),
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
            .setStroke(4.px, 0x26000000)
            .setStrokeDrawDirection(topStroke = true)


        // 下拉刷新初始化
        binding.refreshLayout.apply {
            // Load-more is enabled or disabled later from each page state; auto load-more stays
            // off.
            setEnableRefresh(true)
            setEnableAutoLoadMore(false)
            setHeaderInsetStartPx(200.px)
            setRefreshHeader(SwiperRefreshHeader(this@ColorPersonalActivity), RecyclerView.LayoutParams.MATCH_PARENT, 100.px)
            setRefreshFooter(SwiperRefreshFooter(context))
            // A pull always reloads from the start with the same openParam.
            setOnRefreshListener {
                viewModel.reloadPage(openParam)
            }
            // The next page is requested by the view model; the result arrives through
            // loadMoreUiState.
            setOnLoadMoreListener {
                viewModel.loadMore(openParam)
                // 内容不满1页时不可以上拉加载
                setEnableLoadMoreWhenContentNotFull(false)
            }
        }

        // 创作列表
        binding.paintList.apply {
            adapter = creationAdapter
            // MainThemeListHelper supplies the horizontal padding and item decoration used by the
            // main list, so both lists share one look.
            layoutManager = MainStaggeredGridLayoutManager()
            val horizontalPadding = MainThemeListHelper.getMainListHorizontalPadding()
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            MainThemeListHelper.setMainRvItemDecoration(this)
            // 禁用默认动画
            itemAnimator = null
            // Runs ListHeightAdjuster once after the first layout pass, when measured view sizes
            // are available.
            onceGlobalLayoutListener(ListHeightAdjuster(binding, this@ColorPersonalActivity))

        }

        // Own page only: editing controls, the mall and the user id from UserManager appear, and
        // the follow button is hidden; another user's id is filled later by setupUserInfo.
        if (openParam.isSelfCreation) {
            binding.messageFloating.isVisible = true
            binding.flEditNickname.isVisible = true
            binding.ivAvatarChange.isVisible = true
            // Looked up by id instead of through binding; the safe call skips it when the layout
            // has no such view.
            findViewById<View>(R.id.tv_avatar_change)?.isVisible = true
            binding.ivFollow.isVisible = false
            binding.ivMall.isVisible = true
            binding.tvUserId.text = UserManager.getUserId().toString()
        }
        // 设置默认为0
        binding.tvLikeCount.text = "0"
        // 长按复制userId
        binding.tvUserId.setOnLongClickListener {
            // Returning false on blank text leaves the long press unconsumed.
            val userIdStr = binding.tvUserId.text?.toString()
            if (userIdStr.isNullOrBlank()) return@setOnLongClickListener false
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("userId", userIdStr)
            clipboard.setPrimaryClip(clip)
            KidsToastUtil.showToastLong("copied!")
            return@setOnLongClickListener true
        }
    }

    private fun initData(binding: ColorActivityPersionalBinding) {
        // Clears the new-message tip flag whenever this page opens.
        colorMainViewModel.mainMsgNewDataTipLiveData.value = false
        // 默认的初始状态还是加载中
        creationAdapter.stateView = loadingView
        // Starts the first page load and a message request; the page-state collectors were already
        // set up by initListener.
        lifecycleScope.launch {
            viewModel.reloadPage(openParam)
            colorMainViewModel.requestMessageNewData(true)
        }
        colorMainViewModel.messageNewLiveData.observe(this) {
            // A new MessageUpdateHandler is built for every emission.
            MessageUpdateHandler(binding).invoke(it)
        }
    }

    private fun initListener(binding: ColorActivityPersionalBinding) {
        // Close goes through the back dispatcher, so any registered back callbacks run first.
        binding.flClose.soundClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Edit, message, avatar and mall click handlers are only installed on one's own page.
        if (openParam.isSelfCreation) {
            binding.messageFloating.setOnClickListener(CommunityMessageClickListener(800L, this))
            binding.tvNickname.setOnClickListener(NicknameEditClickListener(800L, this))
            binding.flEditNickname.setOnClickListener(NicknameEditAltClickListener(800L, this))
            binding.avatarView.setOnClickListener {
                // Built on each click so the popup shows the avatar and widget worn now.
                AvatarClickListener(800L, this, UserManager.getAvatar(), UserManager.getAvatarWidget() ?: "").onClick(it)
            }
            binding.ivMall.setOnClickListener(DressUpMallClickListener(800L, this))
        }
        binding.vFollow.soundClickListener {
            // 跳转到关注的tab
            openFollowFans(0)
        }
        binding.vFans.soundClickListener {
            // 跳转到粉丝的tab
            openFollowFans(1)
        }
        if (openParam.isSelfCreation) {
            // 昵称
            UserManager.observeNickname(this) {
                // A null or empty nickname falls back to the input-nickname prompt in both title
                // and card.
                if (it.isNullOrEmpty()) {
                    binding.tvTitle.text = getString(R.string.color_input_nickname)
                    binding.tvNickname.text = getString(R.string.color_input_nickname)
                } else {
                    binding.tvTitle.text = it
                    binding.tvNickname.text = it
                }
            }
            // 头像
            UserManager.observeAvatar(this) {
                // Ignores the emitted value and reads UserManager.getAvatar() again, loading one
                // asset path into both avatar images.
                val assetPath = AvatarDataEnum.getAvatarData(UserManager.getAvatar()).getAssetPath()
                KidsGlideImageLoader.get().loadImage(binding.ivHeadAvatar, assetPath)
                KidsGlideImageLoader.get().loadImage(binding.avatarView.headImageView, assetPath)
            }
            UserManager.observeAvatarWidget(this) {
                binding.avatarView.loadAvatarWidget(it)
            }
            // Only events with hasDiff open the reward popup; if the page is not resumed, the
            // popup is queued and shown on the next resume.
            KidsRxBus.registerMain(this, CreationLikeNumEvent::class.java, {
                if (it.hasDiff) {
                    val redPackageMsgAction = Runnable {
                        // 只有自己的创作信息，才弹出
                        val popup: BaseXPopup = MyCreationRewardPopup(this).apply {
                            setXPopupCallback(LikeNumUpdateCallback())
                        }
                        popup.show()
                    }
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        redPackageMsgAction.run()
                    } else {
                        lifecycleResumeTaskList.add(redPackageMsgAction)
                    }
                }
            })
            // Registered only on one's own page, but onDestroy removes it in both modes.
            KidsAppUtil.addProcessStatusCallBack(this)

            // Payload values are cast to String?, so a missing key gives null and the animation
            // helpers return without doing anything.
            KidsRxBus.registerMain(this, CreationItemLikeNumEvent::class.java) {
                // 点赞数、粉丝数变化时执行增长动画
                updateIncAnim(it.payload["user_total_like_num"] as String?, viewModel.totalLikeNum)
                updateFansIncAnim(it.payload["user_total_fans_num"] as String?, viewModel.totalFansNum)
            }
        } else {
            // 他人的个人中心
            binding.tvTitle.text = openParam.nickname
            // Filled at once from the open params; setupUserInfo overwrites these when server data
            // arrives.
            binding.tvNickname.text = openParam.nickname
            val assetPath = AvatarDataEnum.getAvatarData(openParam.avatarId).getAssetPath()
            KidsGlideImageLoader.get().loadImage(binding.ivHeadAvatar, assetPath)
            KidsGlideImageLoader.get().loadImage(binding.avatarView.headImageView, assetPath)
            binding.avatarView.loadAvatarWidget(openParam.avatarWidget)
        }

        // WindowInsets监听
        windowInsetsOwner.observe(this) {
            binding.refreshLayout?.apply {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = it.top / 2
                    layoutParams = params
                }
            }
            binding.spTop?.apply {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = it.top / 2
                    layoutParams = params
                }
            }
            // 背景装饰
            binding.backgroundDecorateView?.apply {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = it.top / 2 + 303.px
                    layoutParams = params
                }
            }
        }

        // 页面状态
        viewModel.pagUiState.collectIn(lifecycleScope) {
            when (it) {
                is ListLoadingState ->
                    creationAdapter.stateView = loadingView
                is PaintEmptyState -> {
                    // 列表没有数据
                    setupListEmpty()
                    // No load-more on an empty list.
                    binding.refreshLayout.setEnableLoadMore(false)
                    // 更新创作统计
                    binding.tvLikeCount.text = it.likeCount.toString()
                    // 关注数、粉丝数
                    binding.tvFollowCount.text = it.followCount.toString()
                    // The fan text comes from DiffLikeNumManager rather than a plain toString,
                    // unlike the follow count.
                    binding.tvFansCount.text = DiffLikeNumManager.getTotalFansNumText(it.fansCount, true)
                    // 更新关注按钮
                    if (!openParam.isSelfCreation) {
                        // 非自己的个人中心
                        setupFollowButton(it.userInfo)
                    }
                    // 用户数据
                    setupUserInfo(it.userInfo)
                }
                is PaintsListUiState -> {
                    // 列表有数据
                    creationAdapter.stateView = null

                    // Captured before submitting; after the diff is applied, uncached data that
                    // grew the list forces a full rebind. For example, going from 10 to 20 items
                    // rebinds, while 20 to 20 does not.
                    val count = creationAdapter.itemCount
                    creationAdapter.submitList(it.data) {
                        if (!it.hasCache && count < it.data.size) {
                            creationAdapter.notifyDataSetChanged()
                        }
                    }
                    // 是否还可以继续加载
                    binding.refreshLayout.setEnableLoadMore(it.hasMoreData)

                    binding.tvFollowCount.text = it.followCount.toString()
                    binding.tvFansCount.text = DiffLikeNumManager.getTotalFansNumText(it.fansCount, true)
                    val likeCount = DiffLikeNumManager.getTotalLikeNumText(it.totalLike, true)
                    binding.tvLikeCount.text = likeCount

                    // 用户数据
                    setupUserInfo(it.userInfo)

                    // May show the follow tip for another user's page; see setupFollowTips.
                    setupFollowTips(it)
                }
                is ListErrorState -> {
                    // 列表没有数据
                    setupListEmpty()
                    // Errors show the same empty view as an empty list and disable load-more.
                    binding.refreshLayout.setEnableLoadMore(false)
                }
            }
            // loading状态不关闭
            if (it !is ListLoadingState) {
                binding.refreshLayout.finishRefresh()
            }
        }


        lifecycleScope.launch {
            // Load-more results are handled by ListLoadMoreCollector for as long as lifecycleScope
            // is active.
            viewModel.loadMoreUiState.collect(ListLoadMoreCollector(binding))
        }

        // 监听关注状态变化
        lifecycleScope.launch {
            // Follow state changes update the follow icon through FollowIconCollector.
            viewModel.followUserState.collect(FollowIconCollector(binding))
        }
    }

    /**
     * Skips cached data, missing user info, users already followed and the signed-in user;
     * otherwise showFollowTips runs on the Default dispatcher.
     */
    private fun setupFollowTips(it: PaintsListUiState) {
        if (it.hasCache || it.userInfo == null || it.hasFollow) {
            return
        }
        if (UserManager.isSelfUserByUserId(it.userInfo.userID)) return
        lifecycleScope.launch(Dispatchers.Default) {
            showFollowTips(it)
        }
    }

    /**
     * The empty view is attached in the submitList callback, so it appears only after the empty
     * list is committed; one's own page gets the creation-empty variant with an empty action.
     */
    private fun setupListEmpty() {
        creationAdapter.submitList(emptyList()) {
            creationAdapter.stateView = adapterEmptyView
            if (openParam.isSelfCreation) {
                adapterEmptyView.showCreationEmpty {
                }
            } else {
                adapterEmptyView.showUserCreationEmpty()
            }
        }
    }

    /**
     * 用户信息塞入
     */
    @SuppressLint("SetTextI18n")
    private fun setupUserInfo(resp: UserInfoResp?) {
        // Page-state emissions can arrive before binding is set; those calls change nothing.
        val binding = binding ?: return
        if (!openParam.isSelfCreation) {
            // 非自己的个人中心
            binding.tvUserIdPrefix.isVisible = resp != null && resp.userID != 0
            binding.tvUserId.isVisible = resp != null && resp.userID != 0
            binding.tvUserId.text = resp?.userID?.toString() ?: "null"
            setupFollowButton(resp)

            // 昵称
            val nickname = resp?.nickName?.ifEmpty { openParam.nickname } ?: openParam.nickname
            binding.tvTitle.text = nickname
            binding.tvNickname.text = nickname
            // 头像
            val headerId = resp?.headerID ?: openParam.avatarId
            val assetPath = AvatarDataEnum.getAvatarData(headerId).getAssetPath()
            KidsGlideImageLoader.get().loadImage(binding.ivHeadAvatar, assetPath)
            KidsGlideImageLoader.get().loadImage(binding.avatarView.headImageView, assetPath)
            // 头像挂件
            val avatarWidget = resp?.pendantID
            binding.avatarView.loadAvatarWidget(avatarWidget)
            // Only a non-empty widget installs an avatar click listener; otherwise any earlier
            // listener stays in place.
            if (!avatarWidget.isNullOrEmpty()) {
                // 有头像挂件才可以点击
                binding.avatarView.setOnClickListener(AvatarClickListener(800L, this, headerId, avatarWidget))
            }
        }

        // Runs in both modes: when the fetched user is the signed-in user and the pendant differs,
        // the local widget is updated so UserManager observers refresh.
        if (resp != null &&
            resp.userID == UserManager.getUserId() &&
            resp.pendantID != UserManager.getAvatarWidget()
        ) {
            // 更新本地的头像挂件的值
            KidsLogUtil.d(KidsLogTag.Community, "【头像挂件】当前用户的头像挂件变化，刷新 = ${resp.pendantID}")
            UserManager.setAvatarWidget(resp.pendantID)
        }
    }


    /**
     * Hides the follow button for a null response, the signed-in user or user id 0; otherwise
     * shows it with a listener for that id.
     */
    private fun setupFollowButton(resp: UserInfoResp?) {
        val binding = binding ?: return
        if (resp == null) {
            binding.ivFollow.isVisible = false
            return
        }
        val userID = resp.userID
        // 自己，不展示关注按钮
        if (userID == UserManager.getUserId()) {
            binding.ivFollow.isVisible = false
            return
        }
        if (userID == 0) {
            binding.ivFollow.isVisible = false
            return
        }
        binding.ivFollow.isVisible = true
        // The listener is rebuilt on every call, so it always targets the latest userID.
        binding.ivFollow.setOnClickListener(FollowButtonClickListener(1000L, this, userID))
    }

    /**
     * 打开用户的关注列表
     * @param tabType 0-关注，1-粉丝
     */
    fun openFollowFans(tabType: Int) {
        // Without a connection the users page is not opened at all.
        if (!KidsNetUtil.isConnect()) {
            KidsToastUtil.showToastShort(R.string.setting_net)
            return
        }

        // User info is taken only from an empty or list page state; loading and error states show
        // a server-error toast and return.
        val userInfo = when (val value = viewModel.pagUiState.value) {
            is PaintEmptyState -> value.userInfo
            is PaintsListUiState -> value.userInfo
            else -> null
        } ?: run {
            KidsToastUtil.showToastShort(R.string.common_server_error)
            return
        }

        // tabType is passed as the tab index: 0 opens follows and 1 opens fans.
        val openParam = UsersOpenParam.CREATOR.newBuilder()
            .withUserId(userInfo.userID).withHeaderId(userInfo.headerID).withNickname(userInfo.nickName)
            .withPageFrom("个人中心页")
            .withTabIndex(tabType)
            .build()

        try {
            val intent = Intent(this, CommunityUsersActivity::class.java)
            // The param is stored under its class name as the extra key.
            intent.putExtra(openParam::class.java.name, openParam)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    /**
     * Placeholder shown until the inflation callback dispatches RemoveHolderViewAction.
     */
    override fun getContentHolderView(): View {
        return ColorLoadingView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        HomeBgmManager.getMainHomeBgmManager()?.bindLifecycle(lifecycle)
        // initListener runs before initData, so the page-state collectors exist before initData
        // starts the first reload.
        lazyInflater.inflateContentView(R.layout.color_activity_persional) {
            binding = ColorActivityPersionalBinding.bind(it)
            setContentView(it)
            initViews(binding!!)
            initListener(binding!!)
            initData(binding!!)
            activityCreateInitHandler.dispatchViewCreated(RemoveHolderViewAction(this))
        }
        if (openParam.isSelfCreation) {
            // Runs each time the page reaches RESUMED; removing through the iterator ensures each
            // queued task runs once.
            lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.RESUMED) {
                // 执行等待进入resume 的任务
                val iterator = lifecycleResumeTaskList.iterator()
                while (iterator.hasNext()) {
                    iterator.next().run()
                    iterator.remove()
                }
            }
        }
        creationAdapter.isSelf = openParam.isSelfCreation
        creationAdapter.pageSource = "个人中心页"
        // Any follow event, in either mode, reloads the page; unregisterAll in onDestroy removes
        // it.
        KidsRxBus.register(this, FollowUserEvent::class.java) {
            viewModel.reloadPage(openParam)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read from the intent or from savedInstanceState, where onSaveInstanceState writes it,
        // and assigned before super.onCreate so code reached from there sees the parsed value.
        openParam = OpenPersonalParam.CREATOR.parseIntent(intent, savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Detaches the adapter before the views are torn down.
        binding?.paintList?.adapter = null
        super.onDestroy()
        // Leaving one's own page reloads message data, marks the new-message pop, and posts a
        // forced unread-count refresh.
        if (openParam.isSelfCreation) {
            // 更新未读消息的数据
            colorMainViewModel.initLoadMessageData()
            MainMessageRepository.markMessageNewPopDelay()
            KidsRxBus.post(KidsEvent.FORCE_REFRESH_NEW_MSG_COUNT)
        }
        KidsAppUtil.removeProcessStatusCallBack(this)
        DiffLikeNumManager.release()
        KidsRxBus.unregisterAll(this)
    }

    override fun onProcessBackground() {
        KidsLogUtil.d(KidsLogTag.Community, "【我的作品】进入后台")
        // Records when the app went to the background and cancels any pending reload.
        enterBackgroundTime = System.currentTimeMillis()
        job.safeCancel()
    }

    override fun onProcessForeground() {
        if (openParam.isSelfCreation) {
            // Only one's own page reloads, and only after more than 20 minutes; e.g. 25 minutes
            // away reloads, 10 minutes does nothing.
            if ((System.currentTimeMillis() - enterBackgroundTime).toDuration(DurationUnit.MILLISECONDS) >
                20.toDuration(DurationUnit.MINUTES)
            ) {
                KidsLogUtil.d(KidsLogTag.Community, "【我的作品】回到前台超过20分钟，重新加载数据")
                job = lifecycleScope.launch {
                    // Polls every 100 ms until the page is resumed.
                    while (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        delay(100)
                    }
                    while (true) {
                        // Then polls every 100 ms until no popup is showing, reloads once and
                        // stops. The next background event cancels the job.
                        if (!XPopupStackManager.getInstance().hasPopupShowed()) {
                            viewModel.reloadPage(openParam)
                            break
                        } else {
                            delay(100)
                        }
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same class-name key style used for the intent extras.
        outState.putParcelable(OpenPersonalParam::class.java.name, openParam)
    }

    /**
     * 粉丝的增长动画
     */
    private fun updateFansIncAnim(incValue: String?, text: Long) {
        if (incValue.isNullOrEmpty()) return
        DiffLikeNumManager.clearUpdateLikeNum("user_total_fans_num")
        binding?.apply {
            updateIncAnim(tvIncFans, tvFansCount, incValue, text)
        }
    }

    /**
     * 点赞的增长动画
     */
    private fun updateIncAnim(incValue: String?, text: Long) {
        // Same flow as the fan version but for likes, clearing the total-like key.
        if (incValue.isNullOrEmpty()) return
        DiffLikeNumManager.clearUpdateLikeNum("user_total_like_num")
        binding?.apply {
            updateIncAnim(tvInc, tvLikeCount, incValue, text)
        }
    }

    /**
     * Timeline: tvInc becomes visible at 0 ms; from 330 ms it rises 30px over 500 ms while it
     * waits 330 ms and then fades over 165 ms; at about 825 ms the count text switches to the
     * formatted total.
     */
    private fun updateIncAnim(tvInc: TextView, tvLikeCount: LikeNumDumpTextView, incValue: String?, text: Long) {
        if (incValue.isNullOrEmpty()) return
        tvInc.text = incValue
        val animatorSet = AnimatorSet()
        val alphaInAnimator = ValueAnimator.ofInt(0, 1).apply {
            duration = 330L
            doOnStart {
                tvInc.visibility = View.VISIBLE
            }
        }
        val riseAnimatorSet = AnimatorSet()
        val alphaOutAnimator = ObjectAnimator
            .ofFloat(tvInc, "translationY", 0f, (-30f).px.toFloat())
            .setDuration(500L)
        val decWithAnimate = AnimatorSet()
        // Has no target and works only as a 330 ms pause before the fade.
        val progress = ValueAnimator.ofFloat(0f, 1f).setDuration(330L)
        val tvIncDisappearAnima = ObjectAnimator.ofFloat(tvInc, "alpha", 1f, 0f).apply {
            duration = 165L
            doOnEnd {
                // 动画结束后同步数值
                tvLikeCount.startTextChanged(CommunityHelper.getCommunityLikeCountString(text, false))
            }
        }
        decWithAnimate.playSequentially(progress, tvIncDisappearAnima)
        riseAnimatorSet.playTogether(alphaOutAnimator, decWithAnimate)
        animatorSet.playSequentially(alphaInAnimator, riseAnimatorSet)
        animatorSet.start()
    }
}
