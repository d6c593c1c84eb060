/*
 * Shows a third-party native interstitial from an XML layout, handing the base class views looked
 * up by id in rootView. showNative lets the base class bind the ad, then loads a cover image for
 * non-video, non-INMOBI ads. onClick and onResume work as a pair: after a click, the next resume
 * finishes the given activity once.
 */
package com.jalnoren.plugin.adbase.interstitial.render

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.utils.AdBaseImageUtils
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean

/**
 * 插屏广告
 */
class InterstitialRenderView : BaseNativeView() {
    private var mHasClickAd = false

    override fun getLayoutRes(): Int {
        return R.layout.adbase_native_interstitial_render_view
    }

    override fun getImageViewList(): MutableList<ImageView> {
        val view = rootView.findViewById<ImageView>(R.id.iv_ad)
        val list = ArrayList<ImageView>()
        // The `!!` throws if the layout has no iv_ad view.
        list.add(view!!)
        return list
    }

    override fun getCloseViewList(): MutableList<View> {
        val view = rootView?.findViewById<View>(R.id.iv_close)
        return mutableListOf(view!!)
    }

    override fun getVideoLayout(): ViewGroup? {
        return rootView?.findViewById(R.id.ad_media)
    }

    override fun getLogoView(): ImageView? {
        // Returning null supplies no logo view for this layout.
        return null
    }

    override fun getCreativeView(): View? {
        return rootView.findViewById(R.id.ad_call_to_action)
    }

    override fun getTitleView(): TextView? {
        return rootView?.findViewById(R.id.ad_headline)
    }

    override fun getDescView(): TextView? {
        return rootView?.findViewById(R.id.ad_body)
    }

    override fun getSourceView(): TextView? {
        return rootView?.findViewById(R.id.ad_advertiser)
    }

    override fun getIconView(): ImageView? {
        return rootView?.findViewById(R.id.ad_app_icon)
    }

    /**
     * Must be called on a click for onResume to close the activity later.
     */
    fun onClick() {
        mHasClickAd = true
    }

    fun onResume(activity: Activity?) {
        // The flag is cleared before finishing, so only the first resume after a click acts on it.
        if (mHasClickAd) {
            mHasClickAd = false
            if (activity != null) {
                activity.finish()
            }
        }
    }

    fun onPause(activity: Activity?) {}
    public override fun onRootViewCreate(container: ViewGroup?) {
        super.onRootViewCreate(container)
    }

    override fun showNative(
        nativeData: AdParam.Native?, adNativeBean: AdNativeBean,
        viewGroup: ViewGroup?, nativeViewCallback: IBaseNativeViewListener?
    ) {
        super.showNative(nativeData, adNativeBean, viewGroup, nativeViewCallback)
        val content = adNativeBean.content
        // INMOBI ads and ads with null content skip the cover load. Video ads also skip it and
        // leave the media to ad_media.
        if (adNativeBean.adProviderType != AdProviderType.INMOBI && content != null) {
            if (!content.isHasVideo) {
                //加载封面
                val view = rootView?.findViewById<ImageView?>(R.id.iv_ad)
                if (view != null) {
                    view.visibility = View.VISIBLE
                    // Image loading and any error reporting go through AdBaseImageUtils with the
                    // same callback.
                    AdBaseImageUtils.loadThirdImage(
                        view,
                        content.imgList,
                        nativeViewCallback
                    )
                }
            }
        }
    }
}
