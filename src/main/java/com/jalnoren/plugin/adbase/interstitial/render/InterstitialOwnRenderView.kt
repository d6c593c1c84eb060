/*
 * Renders a direct-sold interstitial ad from one inflated binding, as either an image or a video.
 * showNative calls the base showNative first. It then runs initConfig to set the resource type and
 * full-image click from placement config. Next, handleBottomBtn sets up or hides the bottom
 * button. Finally, handleVideo or handleImage sizes adContainer through computeWHByRadio.
 * getLogoView and getClickViewList read the type and isNoOperate fields that showNative sets, so
 * their answers depend on showNative having run first. The image path reports success as event 1
 * after a 100 ms delay, and failure as code 50004.
 */
package com.jalnoren.plugin.adbase.interstitial.render

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.constant.AdConst
import com.jalnoren.plugin.adbase.databinding.AdbaseRenderViewOwnInsertNormalBinding
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.CoreErrorCode
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.MediaInterface
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * 插屏自渲染View
 */
class InterstitialOwnRenderView : BaseNativeView(), IAdLog {

    /**
     * Inflated on first access with the module context and no parent, so every override hands out
     * views from this one instance.
     */
    private val binding by lazy {
        AdbaseRenderViewOwnInsertNormalBinding.inflate(LayoutInflater.from(BBModuleManager.getContext()))
    }

    /**
     * Starts as NORMAL_IMAGE; initConfig only ever moves it to VIDEO or IRREGULAR_IMAGE.
     */
    private var type = AdConst.AdPcInsertResourceType.NORMAL_IMAGE

    // 底部按钮不展示
    private var isNoOperate = false

    // 是否支持全图热区
    private var isFullClick = false

    // 视频播放尺寸
    private var curVideoWidth = 0
    private var curVideoHeight = 0


    /**
     * The image becomes a click target only when config enables full-view click and the bottom
     * button is not suppressed. In the NoOperate case only ivClickBtn is returned, even though
     * handleBottomBtn has hidden it.
     */
    override fun getClickViewList(): MutableList<View> {
        return if (isFullClick && !isNoOperate) {
            mutableListOf(binding.ivClickBtn, binding.ivImg)
        } else {
            mutableListOf(binding.ivClickBtn)
        }
    }

    override fun getCloseViewList(): MutableList<View> {
        return mutableListOf(binding.ivClose)
    }

    override fun getLayout(): ViewGroup {
        return binding.root
    }

    /**
     * Video ads put the ad tag in a separate image view inside the video area; all other types use
     * adTipIv.
     */
    override fun getLogoView(): ImageView {
        return if (type == AdConst.AdPcInsertResourceType.VIDEO) {
            binding.adTipIvVideo
        } else {
            binding.adTipIv
        }
    }

    override fun getVideoLayout(): ViewGroup {
        return binding.llVideo
    }

    /**
     * Builds a new listener on each call. onPrepared hides the completion overlay and onComplete
     * shows it. onError removes the player views and shows the default background instead.
     */
    override fun getMediaInterface(): MediaInterface {
        return object : MediaInterface {
            override fun onUpdated(progress: Int) {
                log("onUpdated")
            }

            override fun onPrepared(width: Int, height: Int) {
                log("onPrepared")
                binding.videoCompleteGroup.setVisible(false)
            }

            override fun onError(width: Int, height: Int) {
                log("onError")
                binding.llVideo.removeAllViews()
                binding.llVideo.background = UIUtil.getDrawable(R.drawable.adbase_pc_insert_default_bg)
            }

            override fun onComplete(i: Int) {
                log("onComplete")
                binding.videoCompleteGroup.setVisible(true)
            }
        }
    }

    override fun getReplayView(): View {
        return binding.llVideoControl
    }

    override fun getLogoRes(): Int {
        return R.drawable.adbase_native_ad_tag
    }

    override fun subTag(): String {
        return "直客插屏"
    }

    /**
     * 根据物料的宽高，最终计算出自渲染View容器的宽高
     * 1-当宽大于高时，按照宽进行自适应
     * 2-当高大于宽时，按照高进行自适应
     * 3-当高与宽相等时，按照宽进行自适应
     * 4-假如按照宽、高匹配，超出了最大允许的尺寸，需要取最大宽容器内的点 换取高
     */
    private fun computeWHByRadio(originW: Int, originH: Int): Pair<Int, Int> {
        // Example with screen 2000x1000 and unit size 1: height 800, max width 1360, max height
        // 560. A 1200x600 image first gets 1360x680; 680 exceeds 560, so it becomes 1120x560. A
        // 600x1200 image gets height 560 and width 280.
        val curScreenWidth = KidsUIUtil.getHorizontalScreenWidth()
        val curScreenHeight = KidsUIUtil.getHorizontalScreenHeight()
        // 200 layout units are taken off the screen height before the 70% limit is applied.
        val height = curScreenHeight - (200 * AutoLayout.getUnitSize())
        log("onResourceReady 屏幕: $curScreenWidth*$curScreenHeight => height = $height")
        val max_allow_width = (curScreenWidth * 0.68f).toInt()
        val max_allow_height = (height * 0.70f).toInt()
        var curWidth: Int
        var curHeight: Int
        // Both dimensions must be positive, or the divisions fail; both callers check this first.
        // A square image takes this width-first branch. Integer division truncates each result.
        if (originW >= originH) {
            // 横图/方图，因此优先匹配宽度
            curWidth = max_allow_width
            curHeight = curWidth * originH / originW
            if (curHeight > max_allow_height) {
                curHeight = max_allow_height
                curWidth = originW * curHeight / originH
            }
        } else {
            // 竖图，因此优先匹配高度
            curHeight = max_allow_height
            curWidth = originW * curHeight / originH
            if (curWidth > max_allow_width) {
                curWidth = max_allow_width
                curHeight = originH * curWidth / originW
            }
        }
        val resultWidth = curWidth
        val resultHeight = curHeight
        log("onResourceReady 计算图片最终: $resultWidth*$resultHeight")
        return resultWidth to resultHeight

    }

    /**
     * 处理图片渲染
     */
    private fun handleImage(
        bean: AdNativeBean, nativeViewCallback: IBaseNativeViewListener?
    ) {
        // A null content renders nothing and sends no callback.
        bean.content?.apply {
            if (type == AdConst.AdPcInsertResourceType.NORMAL_IMAGE) {
                // Only normal images get the 34-unit rounding and center crop; irregular images
                // keep the layout's settings.
                binding.ivImg.setRound(LayoutUtil.getUnitSize(34f))
                binding.ivImg.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            binding.vMask.setVisible(type == AdConst.AdPcInsertResourceType.NORMAL_IMAGE)
            log("处理图片渲染 url = %s", imgList?.firstOrNull())
            binding.videoGroup.setVisible(false)
            binding.imageGroup.setVisible(true)
            // An empty or null imgList starts no load, so neither the fail nor the success
            // callback fires.
            imgList?.firstOrNull()?.let { url ->
                Glide.with(binding.ivImg).load(url).listener(object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves Glide's normal failure handling to run on the
                        // target after reporting 50004.
                        nativeViewCallback?.onAdRenderFail(
                            50004,
                            CoreErrorCode.getErrorMessage(50004, "图片加载失败")
                        )
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        li("自适应图片，加载 = %s_%s", resource?.intrinsicWidth, resource?.intrinsicHeight)
                        // The container is resized only for positive intrinsic sizes and only when
                        // its params are ConstraintLayout params. Otherwise the layout's own size
                        // stays.
                        if (resource != null && resource.intrinsicWidth > 0 && resource.intrinsicHeight > 0) {
                            val (newWidth, newHeight) = computeWHByRadio(resource.intrinsicWidth, resource.intrinsicHeight)
                            // If the view is already detached, this returns before posting the
                            // success event, so no event 1 is sent.
                            if (!binding.adContainer.isAttachedToWindow) {
                                lw("自适应图片，失败，detach")
                                return false
                            }
                            log("自适应图片，适配后 = %s_%s", newWidth, newHeight)
                            val rootLayout = binding.adContainer
                            val params = rootLayout.layoutParams
                            if (params is ConstraintLayout.LayoutParams) {
                                params.width = newWidth
                                params.height = newHeight
                                rootLayout.layoutParams = params
                            }
                        }

                        // 展示成功
                        binding.adContainer.postDelayed({
                            nativeViewCallback?.onEventCallBack(1)
                        }, 100)

                        // False lets Glide go on to set the drawable into ivImg.
                        return false
                    }

                }).into(binding.ivImg)
            }
        }
    }

    /**
     * 处理视频渲染
     */
    private fun handleVideo(bean: AdNativeBean) {
        // The container is resized only when both video dimensions are positive; otherwise it
        // keeps its layout size. Unlike the image path, this path sends no success callback.
        val content = bean.content ?: return
        if (content.videoWidth > 0 && content.videoHeigth > 0) {
            val (width, height) = computeWHByRadio(content.videoWidth, content.videoHeigth)
            curVideoWidth = width
            curVideoHeight = height
            val adContainer = binding.adContainer
            if (adContainer.layoutParams is ConstraintLayout.LayoutParams) {
                val params = adContainer.layoutParams as ConstraintLayout.LayoutParams
                params.width = width
                params.height = height
                adContainer.layoutParams = params
            }
        }
        log("处理视频渲染")
        binding.imageGroup.setVisible(false)
        binding.videoGroup.setVisible(true)
        binding.llVideo.setRound(LayoutUtil.getUnitSize(34f))
    }

    /**
     * 获取基础配置
     */
    private fun initConfig(bean: AdNativeBean?) {
        // Placement config is looked up by the fixed id "21".
        val aid = "21"
        val config = JalnoRenAdStrategy.getBPlacementConfig(aid)
        // With no config for the placement, full-image click stays off.
        isFullClick = config != null && config.interstitialFullViewClick
        // 处理图片类型
        if (bean?.content?.isHasVideo == true) {
            // 视频
            type = AdConst.AdPcInsertResourceType.VIDEO
        } else if (bean?.content?.isIrregularImage == true) {
            // 挖孔图
            type = AdConst.AdPcInsertResourceType.IRREGULAR_IMAGE
        }
        // 关闭按钮配置
        val isShowClose: Boolean = JalnoRenAdStrategy.getBPlacementConfig(aid)?.nativeShowClose == true
        log("initConfig >> type = %s isFullClick = %s", type, isFullClick)
    }

    override fun showNative(
        nativeData: AdParam.Native?, bean: AdNativeBean?, container: ViewGroup?,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
        // When isAutoClose is true, the parent LinearLayout's click listener is cleared. This runs
        // after super.showNative, so it also drops any listener that call may have set.
        val ignoreEvent = nativeData?.isAutoClose ?: false
        log("showNative autoClose %s %s", ignoreEvent, container?.parent)
        super.showNative(nativeData, bean, container, nativeViewCallback)
        if (ignoreEvent) {
            val parent = container?.parent
            if (parent is LinearLayout) {
                parent.setOnClickListener(null)
            }
        }
        // Runs before the null check, so type and isFullClick are still updated when bean is null.
        initConfig(bean)
        bean ?: return
        // 图片点击/底部按钮
        handleBottomBtn(bean)
        // 处理图片渲染
        if (type == AdConst.AdPcInsertResourceType.VIDEO) {
            handleVideo(bean)
        } else {
            handleImage(bean, nativeViewCallback)
        }
    }

    private fun handleBottomBtn(bean: AdNativeBean) {
        val content = bean.content
        // NoOperate hides the button and sets isNoOperate, which also turns off full-image click.
        // The return skips loading a custom button image.
        if (TextUtils.equals(content?.invokeTypeCode, "NoOperate")) {
            log("底部按钮，不展示")
            isNoOperate = true
            binding.ivClickBtn.setVisible(false)
            return
        }
        // 底部按钮
        val ownData = content?.`object`
        if (ownData is AdPlacement.AdUnit.AdOwnData) {
            // With a blank btnPic the layout's default button image stays; with a URL,
            // adbase_own_pc_click_btn is passed as the fallback drawable.
            if (!ownData.btnPic.isNullOrEmpty()) {
                val btnUrl = ownData.btnPic
                KidsGlideImageLoader.get().loadImage(
                    binding.ivClickBtn, btnUrl, btnUrl, R.drawable.adbase_own_pc_click_btn
                )
            }
        }
    }

}
