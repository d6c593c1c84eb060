/*
 * Shows the detail page of one community creation: the image, the author, likes, follow and delete
 * buttons, sharing and the entry into the paint editor. onActivityCreated parses the launch
 * intent, builds the static view shell and collects the repository's detail flow through
 * PageStateCollector. initDataView and loadCreationImage fill the page from the response, and
 * loadCreationImage stores the image ratio that openPaint later passes to the editor. Bus
 * subscriptions registered in onCreate keep the like, follow and unlock state in step with other
 * screens, and onDestroy unregisters all of them. Fields such as followState, pendingUnlockItem
 * and bubbleShowTask are shared between the event handlers, the click listeners and the data
 * rendering.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityCreationBinding
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.fastClickListener
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.safeCancel
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.kt.soundClickListener
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.widgets.ColorLoadingView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.ralbetec.jalnoren.color.api.DomainRequestManager
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.event.FollowUserEvent
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.popup.creation.CreationSharePopup
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.ShareImageUtil
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import com.ralbetec.jalnoren.color.util.ifModelPaint
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.ralbetec.jalnoren.color.util.toTypeString

import kotlin.coroutines.resume

import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 作品详情页。
 */
class ColorCreationActivity : BaseInitActivity() {

    /**
     * Inflated on first access; initCommonView hands its root to setContentView, so views must not
     * be touched before the binding exists.
     */
    internal val binding by lazy { ColorActivityCreationBinding.inflate(layoutInflater) }

    /** 开启参数 */
    internal var openParam: CreationOpenParam = CreationOpenParam()

    /** 作品 ID */
    internal val creationId: String get() = openParam.creationId

    /** 来源主题 ID：优先使用接口返回值，兜底使用参数传入值 */
    private val themeId: String get() = if (respThemeId.isNotEmpty()) respThemeId else openParam.themeId

    /** 来源主题分类 ID */
    internal val categoryId: Int get() = openParam.categoryId

    /**
     * Decides the type string and the painting id used in analytics through ifModelPaint and
     * toTypeString.
     */
    internal var isDiyType = false // 是否为 DIY 类型

    /**
     * Non-empty value wins over openParam.themeId in the themeId getter, so the editor and
     * analytics use the response's theme once it is set.
     */
    internal var respThemeId = ""   // 接口返回的主题 ID
    /**
     * Compared with FollowUserEvent.userId so that only follow changes for this author update the
     * button.
     */
    internal var userId = 0         // 用户 ID
    internal var nickname = ""      // 昵称
    internal var avatarId = 0       // 头像 ID
    internal var avatarWidgetId: String? = null  // 头像挂件 ID
    /**
     * openPersonal refuses to navigate while this is null or empty and shows the network error
     * toast instead.
     */
    internal var deviceId: String? = null        // 设备 ID

    /** 自己的创作 */
    internal var isSelfCreation: Boolean = false

    // 关注状态
    internal var followState: Boolean = false

    // 关注提示便签延时显示任务
    internal var bubbleShowTask: Job? = null

    // 图片宽高比（宽/高）
    private var ratio = 1f

    /** 待解锁的原素材 */
    internal var pendingUnlockItem: ColorThemeItem? = null

    // 点赞文本的前边距，按点赞头像数量取值
    private val leadingMargins = arrayOf(
        0,
        62,
        91,
        135,
    )

    /** 用于埋点 */
    internal val paintingIdPointParam: String get() = ifModelPaint(themeId, isDiyType)

    /** 用于埋点 */
    internal val functionPointParam: String get() = isDiyType.toTypeString()

    /**
     * Placeholder shown until loadCreationImage calls removeHolderView after the real bitmap is
     * set.
     */
    override fun getContentHolderView(): View = ColorLoadingView(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The handlers below read creationId and userId when each event arrives, so they see the
        // values set later in onActivityCreated and initDataView, not the defaults present at
        // registration.
        super.onCreate(savedInstanceState)
        // 点赞变更，刷新对应的点赞 UI
        KidsRxBus.registerMain(this, CommunityLikeEvent::class.java) { event ->
            if (event.creationId == creationId) {
                // Keeps the like button in sync when the same creation is liked or unliked
                // elsewhere, for example through CommunityHelper.clickLike.
                binding.vRoundLike.setLike(event.isLike)
                binding.vRoundLike.setLikeCount(event.likeNum)
            }
        }
        // 弹窗测试：KEY7 -> 分享创作弹窗
        if (KidsAppUtil.isAppTestMode()) {
            // Registered only in test mode; the integer payload selects which popup to show, and 7
            // is the share popup.
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) { event ->
                if (event == 7) {
                    CreationSharePopup(this, ShareClickAction(this)).show()
                }
            }
        }
        // 订阅广告事件，激励奖励后打开待解锁的画作
        KidsRxBus.registerMain(this, AdEvent::class.java) { event ->
            pendingUnlockItem?.let { item ->
                if (AppGlobal.get(AppGlobal.Keys.RewardCompId) == item.themeId && event.isActionClose) {
                    // Reached only when the rewarded ad's theme matches the pending item and the
                    // ad has closed; the editor opens only if a reward was granted.
                    if (event.isReward) {
                        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "收到激励解锁，设置当前解锁的画作 %s", item.themeId)
                        openPaint()
                    }
                    // Cleared on every matching close, rewarded or not, so a later ad for the same
                    // theme does not open the editor again.
                    pendingUnlockItem = null
                }
            }
        }
        // 购买成功后打开编辑页
        KidsRxBus.registerMain<Any>(this, KidsEvent.PAY_SUCCESS_CONFIRM) {
            // Only a resumed page reacts, so a purchase confirmed while another screen is in front
            // does not open the editor from here.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val lastUseProductId = AppGlobal.get(AppGlobal.Keys.LastUseProductId)
                if (lastUseProductId == "princess_artwork") {
                    openPaint()
                    pendingUnlockItem = null
                }
            }
        }
        // 关注/取关事件订阅，保持作品详情页关注状态和本地 followState 变量同步
        KidsRxBus.registerMain(this, FollowUserEvent::class.java) { event ->
            if (event.userId == userId) {
                // The single place followState changes; the follow click only sends a request and
                // waits for this event.
                followState = event.newFollowState
                // 选中=未关注，未选中=已关注
                binding.btnFollow.isSelected = !followState
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        HomeBgmManager.getMainHomeBgmManager()?.bindLifecycle(lifecycle) // 绑定 BGM 生命周期
        // Parsing must come first because creationId, categoryId and the source checks all read
        // openParam.
        openParam = CreationOpenParam.parseIntent(intent)

        if (openParam.isEmpty) {
            // An empty parameter set ends the page before any view or request is created.
            finish()
            return
        }
        // 初始化视图
        initCommonView()
        // 初始化数据获取
        lifecycleScope.launch {
            // Each emission of the detail flow is handed to PageStateCollector for this activity,
            // and collection stops with lifecycleScope.
            MainCommunityRepository.getCreateDetail(creationId, openParam.categoryId)
                .collect(PageStateCollector(this@ColorCreationActivity))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every bus subscription registered in onCreate so that none outlives the
        // activity.
        KidsRxBus.unregisterAll(this)
    }

    /**
     * 初始化页面基础视图。
     *
     * 只做页面壳布局与静态控件事件绑定，不处理接口数据渲染。
     */
    private fun initCommonView() {
        // Runs before any listener setup so that the bound views are attached to the window.
        setContentView(binding.root)
        // 返回键
        binding.flPageBack.fastClickListener { finish() }
        // 点击头像 -> 个人中心
        binding.avatarView.soundClickListener { openPersonal() }
        // 点击图片埋点
        binding.ivImage.setOnClickListener {
            // 埋点：社区详情点击
            AioClickPoint.communityDetailClick("点击图片")
            // Sends the image click with the painting id, creation id, category and type string
            // derived from the current fields.
            MainSharjahPoint.communityDetailClick("点击图片", paintingIdPointParam, creationId, "${categoryId}", functionPointParam)
        }
        // 点击昵称 -> 个人中心
        binding.tvNickname.soundClickListener { openPersonal() }
        // 点击ID -> 个人中心
        binding.tvUserId.soundClickListener { openPersonal() }
        // 去编辑
        binding.editButton.setOnClickListener(OpenPaintClickListener(800L, this))
        // 分享
        binding.btnShare.soundClickListener { handleShare() }
        // 状态栏占位高度
        windowInsetsOwner.observe(this) { insets ->
            binding.vNotch?.let { v ->
                (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    // The notch spacer is sized to the top inset plus one pixel; a top inset of 48
                    // gives a height of 49.
                    it.height = insets.top + 1
                    v.layoutParams = it
                }
            }
        }
        // 长按复制用户 ID
        binding.tvUserId.setOnLongClickListener {
            // Reads the displayed text, not the userId field, so the copied value is whatever
            // initDataView wrote into the view.
            val userId = binding.tvUserId.text?.toString()
            if (!userId.isNullOrBlank()) {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("userId", userId))
                KidsToastUtil.showToastLong("copied!")
                return@setOnLongClickListener true
            }
            // Returning false leaves a blank ID long-press unconsumed, so no copy toast is shown.
            return@setOnLongClickListener false
        }
    }

    /**
     * 填充作品详情数据到页面。
     *
     * 包含：点赞区、用户信息、关注/删除/编辑按钮等动态状态渲染。
     *
     * @param resp 作品详情接口返回数据
     * @param fromCache 是否来自缓存（影响点赞数与关注提示）
     */
    internal fun initDataView(resp: CommunityDetailResp, fromCache: Boolean) {
        // 加载头像
        binding.avatarView.load(resp.headerID, resp.pendantID)
        // 加载昵称
        binding.tvNickname.text = resp.nickName
        // 4. 点赞
        val isLike = KidsSpUtil.get<Boolean>(SpKeyColor.CommunityLickState, resp.id)
        // Equivalent to isLike or isSelfCreation: the author always sees their own creation as
        // liked.
        val selected = if (isLike) true else isSelfCreation
        binding.vRoundLike.apply {
            // 已点赞或自己的作品显示为选中
            isSelected = selected
            // With cached data a positive like count from the launch parameters takes precedence;
            // a count of 0 falls back to the response.
            if (fromCache && openParam.likeNum > 0) {
                // 缓存数据且参数带有点赞数时，使用参数中的点赞数
                setLikeCount(openParam.likeNum.toLong())
            } else {
                setLikeCount(resp.likeNum)
            }
            // 如果不是自己的作品，可以点赞
            if (!isSelfCreation) {
                // Only other people's creations get a like handler; the 500 ms guard drops rapid
                // repeat taps.
                fastClickListener(500L) {
                    CommunityHelper.clickLike(this@ColorCreationActivity, resp)
                }
            }
        }
        // 5. 点赞头像
        val likeAvatarLayouts = listOf(binding.avatarLayout1, binding.avatarLayout2, binding.avatarLayout3)
        // Three avatar slots exist; likers beyond the third are skipped because getOrNull returns
        // null for index 3 and above.
        val likeAvatarImageViews = listOf(binding.ivHead1, binding.ivHead2, binding.ivHead3)
        var marginStart = 0
        val likeNames = ArrayList<String?>()
        resp.likeUsers.forEachIndexed { index, likeUser ->
            likeAvatarLayouts.getOrNull(index)?.setVisible(true)
            likeAvatarImageViews.getOrNull(index)?.let { likeAvatarImageView ->
                marginStart = leadingMargins.getOrElse(index + 1) { 0 }
                val avatarData = AvatarDataEnum.getAvatarData(likeUser.headerID)
                // Only names of likers that got an avatar slot are collected.
                likeNames += likeUser.nickName
                KidsGlideImageLoader.get().loadImage(likeAvatarImageView, avatarData.getAssetPath())
            }
        }

        // 修改文字行距
        binding.tvMessage.setAutoLineSpacing(0f, 1.3f)
        // 设置点赞文本
        binding.tvMessage.setVisible(resp.likeUsers.isNotEmpty())
        // The text indent is the margin from the avatar loop converted by toAutoSize, so the
        // message starts after the last avatar.
        binding.tvMessage.text = with(CommunityHelper) { resp.likeUsers.createSpannableText(marginStart.toAutoSize(), 0, resp.likeNum) }

        // 6. 页面信息区域
        // 用户id
        binding.tvUserId.text = resp.userID.toString()
        // A user ID of 0 hides both the ID and its prefix; the same value also keeps the follow
        // button hidden further down.
        if (resp.userID == 0) {
            binding.tvUserIdPrefix.setVisible(false)
            binding.tvUserId.setVisible(false)
        }
        // 删除按钮
        if (isSelfCreation) {
            binding.btnDelete.setVisible(true)
            // The delete listener is attached only for the author's own creation; for others the
            // button keeps its default visibility and no handler.
            binding.btnDelete.soundClickListener {
                DeleteClickAction(this@ColorCreationActivity).invoke()
            }
        }
        // 编辑按钮
        if (pendingUnlockItem != null) binding.editButton.showVipTag()

        // 7. 关注按钮
        if (!isSelfCreation && resp.userID != 0) {
            binding.btnFollow.setVisible(true)
            // 选中=未关注，未选中=已关注
            binding.btnFollow.isSelected = !followState
            // Each initDataView call attaches a fresh listener, which captures this response's
            // userID.
            binding.btnFollow.soundClickListener {
                // Sends the current state (followed -> unfollow); followState itself is updated
                // by the FollowUserEvent subscription.
                handleFollowUser(resp.userID, followState)
            }
        }

        // 8. 显示关注提示便签
        bubbleShowTask.safeCancel()
        // 不是自己发布的作品，且不是缓存数据，且未关注该用户时，展示便签提示用户关注作者
        if (!isSelfCreation && !fromCache && resp.isMyFollow != 1) {
            // Runs only for fresh data about an author not yet followed, after any earlier bubble
            // task was cancelled above.
            showFollowTips(resp)
        }
    }

    /**
     * 展示关注引导气泡（含频控与入场动画）。
     */
    private fun showFollowTips(it: CommunityDetailResp) {
        // Kept in bubbleShowTask so the next initDataView can cancel a bubble that is still
        // waiting or visible.
        bubbleShowTask = lifecycleScope.launch {
            binding.bubbleTopView.setOffsetRight(105F.getPx())
            // 便签显示记录key
            val frequencyTodayKey = "creation_detail_follow_tips_show_frequency"
            val namespace = "creation_detail_user_show_frequency"
            // A per-author key, so the frequency check can limit the tip separately for each user
            // ID.
            val userKey = "creation_detail_user_show_follow_${it.userID}"
            // The frequency check runs on the Default dispatcher and only its boolean result
            // returns to the main thread.
            val shouldShow = withContext(Dispatchers.Default) {
                CheckFollowTipAction(frequencyTodayKey, namespace, userKey, it).invoke(this)
            }

            if (!shouldShow) {
                KidsLogUtil.d(KidsLogTag.Community, "【关注提示】条件不满足，不展示")
                return@launch
            }

            KidsLogUtil.d(KidsLogTag.Community, "【关注提示】条件满足，3s后展示")
            // 延时3秒
            delay(3000)
            binding.bubbleTopView.animateShow()
            // 延时5秒
            delay(5000)
            binding.bubbleTopView.animateHide()
            // 记录展示情况
            withContext(Dispatchers.Default) {
                // Recorded only after the hide; if the task is cancelled earlier, this showing is
                // not counted toward the frequency limit.
                MarkFollowTipsDoneAction(frequencyTodayKey, namespace, userKey).invoke(this)
            }
        }
    }

    /**
     * 加载创作原图并根据比例调整图片容器尺寸。
     *
     * @param path 图片地址
     */
    internal suspend fun loadCreationImage(path: String) {
        try {
            // Glide's submit().get() blocks until decoding ends, so it runs on the IO dispatcher
            // rather than the main thread.
            val bitmap = withContext(Dispatchers.IO) {
                Glide.with(this@ColorCreationActivity)
                    .asBitmap()
                    .load(path)
                    .let {
                        // RGB_565 stores 2 bytes per pixel instead of 4, halving the bitmap's
                        // memory when the loader requests it.
                        if (KidsGlideImageLoader.isLoadRGB_565()) {
                            it.format(DecodeFormat.PREFER_RGB_565)
                        } else {
                            it
                        }
                    }
                    .submit()
                    .get()
            }
            // Width over height; a 600x1000 image gives 0.6. The value also feeds openPaint.
            ratio = bitmap.width * 1.0f / bitmap.height
            // 等待控件完成布局
            suspendCancellableCoroutine<Unit> { cont ->
                binding.ivImage.post {
                    // The post runs after the pending layout pass, so width and height below are
                    // measured; the isActive check skips resuming a cancelled coroutine.
                    if (cont.isActive) {
                        cont.resume(Unit)
                    }
                }
            }
            val w = binding.ivImage.width
            val h = binding.ivImage.height
            val viewR = w * 1.0f / h
            (binding.ivImage.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                // 按图片比例调整 ImageView 的宽高
                if (ratio < viewR) {
                    // An image narrower than the view keeps the full height: a 1080x1440 view
                    // (0.75) and ratio 0.6 give 864x1440.
                    lp.width = (h * ratio).toInt()
                    lp.height = h
                } else {
                    // A wider or equal image keeps the full width: ratio 2 in a 1080x1440 view
                    // gives height 0.75/2*1440 = 540.
                    lp.width = w
                    val newHeight = if (ratio == 1f) {
                        // A square image uses the view width as its height, for example 1080x1080.
                        w // 1:1
                    } else {
                        (viewR / ratio * h).toInt()
                    }
                    lp.height = newHeight
                }
                binding.ivImage.layoutParams = lp
            }
            // 加载图片
            binding.ivImage.setImageBitmap(bitmap)
            // 显示原图时，移除之前为控件设置的占位图
            activityCreateInitHandler.removeHolderView()
            // 上报启动结果
            reportOpenPaint("正常启动")
        } catch (t: Exception) {
            // Any exception in loading or sizing is reported as an image error and the page
            // closes.
            KidsLogUtil.printStackTrace(t)
            reportOpenPaint("图片错误")
            finish()
        }
    }

    /**
     * 打开作品编辑页。
     */
    internal fun openPaint() {
        // Passes the stored ratio, which is still 1 if the image has not loaded yet.
        MainThemeListHelper.openTheme(
            this, ratio, EditPageOpenParam.Builder()
                .setThemeId(themeId)
                .setCategoryId(categoryId)
                .setPageFrom("作品详情")
                .setTab(""),
        )
    }

    // 打开个人中心
    internal fun openPersonal() {
        // Opened from the personal page, so closing returns the user there instead of stacking
        // another personal page.
        if (openParam.source == "个人中心页") {
            finish()
            return
        }
        // 非法 deviceId 直接返回
        if (deviceId.isNullOrEmpty()) {
            KidsToastUtil.showToastShort(R.string.mvp_net_error)
            return
        }
        // 检查网络是否可用
        if (!KidsNetUtil.isConnect()) {
            KidsToastUtil.showToastShort(R.string.mvp_net_error)
            return
        }
        // The intent carries the author's device ID, nickname and avatar, with this page as the
        // source.
        val intent = Intent(this, ColorPersonalActivity::class.java)
        OpenPersonalParam.newBuilder()
            .withDeviceId(deviceId!!)
            .withIsSelfCreation(isSelfCreation)
            .withNickname(nickname)
            .withAvatarId(avatarId)
            .withSource("作品详情")
            .build()
            .setupIntent(intent)
        // Intent 跳转
        startActivity(intent)
    }

    // 上报打开画作结果
    internal fun reportOpenPaint(result: String) {
        // Result points are sent only when the page was opened from the main list.
        if (!openParam.isFromMain) return // 不是来自首页跳转的，不需要埋点
        MainSharjahPoint.clickPaintResult(ThemeDataHelper.getCategoryString(categoryId), "静态图", result, paintingIdPointParam, "", "")
    }

    // 分享
    internal fun handleShare() {
        // Failures inside the launch go to globalCoroutineExceptionHandler instead of crashing the
        // page.
        lifecycleScope.launch(globalCoroutineExceptionHandler) {
            val drawable = binding.ivImage.drawable
            // When the image view holds no BitmapDrawable, for example before loading ends, the
            // share goes out with a null bitmap.
            val bitmap = if (drawable is BitmapDrawable) drawable.bitmap else null
            val domain = DomainRequestManager.getDomain()
            if (!domain.isNullOrEmpty()) {
                // The share link joins the H5 share URL with the creation ID and the domain from
                // DomainRequestManager.
                val contentUrl = "${UrlUtil.getH5ShareUrl()}?picId=$creationId&areaInfo=$domain"
                ShareImageUtil.shareUrl(this@ColorCreationActivity, contentUrl, bitmap)
            } else {
                KidsToastUtil.showToastShort(R.string.mvp_net_error)
            }
        }
    }

    // 关注/取关
    internal fun handleFollowUser(targetUserId: Int, newFollowState: Boolean) {
        // A new loading popup is made per click and handed to FollowUserWithLoading, which
        // performs the request.
        val loadingPopup = LoadingPopup(this, false)
        lifecycleScope.launch {
            FollowUserWithLoading(loadingPopup, targetUserId, newFollowState, this@ColorCreationActivity).invoke()
        }
    }

    /**
     * 进入详情后检查是否展示分享作品弹窗
     */
    internal suspend fun checkGuidePopup() {
        // Shown at most once across all creations, because the flag is stored and set after the
        // first showing.
        if (SpKeyColor.shareCreationPopupShowed) return // 已显示过分享弹窗
        // The popup appears only when CreationManager reports that the creation exists.
        val creationExists = CreationManager.checkCreationExists(creationId)
        if (!creationExists) return // 当前作品不存在
        CreationSharePopup(this, ShareMenuAction(this)).show()
        SpKeyColor.shareCreationPopupShowed = true // 记录已显示
    }

}
