/*
 * Ranking-style community cell that spans the full width of a staggered grid and shows the item's
 * source artwork. It maps the base class's abstract views onto its view binding and sizes
 * backgrounds and text for wide or normal layouts. On each bind it adds aspect ratio, avatar
 * widget, like button and rights-holder styling on top of the base bind. While attached, it
 * listens on KidsRxBus for CommunityLikeEvent and updates its count and icon when the event's
 * creationId matches the bound item; detaching drops that subscription.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMainRankingCommunityBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.clickScale
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import com.jalnoren.widgets.ColorLoadingView
import com.bumptech.glide.Glide
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.ui.view.like.setItemLike
import com.ralbetec.jalnoren.color.util.CommunityHelper

class CommunityRankingViewHolder(parent: ViewGroup) : BaseCommunityViewHolder(R.layout.color_item_main_ranking_community, parent) {

    /**
     * Binds to the item view the base constructor inflated from the ranking layout.
     */
    val binding: ColorItemMainRankingCommunityBinding = ColorItemMainRankingCommunityBinding.bind(itemView)

    init {
        // isFullSpan makes the cell occupy every column of the staggered grid instead of one.
        itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT,
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        ).apply { isFullSpan = true }
        // Wide auto layouts get the pad background and larger text sizes (56 and 52 against 40 and
        // 38).
        if (KidsUIUtil.isWideWithAutoLayout()) {
            binding.vImage.setBackgroundResource(R.drawable.color_bg_ranking_image_pad)
            binding.tvName.setUnitTextSize(56f)
            binding.tvNum.setUnitTextSize(52f)
        } else {
            binding.vImage.setBackgroundResource(R.drawable.color_bg_ranking_image)
            binding.tvName.setUnitTextSize(40f)
            binding.tvNum.setUnitTextSize(38f)
        }
        // A software layer set on the image view is switched back to none; any other layer type is
        // left as it is.
        if(binding.iv.layerType == View.LAYER_TYPE_SOFTWARE){
            binding.iv.setLayerType(View.LAYER_TYPE_NONE, null)
        }
        binding.clButton.clickScale()
    }

    override val iv: ImageView
        get() = binding.iv
    override val tvName: TextView
        get() = binding.tvName
    override val tvNum: TextView
        get() = binding.tvNum
    override val ivLike: KidsImageView
        get() = binding.ivLike
    override val ivHead: ImageView
        get() = binding.ivHead
    override val loading: ColorLoadingView
        get() = binding.loading

    override fun onAttachedToWindow() {
        // Registration is keyed by this holder, so unregisterAll in onDetachedFromWindow removes
        // it; events format the count with false, while the bind uses enableZeroLike, which stays
        // true here.
        KidsRxBus.registerMain(this, CommunityLikeEvent::class.java) {
            if (itemDataCache?.creationId == it.creationId) {
                binding.tvNum.text = CommunityHelper.getCommunityLikeCountString(it.likeNum, false)
                binding.ivLike.setItemLike(it.isLike)
            }
        }
    }

    override fun onDetachedFromWindow() {
        KidsRxBus.unregisterAll(this)
    }

    override fun onBindData(item: ColorCommunityItem, pageFrom: String) {
        super.onBindData(item, pageFrom)

        //设置图片比例
        binding.iv.apply {
            if (layoutParams is ConstraintLayout.LayoutParams) {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // The ratio string is width over height; for example, a 600 x 800 image gives 600
                // * 1f / 800 = 0.75, stored as "0.75".
                params.dimensionRatio = (item.imageWidth * 1f / item.imageHeight).toString()
                // Assigning the params back applies the new ratio on the next layout.
                layoutParams = params
            }
        }

        //头像挂件
        if (item.avatarWidgetId.isNotEmpty()) {
            binding.clHead.setVisible(false)
            binding.avatarView.setVisible(true)
            binding.avatarView.load(item.userAvatar.id, item.avatarWidgetId)
        }else{
            binding.clHead.setVisible(true)
            binding.avatarView.setVisible(false)
        }

        //点赞按钮
        if (UserManager.compatIsSelfUser(item.deviceId)) {
            //我的作品
            binding.ivLike.setItemLike(true, false)
            // The user's own creations show as liked and get both click listeners cleared, so the
            // button cannot send a like for them.
            binding.ivLike.setOnClickListener(null)
            binding.clButton.setOnClickListener(null)
        } else {
            // Other users' creations start from item.isLike; a tap sends setLike the opposite of
            // the icon's selected state, and taps within 500 ms are ignored.
            binding.ivLike.setItemLike(item.isLike, false)
            binding.clButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickUtils.isFastDoubleClick(v, 500)) {
                        return
                    }
                    setLike(!binding.ivLike.isSelected)
                }
            })
        }

        //权益用户样式
        if (item.isAppRight) {
            // Rights holders get the gold button, the gold background and their own name colour; a
            // failing background load is ignored.
            binding.ivButton.setImageResource(R.drawable.color_bg_btn_rankings_like_gold)
            try {
                Glide.with(binding.ivBg).load(R.drawable.color_bg_community_rankings_gold).into(binding.ivBg)
            } catch (e: Throwable) {
            }
            binding.tvName.setTextColor(Color.parseColor("#FF72491E"))
        } else {
            // Other users get the plain button, background and name colour, which also resets a
            // cell that was gold for an earlier item.
            binding.ivButton.setImageResource(R.drawable.color_bg_btn_rankings_like)
            try {
                Glide.with(binding.ivBg).load(R.drawable.color_bg_community_rankings).into(binding.ivBg)
            } catch (e: Throwable) {
            }
            binding.tvName.setTextColor(Color.parseColor("#FF6C6D76"))
        }
    }
}
