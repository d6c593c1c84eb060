/*
 * Keeps the board's paint mode as a StateFlow that is saved to preferences. It also exports a
 * drawing to the album or to sharing, first drawing it onto a frame image when a frame file
 * exists, and it tracks when a snapshot save started for each drawing. The record overloads decode
 * the drawing file, pass the bitmap to the bitmap overloads, then recycle it. Saved modes are
 * restored in init; setSavingSnapshot, isInSavingSnapshot and clearSavingSnapshot share one
 * timestamp map keyed by drawing id.
 */
package com.ralbetec.jalnoren.color.util.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.annotation.WorkerThread

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsToastUtil
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.safeRecycle
import com.ralbetec.jalnoren.color.util.ShareImageUtil

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 *Describe: 绘图功能辅助类
 */
object PaintHelper {

    /**
     * Maps a drawing id to the millis when its snapshot save began; a concurrent map, so callers
     * on different threads can set, clear and check it.
     */
    private val paintSaveStateMap = ConcurrentHashMap<String, Long>()

    /**
     * Starts as Normal; init below replaces this with the mode read from preferences.
     */
    private val _paintModeFlow = MutableStateFlow<PaintMode>(PaintMode.Normal)
    val paintModeFlow: StateFlow<PaintMode> = _paintModeFlow

    /*** 画板绘画的模式  ***/
    fun setPaintMode(paintMode: PaintMode) {
        // The preference is written as well as the flow, so the next process start restores this
        // mode in init.
        SpKeyColor.paintMode = paintMode.name
        _paintModeFlow.value = paintMode
    }

    @JvmStatic
    @WorkerThread
    fun saveToAlbum(record: CanvasPreviewRecordBean) {
        val creationPath = record.paintCreationPath
        val framePath = record.photoFramePath
        // 对应的画的路径
        val creationBmp = BitmapFactory.decodeFile(creationPath)
        // decodeFile gives null when the file is missing or can't be decoded, and the bitmap
        // overload then shows the failure toast and returns false.
        saveToAlbum(creationBmp, framePath)
        // The delegate recycles only its framed copy, so the decoded bitmap is recycled here,
        // after the call returns.
        creationBmp?.safeRecycle()
    }

    /**
     * 下载作品到相册，同 [saveToAlbum]
     */
    @JvmStatic
    @WorkerThread
    fun download(record: CanvasPreviewRecordBean) = saveToAlbum(record)

    @JvmStatic
    @WorkerThread
    fun share(context: Context, record: CanvasPreviewRecordBean) {
        val creationPath = record.paintCreationPath
        val framePath = record.photoFramePath
        // 对应的画的路径
        val creationBmp = BitmapFactory.decodeFile(creationPath)
        // Same decode and recycle flow as saveToAlbum(record), but the bitmap is passed on for
        // sharing.
        share(context, creationBmp, framePath)
        creationBmp?.safeRecycle()
    }

    @JvmStatic
    @WorkerThread
    fun saveToAlbum(bitmap: Bitmap?, photoFramePath: String?): Boolean {
        if (bitmap == null) {
            KidsToastUtil.toastLong(R.string.theme_save_failure)
            return false
        }
        // With no existing frame file, the raw drawing is saved as is.
        if (FileUtils.isFileExists(photoFramePath)) {
            val bmpWithFrame = BitmapUtil.offscreenRenderThemeWithFrame(bitmap, photoFramePath!!)
            val saved = SaveImageHandler.saveAlbum(bmpWithFrame)
            // Only the framed copy made here is recycled; the caller's bitmap stays with the
            // caller.
            bmpWithFrame.recycle()
            return saved
        } else {
            return SaveImageHandler.saveAlbum(bitmap)
        }
    }

    @JvmStatic
    @WorkerThread
    fun share(context: Context, bitmap: Bitmap?, photoFramePath: String?) {
        if (bitmap == null) {
            KidsToastUtil.toastLong(R.string.theme_save_failure)
            return
        }
        if (FileUtils.isFileExists(photoFramePath)) {
            val bmpWithFrame = BitmapUtil.offscreenRenderThemeWithFrame(bitmap, photoFramePath!!)
            ShareImageUtil.shareImage(context, bmpWithFrame)
            bmpWithFrame.recycle()
        } else {
            ShareImageUtil.shareImage(context, bitmap)
        }
    }

    /**
     * Runs on first access of the object. Any exception, such as valueOf getting a name that isn't
     * a PaintMode, leaves the mode at Normal.
     */
    init {
        try {
            val mode = SpKeyColor.paintMode
            val paintMode = PaintMode.valueOf(mode)
            _paintModeFlow.value = paintMode
        } catch (e: Exception) {
        }
    }

    fun setSavingSnapshot(drawId: String) {
        paintSaveStateMap[drawId] = System.currentTimeMillis()
    }

    fun clearSavingSnapshot(drawId: String) {
        paintSaveStateMap.remove(drawId)
    }

    fun isInSavingSnapshot(drawId: String): Boolean {
        val number = paintSaveStateMap[drawId] ?: return false
        // Counts as saving for 5000 ms after the start. Started at 1000: a check at 5999 gives
        // true, and a check at 6000 gives false.
        return System.currentTimeMillis() - number < 5000
    }

    fun getSavingSnapshotDelayTime(drawId: String): Long {
        // Returns the elapsed millis since the save started. It returns 0 when no save is recorded
        // or when the clock is behind the stored time.
        val number = paintSaveStateMap[drawId] ?: return 0L
        val delay = System.currentTimeMillis() - number
        if (delay > 0) {
            return delay
        }
        return 0L
    }

}
