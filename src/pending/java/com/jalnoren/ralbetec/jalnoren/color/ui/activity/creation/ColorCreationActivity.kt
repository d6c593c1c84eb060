/*
 * Shows one creation's detail page, driven by the creation id from the launch intent, and finishes
 * at once if the intent's parameters are incomplete. Each detail the repository emits fills in the
 * author, like state and liker avatars, then loads the cover image off the main thread and fits it
 * to the image view. A detail failure shows a toast, reports it and finishes. A bus subscription,
 * registered in initData and removed in onDestroy, keeps the like view in step with like events
 * for the same id. openParam is replaced before any other step reads the id, source or type from
 * it.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.creation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import avatar.AvatarResource
import com.jalnoren.analytics.sharjah.point.AnalyticsPoint
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.plugin.color.databinding.ColorActivityCreationBinding
import com.jalnoren.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemeHelper
import com.jalnoren.ralbetec.jalnoren.color.repository.ColorRepository
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.ralbetec.jalnoren.color.util.LikeTextFormatter
import com.jalnoren.utils.ToastUtils
import com.jalnoren.utils.ViewUtils
import com.jalnoren.utils.imageloader.ImageLoader
import com.jalnoren.utils.log.Logger
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.SpUtils
import com.jalnoren.widgets.ColorLoadingView
import com.bumptech.glide.Glide
import detailstate.ColorDetailLoaded
import detailstate.ColorEditFailed
import event.LikeChangedEvent
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import prefs.LikeStateKey
import statistics.ClickStatistics
import visibility.ColorParser

class ColorCreationActivity : BaseInitActivity() {

    private val binding by lazy {
        ColorActivityCreationBinding.inflate(layoutInflater)
    }

    /**
     * Holds defaults until initData replaces it from the intent; getWorkId, getSource and getType
     * all read this field, so it must be set first.
     */
    private var openParam = CreationOpenParam()

    //按点赞头像数量取文字偏移
    private val stepValues = arrayOf(0, 62, 91, 135)
    override fun createLoadingView(): View = ColorLoadingView(this)
    override fun isLoadingEnabled(): Boolean = true
    override fun isImmersive(): Boolean = true
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        openParam = CreationOpenParam.CREATOR.fromIntent(intent)
        // Finishing and returning here skips setContentView, the detail collection and the bus
        // registration.
        if (openParam.isIncomplete()) { //参数不完整
            finish()
            return
        }
        initViews()

        lifecycleScope.launch {
            val id = getWorkId()
            // The collection lasts as long as lifecycleScope, and every loaded emission rebinds
            // the views and launches another image load.
            ColorRepository.observeDetail(id)
                .collect { status ->
                    when (status) {
                        is ColorDetailLoaded -> {
                            bindDetail(status.detail)
                            loadImage(status.detail.coverUrl)
                        }

                        is ColorEditFailed -> {
                            ToastUtils.show(status.msg)
                            reportPicture(status.msg)
                            // A failed detail closes the page after the toast and the report.
                            finish()
                        }
                    }
                }
        }

        KidsRxBus.register(this, LikeChangedEvent::class.java) {
            // Events for other creations are ignored, so only a change to this page's id updates
            // the like view.
            if (it.id == getWorkId()) {
                binding.likeView.setLike(it.liked)
                binding.likeView.setLikeCount(it.likeCount)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KidsRxBus.unregister(this)
    }

    override fun onStatusBarHeightChanged(left: Int, top: Int, right: Int, bottom: Int) {
        super.onStatusBarHeightChanged(left, top, right, bottom)
        binding.contentContainer?.let { view ->
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // The container's top margin tracks the top inset, reserving space for the status bar
                // in immersive mode.
                it.topMargin = top
                view.layoutParams = it
            }
        }
    }

    /**
     * reportPicture uses this check to skip analytics unless the page was opened from main.
     */
    private fun isOpenParamValid() = openParam.isFromMain()

    private fun getSource() = openParam.themeId
    private fun getType() = openParam.type
    private fun getWorkId() = openParam.creationId

    private fun initViews() {
        setContentView(binding.root)

        binding.flPageBack.setOnClickListener { view ->
            if (ViewUtils.isFastClick(view, 800)) {
                return@setOnClickListener
            }
            finish()
        }
        binding.imageView.setOnClickListener {
            ClickStatistics.report("点击图片")
        }
        binding.nickNameView.setOnClickListener {
            ClickStatistics.report("点击名字")
        }
    }

    private fun bindDetail(resp: CommunityDetailResp) {
        val avatarResource = AvatarResource.fromId(resp.headerID)
        ImageLoader.instance().load(binding.avatarView, avatarResource.assetPath)
        binding.nickNameView.text = resp.nickName
        //点赞
        val likeView = binding.likeView
        val likeState =
            SpUtils.get(LikeStateKey.CommunityLickState, resp.id) as Boolean
        likeView.isSelected = likeState
        likeView.setLikeCount(resp.likeNum)

        likeView.setOnClickListener {
            if (ViewUtils.isFastClick(it, 500)) {
                return@setOnClickListener
            }
            // The new state is the inverse of what the view shows now; the repository call gets
            // the new value and the view is not changed here.
            val liked = !likeView.isLiked()
            ColorRepository.updateLike(id = resp.id, isLiked = liked)

            //点击统计
            val openId = getSource()
            AnalyticsPoint.reportClick(openId, "点赞")
            ClickStatistics.report("点赞")
        }

        //点赞用户头像
        val avatarContainers =
            arrayOf(binding.avatar1, binding.avatar2, binding.avatar3)
        val avatarViews =
            arrayOf(binding.likeAvatar1, binding.likeAvatar2, binding.likeAvatar3)
        var offset = 0
        var nameList = ArrayList<String>()
        // Only the first three likers fit the three avatar slots, because getOrNull skips higher
        // indexes. offset ends as stepValues[min(count, 3)]: two likers give 91, five give 135 and
        // none give 0.
        resp.likeUsers.forEachIndexed { i, user ->
            avatarContainers.getOrNull(i)?.let { ColorParser.setVisible(it, true) }
            avatarViews.getOrNull(i)?.let {
                offset = stepValues.getOrElse(i + 1) { 0 }
                val userAvatar = AvatarResource.fromId(user.headerID)
                nameList.add(user.nickName)
                ImageLoader.instance().load(it, userAvatar.assetPath)
            }
        }
        binding.likersView.setScale(0f, 1.3f)
        // With no likers the view is hidden, but its text is still set below.
        if (resp.likeUsers.isEmpty()) {
            ColorParser.setVisible(binding.likersView, false)
        }
        binding.likersView.setText(
            LikeTextFormatter.format(
                resp.likeUsers,
                DimenUtils.avatarOffset(offset),
                0,
                resp.likeNum
            )
        )
    }

    private fun loadImage(path: String) {
        //异步处理加载及填充
        lifecycleScope.launch {
            try {
                //加载
                val bitmap = withContext(Dispatchers.IO) {
                    // submit().get() blocks until the bitmap is decoded, which is why it runs on
                    // the IO dispatcher; any load failure is thrown into the catch below.
                    Glide.with(this@ColorCreationActivity).asBitmap().load(path).submit().get()
                }
                //等待view及尺寸就位
                val scale = bitmap.run { width * 1.0f / height }
                // Suspends until the posted runnable runs on the view's queue, so the width and
                // height read next are taken after that queued work.
                suspendCancellableCoroutine { cont ->
                    binding.imageView.post {
                        cont.resume(Unit)
                    }
                }
                val width = binding.imageView.width
                val height = binding.imageView.height
                // sizeScale is the view's aspect ratio (width over height), compared with the
                // bitmap's ratio in scale.
                val sizeScale = width * 1.0f / height

                //调整layout
                binding.imageView.run {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        val desiredHeight = height * 1.0f
                        // An image narrower than the view fits by height: a
                        // 1000x500 view with an 800x600 bitmap (scale 1.33) gets 666x500.
                        if (scale < sizeScale) {
                            //保持图片比例,按控件高度适配
                            params.width = (desiredHeight * scale).toInt()
                            params.height = height
                        } else {
                            //保持图片比例,按控件宽度适配
                            params.width = width
                            if (scale == 1.0f) {
                                // A square bitmap gets a height equal to the view width.
                                params.height = width
                            } else {
                                // A wider image fits by width, and its height works out to width /
                                // scale: a 1000x500 view (sizeScale 2) with a 2000x500 bitmap
                                // (scale 4) gets 2 / 4 * 500 = 250, so 1000x250.
                                params.height = (sizeScale / scale * desiredHeight).toInt()
                            }
                        }
                        layoutParams = params
                    }
                }

                //填充
                binding.imageView.setImageBitmap(bitmap)
                //加载成功
                stateOwner().showContent()
                reportPicture("正常启动")
            } catch (e: Exception) {
                // Any exception in loading or sizing is logged and reported, and then the page is
                // closed.
                Logger.exception(e)
                reportPicture("图片错误")
                finish()
            }
        }
    }

    private fun reportPicture(status: String) {
        // Reports go out only when the page was opened from main, so failures on other entry paths
        // are not reported.
        if (!isOpenParamValid()) return
        AnalyticsPoint.reportPicture(
            ThemeHelper.fromType(getType()),
            "静态图",
            status,
            getSource(),
            "",
            ""
        )
    }
}
