/*
 * Returns the app context's cache directory as a File each time it is invoked.
 */
package com.ralbetec.jalnoren.color.repository

import com.ralbetec.android.base.BBModuleManager

import java.io.File

/** 缓存文件目录生产者 */
internal object CacheDirProvider : () -> File by {
    BBModuleManager.getContext().cacheDir
}
