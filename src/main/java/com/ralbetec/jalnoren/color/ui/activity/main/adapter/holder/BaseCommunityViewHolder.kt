/*
 * Binds one community creation item into a list cell: the like count, the nickname, the avatar,
 * the artwork and taps that open the author's personal page. Subclasses supply the concrete views
 * through abstract properties. They can also override the attach and detach hooks, which the init
 * block forwards from the item view's attach-state listener. onBindData stores the item and the
 * page label, and setLike later reads both to update the like icon, hand the action to
 * MainCommunityRepository and report analytics. setLike therefore does nothing before the first
 * bind, and onViewRecycled cancels the artwork load.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.ColorLoadingView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.ui.view.like.setItemLike
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.ifDiyType
import com.ralbetec.jalnoren.color.util.toTypeString

abstract class BaseCommunityViewHolder(@LayoutRes layoutId: Int, parent: ViewGroup) : QuickViewHolder(layoutId, parent) {
    /**
     * Page label, overwritten on each bind; the value "关注作品列表页" switches the avatar and name
     * clicks and the like action to their follow-list variants.
     */
    protected var pageFrom: String = "首页-社区页"
    /**
     * Forwarded with the like count to CommunityHelper.getCommunityLikeCountString on every bind;
     * subclasses may override it.
     */
    protected open val enableZeroLike: Boolean = true
    /**
     * Item from the latest bind; it stays null until onBindData runs, and setLike is a no-op while
     * it is null.
     */
    protected var itemDataCache: ColorCommunityItem? = null

    init {
        // The listener is added once per holder, so the hooks keep firing on every attach and
        // detach across all later rebinds.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onAttachedToWindow()
            }

            override fun onViewDetachedFromWindow(v: View) {
                onDetachedFromWindow()
            }
        })
    }

    protected abstract val iv: ImageView
    protected abstract val tvName: TextView
    protected abstract val tvNum: TextView
    protected abstract val ivLike: KidsImageView
    protected abstract val ivHead: ImageView
    protected abstract val loading: ColorLoadingView

    open fun onAttachedToWindow() {}
    open fun onDetachedFromWindow() {}

    private fun loadCreationImage(item: ColorCommunityItem) {
        try {
            iv.setImageDrawable(null)
            // Ranking cells show the item's sourceThemeUrl; every other subclass shows themeUrl.
            val url = if (this is CommunityRankingViewHolder) item.sourceThemeUrl else item.themeUrl
            // The tag marks which URL this cell currently wants, so a late success callback from
            // an earlier bind can be told apart.
            iv.tag = url
            // The artwork is decoded at the item's own width and height, with the default drawable
            // as both placeholder and error image.
            val builder = Glide.with(iv)
                .load(url)
                .override(item.imageWidth, item.imageHeight)
                .placeholder(R.drawable.color_img_default)
                .error(R.drawable.color_img_default)
            // On devices UIUtil reports as low-end, RGB_565 uses 2 bytes per pixel instead of 4
            // for ARGB_8888, halving bitmap memory.
            val requestBuilder = if (UIUtil.isLowDevice()) builder.format(DecodeFormat.PREFER_RGB_565) else builder
            requestBuilder
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Only a result whose URL still matches the tag hides the spinner, so an
                        // old request finishing late cannot hide the spinner of the current item.
                        if (url == iv.tag) {
                            loading.setVisible(false)
                        }
                        // Returning false lets Glide still put the drawable into the target.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Failure hides the spinner without comparing the tag; the error drawable
                        // is shown instead.
                        loading.setVisible(false)
                        return false
                    }
                })
                .into(iv)
        } catch (e: Exception) {
            // Any exception while building the request is only logged, and the cell keeps whatever
            // is already drawn.
            KidsLogUtil.printStackTrace(e, true)
        }
    }

    private fun loadHeadImage(item: ColorCommunityItem) {
        try {
            // The avatar always decodes as RGB_565, whatever the device class.
            Glide.with(ivHead).load(item.userAvatar.getAssetPath()).format(DecodeFormat.PREFER_RGB_565).into(ivHead)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, true)
        }
    }

    /**
     * Each rebind resets the texts, shows the spinner until the artwork callback hides it, and
     * replaces both click listeners with ones bound to this item.
     */
    open fun onBindData(item: ColorCommunityItem, pageFrom: String) {
        this.pageFrom = pageFrom
        itemDataCache = item

        tvNum.text = CommunityHelper.getCommunityLikeCountString(item.likeCount, enableZeroLike)
        loading.setVisible(true)

        tvName.text = item.userNickname

        //加载头像
        loadHeadImage(item)

        //加载作品
        loadCreationImage(item)

        //设置调试文本
        CommunityHelper.setupDebugText(this, item)

        // Avatar and nickname both open the personal page; a tap within 800 ms of the previous one
        // is ignored, and on the follow list each reports which element was tapped.
        ivHead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickUtils.isFastDoubleClick(v, 800)) {
                    SoundManager.getInstance().playClick()
                    openPersonal(item)
                    if (pageFrom == "关注作品列表页") {
                        MainSharjahPoint.followUserDynamicActionClick("点击头像")
                    }
                }
            }
        })
        tvName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickUtils.isFastDoubleClick(v, 800)) {
                    SoundManager.getInstance().playClick()
                    openPersonal(item)
                    if (pageFrom == "关注作品列表页") {
                        MainSharjahPoint.followUserDynamicActionClick("点击用户名")
                    }
                }
            }
        })
    }

    private fun openPersonal(item: ColorCommunityItem) {
        // Without a connection or a deviceId, only the network-error toast appears and nothing is
        // opened.
        if (!KidsNetUtil.isConnect() || item.deviceId.isEmpty()) {
            KidsToastUtil.showToastShort(R.string.mvp_net_error)
            return
        }
        // The page starts only when ActivityManager reports a live current activity; the intent
        // carries the deviceId, whether it is the signed-in user's, and a fixed source label.
        ActivityManager.getDefault().whenCurActAlive { activity ->
            val intent = Intent(activity, ColorPersonalActivity::class.java)
            OpenPersonalParam.CREATOR.newBuilder()
                .withDeviceId(item.deviceId)
                .withIsSelfCreation(UserManager.compatIsSelfUser(item.deviceId))
                .withSource("首页-作品页")
                .build()
                .setupIntent(intent)
            activity.startActivity(intent)
        }
    }

    /**
     * 设置作品的点赞状态
     * @param like true为点赞，反之取消点赞
     */
    protected open fun setLike(like: Boolean) {
        // The icon changes before the repository handles the action; the third argument is true
        // only when the cell was bound from the follow list.
        itemDataCache?.let {
            ivLike.setItemLike(like)
            MainCommunityRepository.handleLikeAction(it, like, pageFrom == "关注作品列表页")
            MainSharjahPoint.communityPageAction(
                it.themeId.ifDiyType(it.diyType),
                it.diyType.toTypeString(),
                "点赞",
                it.creationId
            )
            AioClickPoint.communityCreationClick("点赞", it.creationId)
        }
    }

    /**
     * Cancels any pending artwork request and frees the image; exceptions here are swallowed.
     */
    fun onViewRecycled() {
        try {
            Glide.with(iv).clear(iv)
        }catch (_:Exception){}
    }
}
