/*
 * Shares artwork through the system chooser. Both entry points first write the bitmap into the
 * device's image store through insertImage to get a content Uri, build an ACTION_SEND intent
 * around it, and hand the intent to startChooser. shareImage stops silently when the write fails,
 * while shareUrl still sends the link as plain text.
 */
package com.ralbetec.jalnoren.color.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

/**
 * 通过系统分享面板分享作品图片或作品链接
 */
object ShareImageUtil {

    /**
     * 图片写入相册后得到可分享的 Uri，失败返回 null
     */
    private fun insertImage(context: Context, bitmap: Bitmap): Uri? {
        @Suppress("DEPRECATION")
        val uri = MediaStore.Images.Media.insertImage(
            context.contentResolver, bitmap, BitmapUtil.generateImageFilename(), null
        )
        // insertImage returns the new entry's URI as a string, or null when the write fails, and
        // that null is passed through.
        return uri?.let { Uri.parse(it) }
    }

    private fun startChooser(context: Context, intent: Intent) {
        val chooser = Intent.createChooser(intent, null)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }

    /**
     * 分享图片
     */
    @JvmStatic
    fun shareImage(context: Context, bitmap: Bitmap) {
        val uri = insertImage(context, bitmap) ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the app picked in the chooser read the content Uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startChooser(context, intent)
    }

    /**
     * 分享作品链接，有图片时一并附上
     */
    @JvmStatic
    fun shareUrl(context: Context, url: String, bitmap: Bitmap?) {
        // A null or recycled bitmap yields no Uri, so the share falls back to text only.
        val uri = bitmap?.takeIf { !it.isRecycled }?.let { insertImage(context, it) }
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, url)
            if (uri != null) {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                type = "text/plain"
            }
        }
        startChooser(context, intent)
    }
}
