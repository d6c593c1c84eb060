/*
 * Renders one community artwork card in the main list and keeps its like button in step with the
 * rest of the app. Each bind does three things: it sizes the border background and the image ratio
 * from the item's image dimensions, it switches every styled view between a gold look and a plain
 * look based on isAppRight, and it wires the like click. While the card is attached, it listens on
 * KidsRxBus for CommunityLikeEvent and updates the count and icon when the event's creationId
 * matches itemDataCache. On detach it stops the like animation and drops that subscription.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMainCommunityBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.ColorLoadingView
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.drawable.BorderDrawable
import com.ralbetec.jalnoren.color.ui.view.like.setNewItemLike
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.ifDiyType
import com.ralbetec.jalnoren.color.util.toTypeString

/**
 * Desc: 首页儿童画品分类-共享社区
 */
class CommunityViewHolder(parent: ViewGroup) : BaseCommunityViewHolder(R.layout.color_item_main_community, parent) {

    /**
     * Bound to the itemView that the base class inflates from color_item_main_community, so every
     * view reference below comes from this one binding.
     */
    val binding: ColorItemMainCommunityBinding = ColorItemMainCommunityBinding.bind(itemView)

    /**
     * The border drawable is built once per holder, and later binds only resize vBg without
     * recreating its background.
     */
    init {
        //设置边框
        binding.vBg.background = BorderDrawable()
            .setColor(Color.WHITE)
            .setStroke(getPx(4), 0x26000000)
            .setCornerRadius(getPx(12f))
        //关闭软件绘制层
        if (binding.iv.layerType == View.LAYER_TYPE_SOFTWARE) {
            // The layer type is reset only when it is software, so any other layer type already on
            // the image stays as it is.
            binding.iv.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    override val iv: ImageView get() = binding.iv

    override val ivHead: ImageView get() = binding.avatarView.getHeadImageView()

    override val ivLike: KidsImageView get() = binding.vRoundLike.getIvLike()

    override val tvName: TextView get() = binding.tvName

    override val tvNum: TextView get() = binding.vRoundLike.getTvNum()

    override val loading: ColorLoadingView get() = binding.loading

    override fun onAttachedToWindow() {
        // The listener is registered with this holder as the key, which lets unregisterAll(this)
        // in onDetachedFromWindow remove it. Events for other creations are ignored by the
        // creationId check.
        KidsRxBus.registerMain(this, CommunityLikeEvent::class.java) { event: CommunityLikeEvent ->
            if (itemDataCache?.creationId == event.creationId) {
                tvNum.text = CommunityHelper.getCommunityLikeCountString(event.likeNum, false)
                ivLike.setNewItemLike(event.isLike, itemDataCache?.isAppRight == true)
            }
        }
    }

    override fun onBindData(item: ColorCommunityItem, pageFrom: String) {
        // pageFrom is stored before the base bind runs, because the click handler and setLike read
        // it later to decide the extra analytics point and the repository flag.
        this.pageFrom = pageFrom
        super.onBindData(item, pageFrom)
        //刷新边框
        binding.vBg.run {
            if (layoutParams != null) {
                // The border size follows the image. If getPx(8) returns 16 and getPx(100) returns
                // 200, a 300×400 item gives a 284×584 background.
                layoutParams.width = item.imageWidth - getPx(8)
                layoutParams.height = item.imageHeight - getPx(8) + getPx(100)
                // Assigning the params back through the setter requests a new layout, which
                // changing width and height alone would not do.
                layoutParams = layoutParams
            }
        }
        //刷新图片比例
        if (binding.iv.layoutParams is ConstraintLayout.LayoutParams) {
            val layoutParams = binding.iv.layoutParams as ConstraintLayout.LayoutParams
            // Multiplying by 1f forces float division, so 300 and 400 give the ratio string "0.75"
            // instead of the integer 0. An imageHeight of 0 yields "Infinity".
            layoutParams.dimensionRatio = ((item.imageWidth * 1f) / (item.imageHeight)).toString()
            binding.iv.setLayoutParams(layoutParams)
        }
        //刷新正版皮肤
        if (item.isAppRight) {
            binding.goldBorder.setVisible(true)
            binding.ivGoldBanner.setVisible(true)
            //名字颜色
            binding.tvName.setTextColor(Color.parseColor("#FF72491E"))
            //点赞按钮的背景
            binding.vRoundLike.getIvBg().setImageResource(R.drawable.color_bg_like_round_gold)
            //点赞按钮图标
            binding.vRoundLike.getIvLike().setImageDrawable(
                ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.color_ic_click_like_selector_gold,
                    null
                )
            )
            //点赞文字
            binding.vRoundLike.getTvNum().setTextColor(Color.parseColor("#FF9C7043"))
        } else {
            binding.goldBorder.setVisible(false)
            binding.ivGoldBanner.setVisible(false)
            //名字颜色
            binding.tvName.setTextColor(Color.parseColor("#FF9FA0A8"))
            //点赞按钮的背景
            binding.vRoundLike.getIvBg().setImageResource(R.drawable.color_bg_message_floating)
            //点赞按钮图标
            binding.vRoundLike.getIvLike().setImageDrawable(
                ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.color_ic_click_like_selector,
                    null
                )
            )
            //点赞文字
            binding.vRoundLike.getTvNum().setTextColor(Color.parseColor("#FF9FA0A8"))
        }
        //如果是当前用户的作品，则自带点赞
        if (UserManager.compatIsSelfUser(item.deviceId)) {
            ivLike.setNewItemLike(true, item.isAppRight, false)
            ivLike.setOnClickListener(null)
        } else {
            ivLike.setNewItemLike(item.isLike, item.isAppRight, false)
            ivLike.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //防止快速点击
                    if (ClickUtils.isFastDoubleClick(v, 800L)) {
                        return
                    }
                    SoundManager.getInstance().playClick()
                    // The new state inverts the icon's current selected state rather than reading
                    // item.isLike.
                    val newLike = !ivLike.isSelected
                    setLike(newLike)
                    //点赞行为，自作品关注页点赞
                    if (pageFrom == "关注作品列表页") {
                        MainSharjahPoint.followUserDynamicActionClick("点赞")
                    }
                }
            })
        }
        //挂件
        binding.avatarView.loadAvatarWidget(item.avatarWidgetId)
    }

    override fun onDetachedFromWindow() {
        // This undoes onAttachedToWindow by stopping the like animation and removing every
        // subscription registered under this holder.
        ivLike.stopAnimation()
        KidsRxBus.unregisterAll(this)
    }

    override fun setLike(isLike: Boolean) {
        // Nothing happens when itemDataCache is null. Otherwise the icon is updated first, and
        // then the cached item, the new state and whether pageFrom matches the fixed label go to
        // the repository.
        itemDataCache?.run {
            ivLike.setNewItemLike(isLike, isAppRight)
            //修改点赞状态
            MainCommunityRepository.handleLikeAction(this, isLike, pageFrom == "关注作品列表页")
            // Two analytics points follow: one with the theme and type derived by ifDiyType and
            // toTypeString, and one keyed by creationId alone.
            MainSharjahPoint.communityPageAction(
                ifDiyType(themeId, diyType),
                toTypeString(diyType),
                "点赞",
                creationId
            )
            AioClickPoint.communityCreationClick(
                "点赞",
                creationId
            )
        }
    }
}
