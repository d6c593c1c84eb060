/*
 * Scales, flips and layers bitmaps for the coloring feature, checks how much of a drawing is still
 * blank white, and writes results to app storage or the shared media library. The main save path
 * runs storeToPicture into reverseAndFormatBitmap, then reverseAndFormatDraw and, if asked,
 * drawWatermark (which calls decodeBitmapWithSize), and ends in saveToMedia. saveToInternalFile
 * uses the same composition but writes a PNG under the app's files directory. All drawing shares
 * the antiPaint instance, and every generated file name comes from the lazily created formatter
 * and random fields. Most methods allocate a new bitmap, while resizeToBitmap and
 * drawCompletePaint draw into the bitmap they are given.
 */
package com.ralbetec.jalnoren.color.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsFileUtils
import com.jalnoren.utils.KidsToastUtil
import com.ralbetec.android.base.BBModuleManager

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * Bitmap工具类
 */
object BitmapUtil {

    /**
     * Shared paint for every stretched src-to-dst drawBitmap call in this object; filtering and
     * dithering smooth the result when source and target sizes differ.
     */
    private val antiPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    /**
     * Fields run from year to seconds, separated by underscores, so the generated names sort in
     * time order.
     */
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH)
    }

    /**
     * Supplies the numeric suffix that keeps two names made in the same second from colliding.
     */
    private val random: Random by lazy {
        Random()
    }

    /**
     * 按照背景相框镂空区域计算绘画边距
     *
     */
    @JvmStatic
    fun calculatePhotoFrameMargin(resWidth: Int, resHeight: Int): Pair<Float, Float> {
        // The inner area keeps the image's aspect ratio and takes 92.2% of the width for square
        // images or 94.6% otherwise. Example, 1000x1000: finalHeight = 922, so both margins are
        // (1000 - 922) / 2 = 39. Example, 1000x500: ratio = 2, finalHeight = 946, marginX = 27 and
        // marginY = (500 - 473) / 2 = 13.5.
        return run {
            val originalWidth = resWidth.toFloat()
            val originalHeight = resHeight.toFloat()
            val ratio = 1.0f * originalWidth / originalHeight
            // Despite its name, finalHeight is the inner width; dividing by ratio below gives the
            // matching inner height.
            val finalHeight = originalWidth * (if (resWidth == resHeight) 0.922f else 0.946f)
            val marginY = (originalHeight - finalHeight / ratio) / 2
            val marginX = (originalWidth - finalHeight) / 2
            marginX to marginY
        }
    }

    /**
     * 计算图片的白色像素是否未超过30%（即是否已填充完成）
     *
     */
    @JvmStatic
    @WorkerThread
    fun calculateWhitePixelPercentage(originalBitmap: Bitmap): Boolean {
        // Any exception falls through to the catch and counts as complete (true). Images under 50
        // px on either side also return true without being scanned.
        return try {
            val width = originalBitmap.width
            val height = originalBitmap.height
            // 保证在50X50以上
            if (width < 50 || height < 50) return true
            // Downsamples by 20 on each axis without filtering, so the samples are real pixels and
            // not blends. For example, 1000x800 becomes 50x40 = 2000 samples. The size check above
            // keeps each side at least 2.
            val bitmap = Bitmap.createScaledBitmap(
                originalBitmap,
                width / 20,
                height / 20,
                false
            )
            val w = bitmap.width
            val h = bitmap.height
            // The opaque-black prefill is overwritten in full by getPixels. Only exact opaque
            // white matches Color.WHITE, so transparent pixels never count as unfilled.
            val pixels = IntArray(w * h) { 0xff000000.toInt() }
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            var whiteCount = 0
            val basePixel = 30f
            // The threshold is 30% of the samples, truncated. For 2000 samples it is 600, so the
            // 601st white pixel makes the method return false.
            val thresholdNumber = ((w * h) * (basePixel / 100)).toInt()
            // 记录白色像素点个数，超过总像素的30%表示未填充
            for (index in pixels.indices) {
                val color = pixels[index] // white 0xffffffff or transparent : 0x00000000
                if (color == Color.WHITE) {
                    // Stops scanning as soon as the threshold is passed. The test-mode toast only
                    // reports this and does not change the result.
                    if (++whiteCount > thresholdNumber) {
                        // 提前退出，节约计算量
                        if (KidsAppUtil.isAppTestMode()) {
                            KidsToastUtil.toastLong("测试:提前退出，超过${basePixel.toInt()}%未填充～～～")
                        }
                        return false
                    }
                }
            }

            if (whiteCount > thresholdNumber) {
                if (KidsAppUtil.isAppTestMode()) {
                    KidsToastUtil.toastLong("测试:白色色块大于30%，未完成～～～")
                }
                false
            } else {
                true
            }
        } catch (e: Exception) {
            true
        }
    }

    /**
     * 从assets中拷贝图片到文件中
     *
     */
    @JvmStatic
    fun copyAssetImageToFile(context: Context, assetName: String, dstPath: String) {
        // Errors are printed and swallowed, so the caller gets no signal when the copy fails. Both
        // streams are closed by use either way.
        try {
            context.assets.open(assetName).use { inputStream ->
                FileOutputStream(dstPath).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通过文件获取Bitmap对象
     *
     */
    @JvmStatic
    fun decodeBitmapFromFile(imagePath: String?): Bitmap? {
        // Null or empty paths give null before any decode is tried. Undecodable files also yield
        // null from BitmapFactory.
        return if (imagePath.isNullOrEmpty()) {
            null
        } else {
            try {
                BitmapFactory.decodeFile(imagePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 通过文件获取Bitmap对象
     *
     */
    @JvmStatic
    fun decodeBitmapFromFileWithSize(path: String, toWidth: Int, toHeight: Int): Bitmap {
        // The decoded full-size bitmap is only an intermediate. It is recycled in finally, after
        // resizeBitmap has drawn it into a new RGB_565 bitmap, or if resizing throws.
        val bitmap = BitmapFactory.decodeFile(path)
        try {
            return resizeBitmap(bitmap, toWidth, toHeight)
        } finally {
            bitmap.recycle()
        }
    }

    /**
     * 通过resId获取对于size的Bitmap对象
     *
     */
    @JvmStatic
    fun decodeBitmapWithSize(resources: Resources, @DrawableRes id: Int, toWidth: Int, toHeight: Int): Bitmap {
        // Width and height are scaled separately, so the aspect ratio is not kept. ARGB_8888
        // preserves the drawable's transparency, and the source is recycled once it has been
        // copied.
        val srcBitmap = BitmapFactory.decodeResource(resources, id)
        val widthRatio = toWidth * 1f / srcBitmap.width
        val heightRatio = toHeight * 1f / srcBitmap.height
        val matrix = Matrix().apply {
            postScale(widthRatio, heightRatio, 0f, 0f)
        }
        val toBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888)
        Canvas(toBitmap).drawBitmap(
            srcBitmap, matrix,
            Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            }
        )
        srcBitmap.recycle()
        return toBitmap
    }

    /**
     * 绘制水印
     *
     * @param canvas 画布
     * @param width  画布宽
     * @param height 画布高
     *
     */
    @JvmStatic
    fun drawWatermark(canvas: Canvas, width: Int, height: Int) {
        // Sizes are relative to a 2048 px wide output. Example, 1024x1024: scaleRate = 0.5,
        // offsets = 1 * 0.5 * 100 = 50, and the watermark is 200x116 with its bottom-right corner
        // 50 px inside the canvas corner. Placement uses canvas.width and canvas.height, not the
        // width and height parameters.
        val scaleRate = width / 2048f
        val offsets: Int = (width * 1f / height * scaleRate * 100).toInt()
        val decodeBitmapWithSize = decodeBitmapWithSize(
            BBModuleManager.getContext().resources,
            R.drawable.color_img_watermark,
            (400 * scaleRate).toInt(),
            (232 * scaleRate).toInt()
        )
        val waterMark = Rect(0, 0, decodeBitmapWithSize.width, decodeBitmapWithSize.height)
        canvas.drawBitmap(
            decodeBitmapWithSize,
            waterMark,
            Rect(
                canvas.width - waterMark.width() - offsets,
                canvas.height - waterMark.height() - offsets,
                canvas.width - offsets,
                canvas.height - offsets
            ),
            antiPaint
        )
        // The scaled watermark is only needed for this one draw, so it is freed right away.
        decodeBitmapWithSize.recycle()
    }

    @JvmStatic
    fun generateImageFilename(): String {
        // The suffix ranges from 1000 to 10999, so it has four or five digits. The .png extension
        // also makes getBitmapFormat and getMimeType choose PNG.
        return formatter.format(Date()) + "_${random.nextInt(10000) + 1000}.png"
    }

    @JvmStatic
    fun generateUUIDFilename(): String {
        // A random UUID makes a collision-free name without a timestamp.
        return "${UUID.randomUUID()}.png"
    }

    /**
     * Matches the suffix case-insensitively. From API 30 (R), .webp maps to WEBP_LOSSLESS, and on
     * older versions to the legacy WEBP format. Any unknown or missing extension falls back to
     * PNG.
     */
    private fun getBitmapFormat(fileName: String): Bitmap.CompressFormat {
        return when {
            fileName.lowercase().endsWith(".png") -> Bitmap.CompressFormat.PNG
            fileName.lowercase().endsWith(".jpg") || fileName.lowercase().endsWith(".jpeg") -> Bitmap.CompressFormat.JPEG
            fileName.lowercase().endsWith(".webp") -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSLESS
            } else {
                Bitmap.CompressFormat.WEBP
            }
            else -> Bitmap.CompressFormat.PNG
        }
    }

    /**
     * Returns null for unknown extensions, and callers then leave the MIME column unset.
     */
    private fun getMimeType(fileName: String): String? {
        return when {
            fileName.lowercase().endsWith(".png") -> "image/png"
            fileName.lowercase().endsWith(".jpg") || fileName.lowercase().endsWith(".jpeg") -> "image/jpeg"
            fileName.lowercase().endsWith(".webp") -> "image/webp"
            fileName.lowercase().endsWith(".gif") -> "image/gif"
            else -> null
        }
    }

    /**
     * 把创作布局按 [scale] 放大绘制成 [width] x [height] 的作品图（白底）
     */
    @JvmStatic
    fun renderCreationBitmap(view: View, width: Int, height: Int, scale: Float): Bitmap {
        // The scale is applied before view.draw, so a view laid out at W x H fills the bitmap when
        // width = W * scale. The white fill gives an opaque background where the view draws
        // nothing.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            drawColor(Color.WHITE)
            scale(scale, scale)
            view.draw(this)
        }
        return bitmap
    }

    @JvmStatic
    fun offscreenRenderThemeWithFrame(oriBitmap: Bitmap, photoFramePath: String): Bitmap {
        // If the frame file cannot be decoded, the input bitmap itself is returned and not a new
        // one. Callers must therefore not recycle it as if it were a separate result.
        val framePainting = BitmapFactory.decodeFile(photoFramePath) ?: return oriBitmap
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Margins are truncated to whole pixels by the toInt extension below. A 1000x1000 drawing
        // is drawn into (39, 39, 961, 961), and the frame is then stretched over the full bounds
        // on top.
        val (marginX, marginY) = calculatePhotoFrameMargin(oriBitmap.width, oriBitmap.height).toInt()
        val offsetX = marginX
        val offsetY = marginY
        // RGB_565 has no alpha channel, so the result is opaque. The white fill shows only where
        // neither the drawing nor the frame covers it.
        val bitmap = Bitmap.createBitmap(oriBitmap.width, oriBitmap.height, Bitmap.Config.RGB_565)
        Canvas(bitmap).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            drawColor(Color.WHITE)
            val area = Rect().apply {
                set(offsetX, offsetY, oriBitmap.width - offsetX, oriBitmap.height - offsetY)
            }
            drawBitmap(oriBitmap, Rect(0, 0, oriBitmap.width, oriBitmap.height), area, paint)
            area.set(0, 0, oriBitmap.width, oriBitmap.height)
            drawBitmap(framePainting, Rect(0, 0, framePainting.width, framePainting.height), area, paint)
        }
        return bitmap
    }

    /**
     * 调整Bitmap的尺寸
     *
     */
    @JvmStatic
    @SuppressLint("UseKtx")
    fun resizeBitmap(source: Bitmap, toWidth: Int, toHeight: Int, config: Bitmap.Config = Bitmap.Config.RGB_565): Bitmap {
        // Each axis gets its own scale factor, so the output is exactly toWidth x toHeight and may
        // be distorted. No background is filled first. With the default RGB_565, the output has no
        // alpha channel.
        val widthRatio = toWidth * 1f / source.width
        val heightRatio = toHeight * 1f / source.height
        val matrix = Matrix().apply {
            postScale(widthRatio, heightRatio, 0f, 0f)
        }
        val bitmap = Bitmap.createBitmap(toWidth, toHeight, config)
        Canvas(bitmap).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            drawBitmap(
                source, matrix,
                Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                    isDither = true
                }
            )
        }
        return bitmap
    }

    /**
     * 调整Bitmap的尺寸(绘制在target上)
     *
     */
    @JvmStatic
    fun resizeToBitmap(source: Bitmap, target: Bitmap): Bitmap {
        // Draws into target and returns it, so target must be mutable. The CLEAR fill removes its
        // previous pixels so they do not show through transparent parts of the source.
        val toWidth = target.width
        val toHeight = target.height
        val widthRatio = toWidth * 1f / source.width
        val heightRatio = toHeight * 1f / source.height
        val matrix = Matrix().apply {
            postScale(widthRatio, heightRatio, 0f, 0f)
        }
        Canvas(target).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            drawColor(0, PorterDuff.Mode.CLEAR)
            drawBitmap(
                source, matrix,
                Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                    isDither = true
                }
            )
        }
        return target
    }


    /**
     * 反转Bitmap（请在子线程处理）
     *
     * @param orgBitmap 原图
     * @param mask
     * @param toWidth   输出图片宽
     * @param toHeight  输出图片高
     * @param needWatermark  是否需要水印
     *
     *
     */
    @JvmStatic
    @WorkerThread
    @JvmOverloads
    fun reverseAndFormatBitmap(orgBitmap: Bitmap, mask: Bitmap?, toWidth: Int, toHeight: Int, needWatermark: Boolean = false): Bitmap {
        // The result is always opaque RGB_565. The watermark, when requested, is drawn after the
        // drawing and the mask, so it stays on top of both.
        val finalBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(finalBitmap)
        reverseAndFormatDraw(
            canvas,
            orgBitmap,
            mask,
            toWidth,
            toHeight
        )
        if (needWatermark) {
            drawWatermark(canvas = canvas, width = toWidth, height = toHeight)
        }
        return finalBitmap
    }

    /**
     * bitmap的反转和绘制
     *
     */
    private fun reverseAndFormatDraw(canvas: Canvas, bitmap: Bitmap, mask: Bitmap?, toWidth: Int, toHeight: Int) {
        // Draws the drawing upside down, then the mask upright, with both stretched to fill
        // toWidth x toHeight over a white background.
        canvas.apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            drawColor(Color.WHITE)
            val target = Rect(0, 0, toWidth, toHeight)
            val centerX = toWidth * 0.5f
            val centerY = toHeight * 0.5f
            // Mirrors around the horizontal center line, mapping y to 2 * centerY - y. With
            // toHeight 800, row 0 lands at 800 and row 800 at 0.
            scale(1F, -1F, centerX, centerY)
            drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                target,
                antiPaint
            )
            // Applying the same flip a second time cancels it, since -1 * -1 = 1. This is why the
            // mask is drawn without flipping.
            scale(1F, -1F, centerX, centerY)
            if (mask != null) {
                drawBitmap(
                    mask,
                    Rect(0, 0, mask.width, mask.height),
                    target,
                    antiPaint
                )
            }
        }
    }

    /**
     * 保存图片文件到媒体库（包括生成文件名）
     *
     * 会分3步进行
     * 1.创建占位文件
     * 2.写入指定文件
     * 3.（AndroidQ以下）通知系统媒体文件更新
     *
     * @param imageFile 要保存的图片文件路径
     * @return 保存是否成功
     *
     *
     */
    @JvmStatic
    @WorkerThread
    fun saveImageFileToMedia(context: Context, imageFile: String): Boolean {
        // The media name is freshly generated and always ends in .png, whatever the source file's
        // name. The bytes are copied unchanged, and a missing file returns false.
        val imageFileName = generateImageFilename()
        val sdkInt = Build.VERSION.SDK_INT
        try {
            val oriFile = File(imageFile)
            if (oriFile.exists()) {
                // 第1步，创建一个 ContentValues
                val values = ContentValues()
                // 注册文件类型
                getMimeType(imageFileName)?.let {
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, it)
                }
                val dateSeconds = System.currentTimeMillis() / 1000
                // 设置文件的修改时间、添加时间
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds)
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds)
                // 设置文件描述，这里以文件名为例
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFileName)

                /*
                    第2步，并根据不同版本的Android 必须使用不同的方法专门保存
                */
                val imageUri: Uri
                // 定义保存路径（对于小于Android Q下面会重新定义）
                var localFile: File? = null
                // 文件所保存的目录
                val directory = MediaStore.Images.Media.RELATIVE_PATH
                // On Android 10 (Q) and later, the row is placed with RELATIVE_PATH under
                // Pictures. IS_PENDING 0 makes it visible at once.
                if (sdkInt >= Build.VERSION_CODES.Q) { // Android Qs上
                    values.put(directory, "Pictures/PrincessImage")
                    values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                    val volumeName = MediaStore.VOLUME_EXTERNAL_PRIMARY
                    imageUri = MediaStore.Images.Media.getContentUri(volumeName)
                } else { // 低于AndroidQ
                    // 获取SD卡上公共图片目录 == /storage/emulated/0/Pictures/
                    val runtimeDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) // == /storage/emulated/0/Pictures/
                    // 根据需要文件放入的目录，读取目标目录
                    val appDir = File(runtimeDir, "PrincessImage")
                    // Before Q, the absolute path in the public Pictures directory goes into the
                    // DATA column, and the resolver writes to that file.
                    if (!appDir.exists()) {
                        appDir.mkdirs()
                    }
                    // 设置输出文件
                    localFile = File(appDir, imageFileName)
                    values.put(MediaStore.Images.Media.DATA, localFile.absolutePath)
                    // 系统媒体库的内容uri
                    imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                // A null Uri means the media store refused the row, and nothing is written.
                val insert = context.contentResolver.insert(imageUri, values)
                Timber.tag("BitmapUtil").d("写入路径 = %s", insert)
                if (insert == null) {
                    return false
                }
                // 写入文件（对于Android Q上会创建占位文件并写入图片资源）
                context.contentResolver.openOutputStream(insert)?.use { targetStream ->
                    oriFile.inputStream().use { sourceStream ->
                        sourceStream.copyTo(targetStream)
                    }
                    targetStream.flush()
                }
                // Android Q及以上无需通知媒体库
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    return true
                }
                // 第3步，更新媒体库
                if (localFile != null) {
                    // Only reached before Q. The scan broadcast asks the media scanner to index
                    // the newly written file.
                    val mediaScan = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                    mediaScan.data = Uri.fromFile(localFile)
                    context.sendBroadcast(mediaScan)
                }
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 保存Bitmap到媒体库（包括生成文件名）
     *
     * 会分3步进行
     * 1.创建占位文件
     * 2.写入指定文件
     * 3.（AndroidQ以下）通知系统媒体文件更新
     *
     * @param bitmap 要保存Bitmap
     * @return 保存是否成功
     *
     */
    @JvmStatic
    @WorkerThread
    @JvmOverloads
    fun storeToPicture(
        context: Context,
        bitmap: Bitmap,
        maskBitmap: Bitmap?,
        viewWidth: Int,
        viewHeight: Int,
        withWaterMark: Boolean = false
    ): Boolean {
        // The composed bitmap is passed to saveToMedia with recycle left at its default of true,
        // so it is freed after writing. The caller's bitmap and maskBitmap are not recycled. The
        // two-argument overload below passes false, so its bitmap stays alive.
        Timber.tag("BitmapUtil").d("保存到相册")
        val fileName = generateImageFilename()
        val readyForSaveBitmap = reverseAndFormatBitmap(bitmap, maskBitmap, viewWidth, viewHeight, withWaterMark)
        return saveToMedia(context, readyForSaveBitmap, fileName)
    }

    /**
     * 保存Bitmap到媒体库（包括生成文件名）
     *
     * 会分3步进行
     * 1.创建占位文件
     * 2.写入指定文件
     * 3.（AndroidQ以下）通知系统媒体文件更新
     *
     * @return 保存是否成功
     *
     */
    @JvmStatic
    @WorkerThread
    fun storeToPicture(context: Context, saveBitmap: Bitmap): Boolean {
        // 随机一个文件名，png格式
        val fileName = generateImageFilename()
        // 调用Api进行存储
        return saveToMedia(context, saveBitmap, fileName, false)
    }

    /**
     * Finds the largest power of two that keeps both decoded sides at or above the requested size.
     * Example, 4000x3000 with request 1000x750: halves are 2000x1500, the loop doubles to 2 and
     * then 4, and stops because 2000/4 < 1000. The result 4 decodes to 1000x750. Images not larger
     * than the request return 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int { // 源图片的高度和宽度
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1 // 计算压缩的比率
        if (height > reqHeight || width > reqWidth) { // 计算出实际宽高和目标宽高的比率
            val halfHeight = height / 2
            val halfWidth = width / 2 // 压缩比率一定要是2的指数
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Same calculation from plain dimensions, for example the pair from getBitmapFileWH.
     */
    fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2 // 压缩比率一定要是2的指数
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 绘制Bitmap
     *
     * @param width  画布宽
     * @param height 画布高
     *
     */
    fun drawBitmap(orgBitmap: Bitmap, width: Int, height: Int): Bitmap {
        // Stretches orgBitmap over the whole canvas on white. RGB_565 means the result has no
        // alpha.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        Canvas(bitmap).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            drawColor(Color.WHITE)
            val target = Rect(0, 0, width, height)
            drawBitmap(
                orgBitmap,
                Rect(0, 0, orgBitmap.width, orgBitmap.height),
                target,
                antiPaint
            )
        }
        return bitmap
    }

    /**
     * 绘制Bitmap
     *
     * @param glBitmap  底层Bitmap
     * @param canvasBg  叠加在上层的Bitmap
     * @param canvasW   画布宽
     * @param canvasH   画布高
     * @param drawOverSrc  是否先填充白色
     * @param bitmapConfig  位图配置
     *
     */
    fun drawBitmapWithLine(
        glBitmap: Bitmap,
        canvasBg: Bitmap?,
        canvasW: Int,
        canvasH: Int,
        drawOverSrc: Boolean = true,
        bitmapConfig: Bitmap.Config = Bitmap.Config.RGB_565,
    ): Bitmap {
        // glBitmap is drawn first and canvasBg second, so canvasBg ends up on top. Both are
        // stretched to canvasW x canvasH. With ARGB_8888 and drawOverSrc false, uncovered pixels
        // stay transparent.
        val bitmap = Bitmap.createBitmap(canvasW, canvasH, bitmapConfig)
        Canvas(bitmap).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            if (drawOverSrc) { // 填充白色
                drawColor(Color.WHITE)
            }
            val target = Rect(0, 0, canvasW, canvasH)
            drawBitmap(
                glBitmap,
                Rect(0, 0, glBitmap.width, glBitmap.height),
                target,
                antiPaint
            )

            if (canvasBg != null) {
                drawBitmap(
                    canvasBg,
                    Rect(0, 0, canvasBg.width, canvasBg.height),
                    target,
                    antiPaint
                )
            }
        }
        return bitmap
    }

    /**
     * 在已有的Bitmap上覆盖或叠加绘制
     *
     */
    fun Bitmap.drawCompletePaint(glBitmap: Bitmap, canvasBg: Bitmap?, drawOverSrc: Boolean = true): Bitmap {
        // Draws into the receiver and returns it, so the receiver must be mutable. The layer order
        // matches drawBitmapWithLine. This is a member extension, so callers need BitmapUtil in
        // scope.
        val bitmap = this
        Canvas(bitmap).apply {
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            if (drawOverSrc) {
                drawColor(Color.WHITE)
            }
            val target = Rect(0, 0, bitmap.width, bitmap.height)
            drawBitmap(
                glBitmap,
                Rect(0, 0, glBitmap.width, glBitmap.height),
                target,
                antiPaint
            )
            if (canvasBg != null) {
                drawBitmap(
                    canvasBg,
                    Rect(0, 0, canvasBg.width, canvasBg.height),
                    target,
                    antiPaint
                )
            }
        }
        return bitmap
    }

    /**
     * 获取文件宽高
     *
     */
    fun getBitmapFileWH(filePath: String): Pair<Int, Int> {
        // Only the header is read, so no pixel memory is allocated. The size comes back in
        // outWidth and outHeight.
        return BitmapFactory.Options().apply {
            // 设置成了true,不占用内存，只获取bitmap宽高
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, this)
        }.let { opt ->
            opt.outWidth to opt.outHeight
        }
    }

    /**
     * 获取PaintingID的存储目录
     */
    fun getPaintImageInternalDir(paintId: String): File {
        // Creates the directory on first use, so callers can write into it directly.
        return File(KidsFileUtils.getFileDir("ColorImages", "$paintId")).apply {
            if (!this.exists()) {
                mkdirs()
            }
        }
    }

    /**
     * 产生新文件路径
     */
    fun getPaintImagePreviewPath(paintId: String, prefix: String = ""): String {
        val pathDirectory = getPaintImageInternalDir(paintId)
        // The prefix and the generated name are joined by an underscore. An empty prefix therefore
        // gives a name starting with "_".
        return File(pathDirectory, "${prefix}_${this.generateImageFilename()}").absolutePath
    }

    /**
     * 保存Bitmap到文件
     */
    @WorkerThread
    fun saveToFile(bitmap: Bitmap, filename: String) {
        // Missing parent directories are created first. The output is always PNG at quality 100,
        // whatever the file's extension. Errors are printed and not reported to the caller.
        try {
            File(filename).parentFile?.run {
                if (!exists()) {
                    mkdirs()
                }
            }

            FileOutputStream(filename).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存Bitmap到文件
     *
     * @param themeName 主题文件名称
     * @param orgBitmap  原始画
     * @param mask       遮罩
     * @param outWidth   最终输出宽
     * @param outHeight  最终输出高
     * @return 最终文件的路径
     *
     */
    @WorkerThread
    fun saveToInternalFile(
        context: Context, themeName: String?, orgBitmap: Bitmap, mask: Bitmap?,
        outWidth: Int, outHeight: Int
    ): String? {
        // Stores the unwatermarked composition under filesDir/ColorImages/<themeName>. A null
        // themeName becomes the folder "null" through the string template. Returns the absolute
        // path, or null on any exception.
        return try {
            Timber.tag("BitmapUtil").d("保存到文件 width = %s, height = %s", outWidth, outHeight)
            // 随机一个文件名，png格式
            val filename = generateImageFilename()
            val readyForSaveBitmap = reverseAndFormatBitmap(orgBitmap, mask, outWidth, outHeight, false)
            // 定义文件保存目录
            val folder = "ColorImages/$themeName"
            // 获取当前Apk的内部存储路径（文件夹、文件名）
            val pathDirectory = File(context.filesDir, folder).apply {
                if (!this.exists()) {
                    mkdirs()
                }
            }
            // 保存文件
            File(pathDirectory, filename).also {
                FileOutputStream(it).use { output ->
                    readyForSaveBitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                    output.flush()
                }
                // The composed bitmap is owned here and freed once written. orgBitmap and mask are
                // left to the caller.
                readyForSaveBitmap.recycle()
            }.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 保存Bitmap到媒体库（包括生成文件名）
     *
     */
    @WorkerThread
    fun saveToMedia(
        context: Context,
        bitmap: Bitmap,
        filename: String,
        recycle: Boolean = true
    ): Boolean {
        // The elapsed time is logged in finally, so it is recorded on every exit, including early
        // returns and exceptions.
        val startTime = System.currentTimeMillis()
        try {
            // 第1步，创建一个 ContentValues
            val values = ContentValues()
            // 注册文件类型
            getMimeType(filename)?.let {
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, it)
            }
            val dateSeconds = System.currentTimeMillis() / 1000
            // 设置文件的修改时间、添加时间
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds)
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds)
            // 设置文件描述，这里以文件名为例
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename)

            /*
                第2步，并根据不同版本的Android 必须使用不同的方法专门保存
             */
            val imageUri: Uri
            // 定义保存路径（对于小于Android Q下面会重新定义）
            var localFile: File? = null
            val sdkInt = Build.VERSION.SDK_INT
            // 文件所保存的目录
            val directory = MediaStore.Images.Media.RELATIVE_PATH
            // On Q and later, the row goes under Pictures through RELATIVE_PATH, with IS_PENDING 0
            // so it shows at once.
            if (sdkInt >= Build.VERSION_CODES.Q) { // Android Qs上
                values.put(directory, "Pictures/PrincessImage")
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                val volumeName = MediaStore.VOLUME_EXTERNAL_PRIMARY
                imageUri = MediaStore.Images.Media.getContentUri(volumeName)
            } else { // 低于AndroidQ
                // 获取SD卡上公共图片目录 == /storage/emulated/0/Pictures/
                val runtimeDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) // == /storage/emulated/0/Pictures/
                // 根据需要文件放入的目录，读取目标目录
                val appDir = File(runtimeDir, "PrincessImage")
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                // 设置输出文件
                localFile = File(appDir, filename)
                // Before Q, the media row points by absolute path at a file in the public Pictures
                // directory.
                values.put(MediaStore.Images.Media.DATA, localFile.absolutePath)
                // 系统媒体库的内容uri
                imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            val insert = context.contentResolver.insert(imageUri, values)
            Timber.tag("BitmapUtil").d("写入路径 = %s", insert)
            if (insert == null) {
                return false
            }
            // 写入文件（对于Android Q上会创建占位文件并写入图片资源）
            context.contentResolver.openOutputStream(insert)?.use { stream ->
                bitmap.compress(getBitmapFormat(filename), 100, stream)
                stream.flush()
            }
            // Recycling happens only after the compress has finished. If an exception occurs
            // first, this line is skipped and the bitmap stays alive.
            if (recycle) {
                bitmap.recycle()
            }
            // 第3步，（AndroidQ以下）更新媒体库
            if (sdkInt < Build.VERSION_CODES.Q && localFile != null) {
                // Before Q, the file written through the DATA path is announced to the media
                // scanner so galleries list it.
                val mediaScan = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                mediaScan.data = Uri.fromFile(localFile)
                context.sendBroadcast(mediaScan)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            Timber.tag("BitmapUtil").d("写入到相册耗时 = %s", System.currentTimeMillis() - startTime)
        }
        return true
    }

    /**
     * Each value is truncated toward zero, so 39.7 becomes 39 and 13.5 becomes 13.
     */
    fun Pair<Float, Float>.toInt() =
        Pair(this.first.toInt(), this.second.toInt())
}
