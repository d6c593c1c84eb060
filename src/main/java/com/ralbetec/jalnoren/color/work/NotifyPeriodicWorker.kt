/*
 * Posts a local image notification that invites the user back to their most recent unfinished
 * drawing, as a WorkManager coroutine worker. doWork runs its checks in order: the remote push
 * switch, whether the app is in the foreground, notification permission, and whether an unfinished
 * record exists. Any check that fails ends the run with success. Otherwise it decodes the record's
 * preview file, crops it to a square with clipBitmap, and builds a deep-link URI that carries the
 * theme and draw ids as JSON. It then hands the image and a PendingIntent to WorkNotifyHelper.
 */
package com.ralbetec.jalnoren.color.work

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.util.BitmapUtil

import java.io.File
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 描述：周期性任务中心
 */
class NotifyPeriodicWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
  /**
   * 将图片缩放到256dp宽后裁剪为正方形
   *
   * @param bitmap 原始图片
   * @return 裁剪后的图片
   */
  private fun clipBitmap(bitmap: Bitmap): Bitmap {
    //需要显示的大小
    val targetWidth = UIUtil.dip2Px(256f)
    //按照原图比例缩放到指定宽度
    val scaledBitmap = Bitmap.createScaledBitmap(
      bitmap,
      targetWidth,
      (targetWidth / (bitmap.width.toFloat() / bitmap.height)).toInt(),
      true
    )
    //创建用于裁剪的矩形
    val rect = Rect(0, 0, minOf(scaledBitmap.width, scaledBitmap.height), minOf(scaledBitmap.width, scaledBitmap.height))
    //创建用于显示的bitmap
    val result = Bitmap.createBitmap(rect.width(), rect.width(), Bitmap.Config.RGB_565)
    //创建画布
    val canvas = Canvas(result)
    //将原始图片画到画布上面
    val rectS = Rect(0, 0, rect.width(), rect.height())
    //创建画笔
    val paint = Paint()
    paint.isAntiAlias = true
    paint.isFilterBitmap = true
    // Copies the top-left square of the scaled image, not a centered one. For example, a 1000x500
    // source with targetWidth 512 scales to 512x256, so a 256x256 square at the left edge is kept.
    // A portrait image keeps its top part. A very wide source can truncate the scaled height to 0,
    // and createScaledBitmap then throws; doWork's catch turns that into failure.
    canvas.drawBitmap(scaledBitmap, rect, rectS, paint)
    // The result is RGB_565, which has no alpha channel.
    return result
  }

  override suspend fun doWork(): Result {
    KidsLogUtil.d(KidsLogTag.Work, "任务 NotifyPeriodicWorker#doWork")
    // Skipped runs return success so they are not treated as failures. Only a missing preview
    // image or a thrown exception returns failure.
    return try {
      //开关控制，后台配置是否允许推送
      val developConfigBean = ConfigInitHelper.getInstance().developConfigBean
      if (!developConfigBean.isEnablePush) {
        KidsLogUtil.d(KidsLogTag.Work, "后台配置关闭推送，无法发送通知")
        return Result.success()
      }
      //当前是否位于前台
      if (KidsAppUtil.isAppOnForegroundReal()) {
        KidsLogUtil.d(KidsLogTag.Work, "当前处于前台状态，不进行推送，且跳过本次推送")
        return Result.success()
      }
      if (KidsAppUtil.isAppTestMode()) {
        KidsToastUtil.showToastLong("开始执行主题通知任务")
      }
      val context: Context = applicationContext
      //是否有通知权限
      if (!WorkNotifyHelper.areNotificationsEnabled(context)) {
        KidsLogUtil.d(KidsLogTag.Work, "通知无权限或者已关闭，无法发送通知")
        return Result.success()
      }
      //获取最近一次未完成的绘画主题
      val findRecentUnCompleteRecord = DrawRecordManager.instance.findRecentUnCompleteRecord()
      if (findRecentUnCompleteRecord == null) {
        KidsLogUtil.d(KidsLogTag.Work, "任务完成，未找到最近一次未完成的记录")
        return Result.success()
      }
      // The record lookup returns a pair: first is the theme id and second is the record whose
      // preview and drawId are used below.
      val themeId = findRecentUnCompleteRecord.first
      val themeRecord = findRecentUnCompleteRecord.second
      KidsLogUtil.d(KidsLogTag.Work, "任务开始，主题id = %s, record = %s", themeId, themeRecord)
      val path = themeRecord.getAvailablePreviewPath()
      //图片地址不存在直接返回
      if (path.isNullOrEmpty() || !File(path).exists()) {
        KidsLogUtil.e(KidsLogTag.Work, "任务执行失败，未找到图片路径")
        return Result.failure()
      }
      //加载图片
      val bitmap = BitmapFactory.decodeFile(path)!!
      //裁剪图片
      val first = clipBitmap(bitmap)
      // In test mode, the cropped image is also saved under the app's external "ScheduleTaskCache"
      // directory, off the main thread.
      if (KidsAppUtil.isAppTestMode()) {
        withContext(Dispatchers.IO) {
          //调试模式下进行缓存，方便查看推送的图片
          val cacheFile = File(context.getExternalFilesDir("ScheduleTaskCache"), BitmapUtil.generateImageFilename())
          BitmapUtil.saveToFile(first, cacheFile.absolutePath)
        }
      }
      //点击通知打开app
      val openUri = JSONObject().apply {
        put("themeId", themeId)
        put("drawId", themeRecord.drawId)
        put("from", "本地推送")
      }
      val data = withContext(Dispatchers.IO) {
        // Only the JSON query is percent-encoded, so the scheme and host stay parseable.
        "jalnoren://princess/openMain?" + URLEncoder.encode("$openUri", "UTF-8")
      }
      val uri = Uri.parse(data)
      KidsLogUtil.d(KidsLogTag.Work, "任务执行完成，uri = %s", uri)
      //发送通知
      WorkNotifyHelper.notifyImage(
        context,
        first,
        WorkNotifyHelper.getPendingIntent(context, uri!!),
      )
      return Result.success()
    } catch (e: Exception) {
      // This also catches the exception that decodeFile's null check throws when the file cannot
      // be decoded; only the message is logged.
      KidsLogUtil.e(KidsLogTag.Work, "任务执行失败 %s", e.message)
      Result.failure()
    }
  }
}
