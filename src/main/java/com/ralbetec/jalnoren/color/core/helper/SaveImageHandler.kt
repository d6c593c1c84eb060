/*
 * Saves coloring results. The companion functions copy a finished bitmap into the user's photo
 * album, store a community creation as a file plus a per-theme preview and record both through
 * DrawRecordManager, or delete a creation and its file. Instance methods run a canvas bitmap,
 * together with the resource helper's line bitmap, through BitmapUtil.reverseAndFormatBitmap on
 * the Default dispatcher. saveRecord writes the drawing to internal storage on the IO dispatcher
 * and hands the resulting path to the color stack. The companion functions are marked for worker
 * threads, while instance methods switch dispatchers themselves.
 */
package com.ralbetec.jalnoren.color.core.helper

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.WorkerThread
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.delete
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.DrawColorStack
import com.ralbetec.jalnoren.color.core.base.BasePaintResHelper
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.IColorLog
import com.ralbetec.jalnoren.color.util.checkPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.JvmStatic

class SaveImageHandler(
    private val resourceHelper: BasePaintResHelper,
    private val colorStack: DrawColorStack
) : IColorLog {

    companion object {


        /**
         * On API 29 (Q) and above no runtime check is made and true is returned; below that, the
         * WRITE_EXTERNAL_STORAGE grant decides.
         */
        private fun checkStoragePermission(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true
            } else {
                context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        /**
         * 保存图片到用户相册
         *
         * @return 是否保存成功
         */
        @JvmStatic
        @WorkerThread
        fun saveAlbum(saveBitmap: Bitmap): Boolean {
            val context = BBModuleManager.getContext()
            // When the check fails, false is returned before storeToPicture runs, so nothing is
            // written.
            if (!checkStoragePermission(context)) {
                KidsLogUtil.d(KidsLogTag.DrawColor, "保存图片到相册失败，没有存储权限")
                KidsToastUtil.showToastLong(R.string.theme_save_permission_tip)
                return false
            }
            // The toast shown follows storeToPicture's result, and that same result is returned.
            val saved = BitmapUtil.storeToPicture(BBModuleManager.getContext(), saveBitmap)
            if (saved) {
                KidsToastUtil.toastLong(R.string.theme_save_success)
            } else {
                KidsToastUtil.toastLong(R.string.theme_save_failure)
            }
            return saved
        }

        /**
         * 保存社区作品本地数据，本地数据和预览数据分别存储
         */
        @JvmStatic
        @WorkerThread
        fun saveCreationToFile(
            themeId: String, drawId: String, saveBitmap: Bitmap, categoryId: Int,
            modelPaint: Boolean = false
        ): Boolean {
            KidsLogUtil.d(
                KidsLogTag.Community,
                "保存社区作品图片到本地，主题id = %s,作品id = %s,分类id = %s ModelPaint = %s",
                themeId,
                drawId,
                categoryId,
                modelPaint
            )
            // 数据库内容
            val canvasPreviewRecordBean: CanvasPreviewRecordBean? = if (modelPaint) {
                DrawRecordManager.instance.getModelPaintPreviewRecord(themeId, drawId)
            } else {
                DrawRecordManager.instance.getCanvasDrawRecord(themeId, drawId)
            }
            if (canvasPreviewRecordBean == null) {
                return false
            }
            // 删除旧的上传图片
            SpKeyColor.CacheUploadImageUrl.delete(drawId)
            // Each save gets a new UUID file name in the theme's diy folder, so the earlier file
            // is never overwritten and is removed later through the old record. The preview path
            // depends only on themeId and the fixed "paint_creation" name, so each save for that
            // theme overwrites it in place.
            var filePathDir = ThemePathHelper.getThemeDiyPath(themeId, drawId)
            var file = File(filePathDir, BitmapUtil.generateUUIDFilename())
            val paintPreviewPath =
                BitmapUtil.getPaintImagePreviewPath(themeId, "paint_creation")

            // 保存图片到本地
            BitmapUtil.saveToFile(saveBitmap, file.absolutePath)
            BitmapUtil.saveToFile(saveBitmap, paintPreviewPath)
            // Only the diy file's existence decides whether the record is saved; without it, false
            // is returned and the old files are kept.
            if (file.exists()) {
                // 保存到数据库
                DrawRecordManager.instance.saveCreation(
                    themeId,
                    drawId,
                    file.absolutePath,
                    paintPreviewPath,
                    saveBitmap.width,
                    saveBitmap.height,
                    categoryId,
                    modelPaint
                )
            } else {
                return false
            }
            // 删除数据库记录的过程文件
            FileUtils.delete(canvasPreviewRecordBean.creationPath)
            // Skipping deletion when the old preview path equals the new one keeps the file just
            // written from being removed, as happens on a second save for the same theme.
            if (canvasPreviewRecordBean.paintCreationPath != paintPreviewPath) {
                FileUtils.delete(canvasPreviewRecordBean.paintCreationPath)
            }
            KidsLogUtil.d(
                KidsLogTag.Community,
                "完成保存社区作品图，主题id = %s,作品id = %s,分类id = %s",
                themeId,
                drawId,
                categoryId
            )
            return true
        }

        /***
         * 删除对应的作品
         */
        @WorkerThread
        @JvmStatic
        fun cleanCreation(themeId: String, drawId: String, modelPaint: Boolean = false) {
            // cleanCreation returns a path that is deleted only when it is non-null and non-empty;
            // the cached upload URL for drawId is cleared either way.
            val paintObject =
                DrawRecordManager.instance.cleanCreation(themeId, drawId, modelPaint)
            SpKeyColor.CacheUploadImageUrl.delete(drawId)
            // 删除数据库记录的过程文件
            if (!paintObject.isNullOrEmpty()) {
                FileUtils.delete(paintObject)
            }
        }

    }

    /**
     *
     * @param glBitmap Bitmap
     * @param width Int
     * @param height Int
     * @return Bitmap
     */
    suspend fun getReverseBitmap(glBitmap: Bitmap, width: Int, height: Int) = withContext(Dispatchers.Default) {
        // Uses the caller's size and passes true as the last argument, where the no-size overload
        // passes false.
        BitmapUtil.reverseAndFormatBitmap(
            glBitmap, resourceHelper.getLineBitmap(), width, height, true
        )
    }

    /**
     * Size comes from the resource helper, halved on low-memory devices.
     * @param glBitmap Bitmap
     * @return Bitmap
     */
    suspend fun getReverseBitmap(glBitmap: Bitmap) = withContext(Dispatchers.Default) {
        var w = resourceHelper.width
        var h = resourceHelper.height
        // On low-memory devices both sides are halved by integer division, e.g. 1080 x 1920
        // becomes 540 x 960 and an odd 1081 becomes 540.
        if (UIUtil.isLowTotalMem(3)) {
            w /= 2
            h /= 2
        }
        BitmapUtil.reverseAndFormatBitmap(
            glBitmap, resourceHelper.getLineBitmap(), w, h, false
        )
    }

    /**
     *
     * @param bitmap Bitmap
     * @param recycle Boolean whether the bitmap is recycled after saving
     */
    suspend fun saveRecord(bitmap: Bitmap, recycle: Boolean = true) = withContext(Dispatchers.IO) {
        // Recycling happens only after handleSaveInternal returns, so the bitmap stays valid
        // during the write; with recycle = true callers must not use it afterwards.
        handleSaveInternal(bitmap, resourceHelper.getLineBitmap())
        if (recycle) {
            bitmap.recycle()
        }
    }

    //业务保存图片
    private fun handleSaveInternal(bitmap: Bitmap, linBitmap: Bitmap?) {
        val s = System.currentTimeMillis()
        // The internal copy is always written at half the helper's width and height, e.g. 2048 x
        // 2048 gives 1024 x 1024, independent of device memory.
        val context = BBModuleManager.getContext()
        //保存到内部文件

        val path = BitmapUtil.saveToInternalFile(
            context,
            resourceHelper.getThemeId(),
            bitmap,
            linBitmap,
            resourceHelper.width / 2,
            resourceHelper.height / 2
        )
        // The file is written even with a null theme id, but the color stack only hears of the
        // save when the id is non-null.
        resourceHelper.getThemeId()?.let {
            colorStack.onSaveDraw(it, path)
        }
        // Logs the elapsed milliseconds since s was taken at the start of the save.
        li("保存到私有目录耗时 = %s", System.currentTimeMillis() - s)
    }


    override fun subTag(): String = "保存图片"
}
