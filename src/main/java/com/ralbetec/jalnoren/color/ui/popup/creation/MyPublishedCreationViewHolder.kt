/*
 * Binds one published-creation card: it sizes the image and loading placeholder from the item's
 * dimensions, loads the picture with Glide, and wires either a like toggle or, when useMotion is
 * true, a delete action with a time label. onBindViewData stores the bound item. The bus handlers
 * registered in onViewAttachedToWindow compare each payload's creation id against that stored
 * item, and onViewDetachedFromWindow drops all of them at once. A like-count event runs
 * updateAnim, which plays a rising, fading "+1" label and swaps in the new count only if the
 * holder still shows the same creation.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMyCreationBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.viewLifecycleScope
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import com.jalnoren.utils.sound.SoundManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.event.CreationItemLikeNumEvent
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.popup.CreationDeletePopup
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.view.like.setCreationLike
import com.ralbetec.jalnoren.color.util.ColorKtExt
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.jalnoren.utils.kt.getPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 社区-发布作品项
 */
class MyPublishedCreationViewHolder(parent: ViewGroup) : QuickViewHolder(
    R.layout.color_item_my_creation, parent
) {

    /**
     * Binds to the itemView that the superclass inflates from color_item_my_creation.
     */
    private val binding = ColorItemMyCreationBinding.bind(itemView)
    /**
     * Null until the first bind. Event handlers and the animation end callback read it to ignore
     * events that belong to another creation after the holder is recycled.
     */
    private var item: MyPublishedCreationItem? = null
    /**
     * The running "+1" animation, kept so a rebind can end it before showing a different item.
     */
    private var likeAnimator: AnimatorSet? = null

    init {
        // 外边框
        itemView.background = KidsDrawableUtil.newBuilder().borderSize(getPx(4))
            .borderColor(0x26000000).corners(getPx(12f)).build()
        // The like icon and count get the same fixed offset so they stay aligned. It is set once
        // here rather than on every bind.
        binding.ivLike.translationX = getPx(-15f)
        binding.tvNum.translationX = getPx(-15f)
        binding.ivLike.translationY = getPx(23f)
        binding.tvNum.translationY = getPx(23f)
        // 时间背景
        binding.llTime.background = KidsDrawableUtil.newBuilder().view(binding.llTime)
            .color(Color.parseColor("#80000000")).cornerTopEnd(getPx(10f))
            .cornerBottomStart(getPx(10f)).build()
        // +1字体渐变色
        binding.tvInc.paint.setShader(
            LinearGradient(
                0f, 0f, 0f, binding.tvInc.lineHeight.toFloat(),

                intArrayOf(Color.parseColor("#FFFFBA25"), Color.parseColor("#FFFF6034")),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        )
    }

    /**
     * 点赞成功，+1动画、数字刷新
     * @param item 去自己的本地列表里面找到需要刷新的那一项
     */
    private fun updateAnim(
        item: MyPublishedCreationItem,
        myLikeText: String?
    ) {
        if (myLikeText.isNullOrEmpty()) return // 当前view中可能并不存在这个作品
        // Clears the manager's stored like-number update for this creation id before the label
        // shows the text.
        DiffLikeNumManager.clearUpdateLikeNum(item.creationId)
        binding.tvInc.text = myLikeText

        // 点赞 +1 动画：先显示，再同时位移与渐隐
        val animatorSet = AnimatorSet()
        // The 0-to-1 value is never read. This 330 ms animator only acts as a start hook that
        // resets and shows the label, then serves as a delay before the move set begins.
        val showAnimator = ValueAnimator.ofInt(0, 1).apply {
            duration = 330L

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tvInc.alpha = 1f
                    binding.tvInc.translationY = 0f
                    binding.tvInc.setVisible(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

        }

        // 移动
        val moveSet = AnimatorSet().apply {
            // The 500 ms rise runs alongside a nested sequence of a 330 ms idle and a 165 ms fade.
            // The fade ends at 495 ms, just before the rise ends, so the whole animation lasts 330
            // + 500 = 830 ms.
            val objectAnimator = ObjectAnimator.ofFloat(
                binding.tvInc, "translationY", 0f, getPx(-30f)
            ).setDuration(500)
            AnimatorSet().apply {
                val v2a = ValueAnimator.ofFloat(0f, 1f)
                    .setDuration(330)
                // 渐隐属性动画：视图的透明度从 1f（完全不透明）过渡到 0f（完全透明）
                val alphaAnimator = ObjectAnimator.ofFloat(binding.tvInc, "alpha", 1f, 0f)
                    .setDuration(165)
                alphaAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // Restores alpha after hiding so the view is not left fully transparent
                        // for its next use.
                        binding.tvInc.alpha = 1f
                        binding.tvInc.setVisible(false)
                        // The holder may have been rebound while the animation ran. Comparing the
                        // current item with the captured one keeps this creation's count off a
                        // different card. The count shown comes from the captured item's likeNum.
                        if (this@MyPublishedCreationViewHolder.item?.creationId == item.creationId) {
                            binding.tvNum.startTextChanged(
                                CommunityHelper.getCommunityLikeCountString(item.likeNum, false)
                            )
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })

                playSequentially(
                    v2a, alphaAnimator
                )
            }.let {
                playTogether(objectAnimator, it)
            }
        }
        // Stored so that onBindViewData can end it on the next bind.
        animatorSet.playSequentially(showAnimator, moveSet)
        likeAnimator = animatorSet
        animatorSet.start()
    }

    /**
     * useMotion picks the mode. When true, the time label and delete button show and the like icon
     * is forced to liked with no click handler; when false, both are hidden and the like icon
     * toggles on tap.
     */
    fun onBindViewData(item: MyPublishedCreationItem, useMotion: Boolean) {
        this.item = item
        // The item is assigned first, so end() jumps the old animation to its final values and
        // runs the fade listener. That hides the label, and its guard compares the new item
        // against the old captured one. If the same creation is rebound, the count written there
        // is replaced a few lines below anyway.
        likeAnimator?.end()
        likeAnimator = null

        binding.llTime.setVisible(useMotion)

        // 作品容器缩小
        binding.ivImage?.run {
            layoutParams?.let {
                // Example: itemWidth 300 gives 300 - getPx(8). The 8 matches the 4-wide border
                // drawn on both sides in init.
                it.width = item.itemWidth - getPx(8)
                it.height = item.itemHeight - getPx(8)
                layoutParams = it
            }
        }
        // Loading 占位
        binding.loadingView?.run {
            layoutParams?.let {
                it.width = item.itemWidth - getPx(8)
                it.height = item.itemHeight - getPx(8)
                layoutParams = it
            }
        }
        // 加载占位
        binding.loadingView.setVisible(true)
        // 时间
        binding.tvTime.setText(item.getRemainTimeFormat())
        // 本地范围的点赞
        binding.tvNum.setText(DiffLikeNumManager.getAvailableLikeNumText(item))
        // 图像
        binding.ivImage.tag = item.creationPath
        // 点赞【点赞入口】
        binding.ivLike.apply {
            if (useMotion) {
                setCreationLike(true, false)
            } else {
                setCreationLike(item.isLike, false)
                this.setOnClickListener {
                    // Taps within 800 ms of the previous one on this view are dropped.
                    if (ClickUtils.isFastDoubleClick(it, 800L)) {
                        return@setOnClickListener
                    }
                    SoundManager.getInstance().playClick()
                    // The target is the inverse of the icon's current selected state, not
                    // item.isLike, so repeated taps alternate even though the item is never
                    // changed here.
                    val targetLiked = !binding.ivLike.isSelected
                    setCreationLike(targetLiked)

                    AioClickPoint.personalPageClick(
                        "点赞", item.themeId
                    )
                    MainSharjahPoint.personalPageClick(
                        "点赞",
                        ColorKtExt.ifDiyType(
                            item.themeId,
                            item.diyType
                        )
                    )
                    // The icon flips before the request is sent. The count text is not touched
                    // here; only the bus handlers in onViewAttachedToWindow update it.
                    MainCommunityRepository.handleLikeAction(
                        item.creationId, isLike = targetLiked
                    )
                }
            }
        }

        // Both listener callbacks hide the loading view and return false, so Glide still applies
        // the loaded image or the error drawable to the target. If the call throws, the exception
        // is logged and the loading view stays visible.
        try {
            Glide.with(binding.ivImage)
                .load(item.creationPath)
                .error(R.drawable.color_img_default)
                .placeholder(R.drawable.color_img_default)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.loadingView.setVisible(false)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.loadingView.setVisible(false)
                        return false
                    }
                })
                .into(binding.ivImage)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }

        // 删除
        binding.flDelete.setVisible(useMotion)
        if (useMotion) {
            binding.flDelete.let { deleteClick ->
                deleteClick.setOnClickListener {
                    if (ClickUtils.isFastDoubleClick(it, 800L)) {
                        return@setOnClickListener
                    }
                    SoundManager.getInstance().playClick()
                    AioClickPoint.communityPublishedClick(
                        "删除",
                        item.getPaintingIdPointParam()
                    )
                    MainSharjahPoint.communityPublishedClick(
                        "删除",
                        item.categoryId.toString(),
                        item.getPaintingIdPointParam(),
                        ColorKtExt.toTypeString(item.diyType)
                    )
                    // Runs only after the user confirms in the popup. The loading popup is shown
                    // on the main thread, and the delete is awaited.
                    CreationDeletePopup.show(itemView.context) {
                        val loading = LoadingPopup(itemView.context)
                        itemView.viewLifecycleScope.launch {
                            withContext(Dispatchers.Main.immediate) {
                                loading.show()
                            }
                            try {
                                CommunityHelper.deleteCreation(item.creationId)
                            } finally {
                                withContext(Dispatchers.Main.immediate) {
                                    loading.dismiss()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * All three handlers register with this holder as the key, which lets onViewDetachedFromWindow
     * remove them in one call.
     */
    fun onViewAttachedToWindow() {
        // 展示动画的刷新
        KidsRxBus.registerMain(this, CreationItemLikeNumEvent::class.java) {
            // The payload maps creation id to display text. A missing key yields null, and
            // updateAnim then returns without animating.
            item?.let { localOne ->
                updateAnim(localOne, it.payload[localOne.creationId] as String?)
            }
        }
        // 点赞状态变化，刷新点赞数与图标
        KidsRxBus.registerMain(this, CommunityLikeEvent::class.java) {
            // This event carries an absolute count and like flag, so both are applied directly,
            // with no animation.
            if (item?.creationId == it.creationId) {
                binding.tvNum.text = CommunityHelper.getCommunityLikeCountString(it.likeNum, false)
                binding.ivLike.setCreationLike(it.isLike, false)
            }
        }
        // 多处修改数量的更新
        KidsRxBus.registerMain<String>(this, KidsEvent.COMMUNITY_ITEM_LIKE_CHANGED) {
            // This event carries only the creation id, so the count text is rebuilt from the bound
            // item through the manager.
            val diffOne = item?.takeIf { model -> model.creationId == it }
            diffOne?.let { model ->
                binding.tvNum.text = DiffLikeNumManager.getAvailableLikeNumText(model)
            }
        }
    }

    fun onViewDetachedFromWindow() {
        // Removes every handler registered under this holder, so bus events stop reaching it while
        // it is off screen.
        KidsRxBus.unregisterAll(this)
    }
}
