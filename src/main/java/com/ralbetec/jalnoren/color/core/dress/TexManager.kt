/*
 * Loads decoration images into OpenGL textures once and caches their ids by path, with -1 meaning
 * no texture. On a cache miss, getDecorateTex loads through initDecorateTex, which also stores a
 * failed -1, so a later call retries the load. onSurfaceDestroy deletes the cached textures and
 * empties the cache, so textures are rebuilt on demand.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.jalnoren.utils.AssetsUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteResourceConst
import com.ralbetec.jalnoren.color.util.BitmapUtil

import java.util.concurrent.ConcurrentHashMap

/**
 * 装饰纹理管理类
 */
class TexManager {

    private val decorateTextureCache = ConcurrentHashMap<String, Int>()

    fun getDecorateTex(path: String?): Int {
        if (path.isNullOrEmpty()) {
            return -1
        }
        var texture = decorateTextureCache[path] ?: -1
        if (texture == -1) {
            initDecorateTex(path)
            texture = decorateTextureCache[path] ?: -1
        }
        return texture
    }

    /*
        初始化装饰纹理
    */
    fun initDecorateTex(assetPath: String) {
        // Paths that contain "OnlineMaterial" are read from disk after the asset URL prefix is
        // stripped; other paths are mapped with getCompatMaterial and read from assets.
        val bitmap = if (assetPath.contains("OnlineMaterial")) {
            // 在线素材，从文件加载
            BitmapUtil.decodeBitmapFromFile(assetPath.replace("file:///android_asset/", ""))
        } else {
            val compatMaterial = PaletteResourceConst.getCompatMaterial(assetPath)
            AssetsUtil.decodeBitmapFromAssets(BBModuleManager.getContext(), compatMaterial)
        }
        var texture = -1
        bitmap?.let {
            texture = OpenGLHelper.createTexture(it)
            // 纹理创建后回收 Bitmap
            it.recycle()
        }
        decorateTextureCache[assetPath] = texture
    }

    fun onSurfaceDestroy() {
        decorateTextureCache.forEach { item ->
            OpenGLHelper.deleteTexture(item.value)
        }
        decorateTextureCache.clear()
    }
}
