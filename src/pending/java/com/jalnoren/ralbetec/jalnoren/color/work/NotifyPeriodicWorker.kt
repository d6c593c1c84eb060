/*
 * Runs as a WorkManager coroutine job that posts a local notification about the most recent
 * unfinished theme record. It does so only when pushes are enabled in config, the app is not in
 * the foreground, and notifications are allowed. The record's preview image is decoded and cut
 * into a square thumbnail for the notification, and in debug mode it is also saved to external
 * files. A deep-link URI carrying themeId, drawId and a source tag as URL-encoded JSON becomes the
 * notification's content intent. Each skip condition reports success; only a missing preview file
 * or a caught exception reports failure.
 */
package com.jalnoren.ralbetec.jalnoren.color.work

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalnoren.app.inithelper.config.AppConfigManager
import com.jalnoren.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.jalnoren.ralbetec.jalnoren.color.core.manager.ThemeRecordManager
import com.jalnoren.ralbetec.jalnoren.color.util.BitmapUtils
import com.jalnoren.utils.DebugUtils
import com.jalnoren.utils.SizeUtils
import com.jalnoren.utils.ToastUtils
import com.jalnoren.utils.log.LogTags
import com.jalnoren.utils.log.Logger
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 后台周期任务
 *
 */
class NotifyPeriodicWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * 将原始图片转换为正方形缩略图
     *
     * @param bitmap 原始图片
     * @return 正方形缩略图Bitmap
     */
    private fun toSquareThumbnail(bitmap: Bitmap): Bitmap {
        // The width is scaled to this size and the aspect ratio is kept. If it returns 256, a
        // 1000x2000 image becomes 256x512, and a 2000x1000 image becomes 256x128.
        val thumbnailSize = SizeUtils.getThumbnailSize(256)
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap, thumbnailSize,
            (thumbnailSize / (bitmap.width.toFloat() / bitmap.height)).toInt(), true
        )
        // Takes a square of the shorter side from the top-left, so for portrait images everything
        // below the first width rows is dropped.
        val src = Rect(0, 0, minOf(scaledBitmap.width, scaledBitmap.height), minOf(scaledBitmap.width, scaledBitmap.height))
        // The side is the shorter scaled dimension, so the 256x128 example yields a 128x128
        // square. RGB_565 has no alpha channel, so transparent pixels lose their transparency.
        val squareBitmap =
            Bitmap.createBitmap(src.width(), src.width(), Bitmap.Config.RGB_565)
        val canvas = Canvas(squareBitmap)
        val dst = Rect(0, 0, src.width(), src.height())
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        // The source and destination rects are the same size, so this copies pixels without
        // further scaling.
        canvas.drawBitmap(scaledBitmap, src, dst, paint)
        return squareBitmap
    }

    /**
     * 执行后台任务的入口方法
     *
     * @return 任务执行结果（成功、失败等）
     */
    override suspend fun doWork(): Result {
        Logger.i(LogTags.Work, "任务 NotifyPeriodicWorker#doWork")
        try {
            val config = AppConfigManager.getInstance().config
            // Returning success rather than failure for a disabled or blocked push means
            // WorkManager records the run as completed, not failed.
            if (!config.isEnablePush) {
                Logger.i(LogTags.Work, "后台配置关闭推送，无法发送通知")
                return Result.success()
            }
            if (DebugUtils.isAppInForeground()) {
                Logger.i(LogTags.Work, "当前处于前台状态，不进行推送，且跳过本次推送")
                return Result.success()
            }
            if (DebugUtils.isDebugMode()) {
                ToastUtils.showToast("开始执行主题通知任务")
            }
            val appContext = applicationContext
            if (!WorkNotifyHelper.areNotificationsEnabled2(appContext)) {
                Logger.i(LogTags.Work, "通知无权限或者已关闭，无法发送通知")
                return Result.success()
            }
            val themeRecordInfo: Pair<String, CanvasPreviewRecordBean>?
            var previewBitmap: Bitmap
            // A null result means there is nothing to remind about, which also ends the run as a
            // success.
            themeRecordInfo = ThemeRecordManager.getInstance().getLatestUnfinishedRecord()
            if (themeRecordInfo == null) {
                Logger.i(LogTags.Work, "任务完成，未找到最近一次未完成的记录")
                return Result.success()
            }
            val themeId = themeRecordInfo.first
            val canvasPreviewRecordBean =
                themeRecordInfo.second
            Logger.i(LogTags.Work, "任务开始，主题id = %s, record = %s", themeId, canvasPreviewRecordBean)
            val previewPath = canvasPreviewRecordBean.getAvailablePreviewPath()
            // Both a null or empty path and a path with no file on disk fail the run before any
            // decoding is attempted.
            if (previewPath.isNullOrEmpty() || !File(previewPath).exists()) {
                Logger.e(LogTags.Work, "任务执行失败，未找到图片路径")
                return Result.failure()
            }
            // 通知图标的缓存，转换成正方形图片
            previewBitmap = BitmapFactory.decodeFile(previewPath)!!
            // If decodeFile returned null, the non-null assertion above throws, and the catch
            // block turns that into a failure result.
            val clipBitmap = toSquareThumbnail(previewBitmap)
            // 保存图片至本地，用于 Debug 查看
            if (DebugUtils.isDebugMode()) {
                // Writing the file is moved to the IO dispatcher so disk work stays off the
                // worker's current context.
                withContext(Dispatchers.IO) {
                    val dir = appContext.getExternalFilesDir("ScheduleTaskCache")
                    val saveFile = File(dir, BitmapUtils.getCacheFileName())
                    BitmapUtils.saveBitmap(clipBitmap, saveFile.absolutePath)
                }
            }

            // themeId and drawId identify what the deep link should open, and "from" tags the
            // entry source.
            val json = JSONObject()
            json.put("themeId", themeId)
            json.put("drawId", canvasPreviewRecordBean.drawId)
            json.put("from", "本地推送")
            // The JSON is URL-encoded with UTF-8 and appended as the query.
            val encodedUriStr = withContext(Dispatchers.IO) {
                // 拼接链接
                val uriStr = "jalnoren://princess/openMain?"
                // encode
                uriStr + URLEncoder.encode(json.toString(), "UTF-8")
            }
            // 转换成 Uri
            val deepLinkUri = Uri.parse(encodedUriStr)
            Logger.i(LogTags.Work, "任务执行完成，uri = %s", deepLinkUri)
            // The square thumbnail is passed as the notification image, and the pending intent
            // opens the deep link when the notification is tapped.
            WorkNotifyHelper.showNotification(
                appContext,
                clipBitmap,
                WorkNotifyHelper.createContentPendingIntent(appContext, deepLinkUri!!)
            )
            return Result.success()
        } catch (e: Exception) {
            // Any exception from config access, decoding, saving or notifying is caught here, so
            // the worker never throws out of doWork.
            Logger.e(LogTags.Work, "任务执行失败 %s", e.message)
            return Result.failure()
        }
    }
}
