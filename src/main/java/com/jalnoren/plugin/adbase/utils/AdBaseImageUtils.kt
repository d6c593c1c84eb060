/*
 * Fits ad images into ImageViews. Own ad images come either from bundled assets (paths starting
 * with res/img/) or through ImageLoaderManager with a GIF or bitmap config. Third-party images are
 * fetched as a Bitmap and, once the view is laid out, passed to adapterImage. adapterImage scales
 * the image to the view's size and, where the aspect ratio differs by more than 10%, draws the
 * scaled image offset onto a canvas of exactly the target size. Both loaders show the error
 * resource when the URL is missing, and the third-party path also reports each failure to the
 * optional listener with code 50004.
 */
package com.jalnoren.plugin.adbase.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.widget.ImageView
import com.jalnoren.plugin.adbase.R
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.KidsPathHelper
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.ad.core.CoreErrorCode
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.internal.util.BitmapUtil
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.ralbetec.jalnoren.core.image.listener.BitmapLoaderListener
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig

/**
 * 图片加载工具类
 *
 */
object AdBaseImageUtils {

    private val TAG = "image_adapter_tag"

    /**
     * 外部调用该方法实现适配
     * 根据图片按目标宽缩放后超出（或不足）目标高的比例，决定缩放方式，必要时绘制到目标大小的画布上。
     *
     * @param bitmap         原始图片
     * @param targetWidth    图片在Banner中的目标宽
     * @param targetHeight   图片在Banner中的目标高
     * @return 适配后的图片，无法缩放时为null
     */
    fun adapterImage(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap? {
        var tempBitmapWidth = targetWidth //最终截图生成图片的宽
        // Height after scaling to the target width, using integer division: a 1000x500 bitmap at
        // target width 300 gives 500*300/1000 = 150. bitmap.width must be non-zero, or this
        // division throws.
        var tempBitmapHeight = bitmap.height * targetWidth / bitmap.width //最终截图生成图片的高
        val diffHeight = tempBitmapHeight - targetHeight //图片适配到目标宽后，得到的总高度中超出目标高的部分
        val diffHeightPercent = diffHeight.toFloat() / targetHeight //超出部分的高与目标高的比
        showLog("targetWidth：$targetWidth")
        showLog("targetHeight：$targetHeight")
        showLog("tempBitmapHeight：$tempBitmapHeight")
        showLog("diffHeight：$diffHeight")
        showLog("diffHeightPercent：$diffHeightPercent")
        // True means the scaled image is drawn onto a targetWidth x targetHeight canvas; the two
        // within-tolerance branches clear it, so the scaled bitmap is returned as is.
        var isDiffWidthAdapterToTarget = true
        var contentLeft = 0f
        var contentTop = 0f
        // With target 300x100, the 150 above gives diffHeight 50 and a ratio of 0.5, so this
        // branch scales to 200x100 (1000*100/500) and sets contentLeft to (300-200)/2 = 50,
        // leaving 50px bars on each side.
        if (diffHeightPercent > 0.1) {
            //超出目标高的 10% 以上：高适配到目标高，宽按比例计算，水平居中绘制
            tempBitmapHeight = targetHeight //高度自适应为目标高
            tempBitmapWidth = bitmap.width * targetHeight / bitmap.height //宽适配到目标高
            contentLeft = (targetWidth - tempBitmapWidth) / 2f //图片距离目标左侧的距离
        } else if (diffHeightPercent in 0.0..0.1) {
            //超出目标高的 10% 以内：直接按目标宽缩放
            isDiffWidthAdapterToTarget = false
        } else if (diffHeightPercent < 0 && Math.abs(diffHeightPercent) <= 0.1) {
            //不足目标高且在 10% 以内：高适配到目标高，宽按比例计算
            tempBitmapHeight = targetHeight
            // For a 1000x300 bitmap into 300x100, the height at target width is 90 and the ratio
            // is -0.1, so the image is scaled to 333x100 (1000*100/300). That is wider than the
            // target and is returned without a canvas.
            tempBitmapWidth = bitmap.width * targetHeight / bitmap.height
            isDiffWidthAdapterToTarget = false
        } else if (diffHeightPercent < 0 && Math.abs(diffHeightPercent) > 0.1) {
            //不足目标高 10% 以上：按目标宽缩放，垂直居中绘制
            contentTop = (targetHeight - tempBitmapHeight) / 2f //图片距离目标顶部的距离
        } else {
            // Reached only when diffHeightPercent is NaN, as with 0/0 when both the scaled height
            // and the target height are 0; safeScaleBitmap then gets height 0 and returns null.
            isDiffWidthAdapterToTarget = false
        }
        // For a 1000x200 bitmap into 300x100, the last branch scales to 300x60, and contentTop
        // (100-60)/2 = 20 centres it vertically on the canvas.
        val scaledBitmap = safeScaleBitmap(bitmap, tempBitmapWidth, tempBitmapHeight)
        // When scaling returns null, null is passed on even if a canvas was wanted.
        val outBitmap: Bitmap? = if (scaledBitmap != null && isDiffWidthAdapterToTarget) {
            createHasBlurBgBitmap(
                targetWidth,
                targetHeight,
                scaledBitmap,
                contentLeft,
                contentTop
            )
        } else {
            scaledBitmap
        }
        showLog("最终 tempBitmapWidth：$tempBitmapWidth")
        showLog("最终 tempBitmapHeight：$tempBitmapHeight")
        showLog("最终 contentLeft：$contentLeft")
        showLog("最终 contentTop：$contentTop")
        return outBitmap
    }

    /**
     * Allocates an RGB_565 bitmap of exact target size and draws the scaled image at (left, top)
     * with no paint. RGB_565 has no alpha, so source transparency is lost, and areas the image
     * does not cover keep the new bitmap's initial pixels.
     */
    private fun createHasBlurBgBitmap(
        targetBitmapWidth: Int,
        targetBitmapHeight: Int,
        bitmap: Bitmap,
        left: Float,
        top: Float
    ): Bitmap {
        val outBitmap = Bitmap.createBitmap(
            targetBitmapWidth,
            targetBitmapHeight,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(outBitmap)
        canvas.save()
        canvas.drawBitmap(bitmap, left, top, null)
        canvas.restore()
        return outBitmap
    }

    /**
     * Returns null instead of calling createScaledBitmap for a null source or any non-positive
     * source or target dimension; otherwise scales with filtering on.
     */
    fun safeScaleBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bitmap == null || width <= 0 || height <= 0 || bitmap.width <= 0 || bitmap.height <= 0) {
            return null
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun loadOwnAdImage(iv: ImageView, list: List<String>?) {
        // Uses the plugin's default background as both the placeholder and the error image.
        loadOwnAdImage(iv, list, R.mipmap.adbase_defalut_bg)
    }

    fun loadOwnAdImage(iv: ImageView, list: List<String>?, errorResourceId: Int) {
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        iv.scaleType = ImageView.ScaleType.FIT_XY

        //图片列表为空时，添加一张默认图
        if (CollectionUtil.isEmpty(list)) {
            iv.setImageResource(errorResourceId)
            return
        }

        // Only the first entry is shown; further URLs are ignored.
        var imageUrl = list!![0]

        //如果是asset下本地资源启动使用BitmapUtil工具类
        if (imageUrl.startsWith("res/img/")) {
            // Paths under res/img/ are read synchronously from assets via the module context,
            // bypassing the image loader and its placeholder.
            val bitmap = BitmapUtil.getBitmapFromAssets(BBModuleManager.getContext(), imageUrl)
            iv.setImageBitmap(bitmap)
            return
        }

        val imageLoadConfigBuilder = ImageLoadConfig.Builder()
            .setPlaceHolderResId(errorResourceId)
            .setErrorResId(errorResourceId)

        // Chooses animated or static decoding by KidsPathHelper's GIF check on the URL.
        if (KidsPathHelper.isGif(imageUrl)) {
            imageLoadConfigBuilder.setAsGif(true)
        } else {
            imageLoadConfigBuilder.setAsBitmap(true)
        }
        ImageLoaderManager.getInstance().loadImage(iv, imageUrl, imageLoadConfigBuilder.build())
    }

    fun loadThirdImage(iv: ImageView, list: List<String>?, listener: IBaseNativeViewListener?) {
        // Passes the first element, or null for a null or empty list, directly to the String
        // overload, which reports that case as an empty URL.
        loadThirdImage(iv, list?.getOrNull(0), R.mipmap.adbase_defalut_bg, listener)
    }

    fun loadThirdImage(
        iv: ImageView,
        list: List<String>?,
        errorResourceId: Int,
        listener: IBaseNativeViewListener?
    ) {
        //图片列表为空时，添加一张默认图
        if (CollectionUtil.isEmpty(list)) {
            iv.setImageResource(errorResourceId)
            listener?.onAdRenderFail(50004, CoreErrorCode.getErrorMessage(50004, "图片地址为空"))
            return
        }
        val imageUrl = if (list != null) list[0] else null
        loadThirdImage(iv, imageUrl, errorResourceId, listener)
    }

    private fun loadThirdImage(
        iv: ImageView,
        imageUrl: String?,
        errorResourceId: Int,
        listener: IBaseNativeViewListener?
    ) {
        iv.scaleType = ImageView.ScaleType.FIT_XY
        if (TextUtils.isEmpty(imageUrl)) {
            iv.setImageResource(errorResourceId)
            listener?.onAdRenderFail(50004, CoreErrorCode.getErrorMessage(50004, "图片地址为空"))
            return
        }
        // The error resource doubles as a placeholder while the bitmap loads.
        iv.setImageResource(errorResourceId)
        ImageLoaderManager.getInstance().loadBitmap(iv.context, imageUrl, object : BitmapLoaderListener {
            override fun onError() {
                iv.setImageResource(errorResourceId)
                listener?.onAdRenderFail(50004, CoreErrorCode.getErrorMessage(50004, "图片加载失败"))
            }

            override fun onSuccess(bitmap: Bitmap?) {
                if (bitmap == null) {
                    iv.setImageResource(errorResourceId)
                    listener?.onAdRenderFail(50004, CoreErrorCode.getErrorMessage(50004, "图片bitmap为空"))
                    return
                }
                // Posting runs after layout, so width and height are measured values. A view that
                // is still 0 in either dimension gets the raw bitmap with CENTER_CROP instead.
                iv.post {
                    if (iv.width == 0 || iv.height == 0) {
                        showLog("图片控件的宽或者高为0，iv.width = " + iv.width + ", iv.height = " + iv.height)
                        iv.scaleType = ImageView.ScaleType.CENTER_CROP
                        iv.setImageBitmap(bitmap)
                        return@post
                    }

                    // CENTER shows adapterImage's output unscaled, since it is already sized for
                    // these bounds. If adapterImage returns null, the view is left with no image.
                    iv.scaleType = ImageView.ScaleType.CENTER
                    val outBitmap = adapterImage(bitmap, iv.width, iv.height)
                    iv.setImageBitmap(outBitmap)
                }
            }
        })
    }

    /** **************************************************显示日志******************************************************* */
    fun showLog(msg: String) {
    }

}
