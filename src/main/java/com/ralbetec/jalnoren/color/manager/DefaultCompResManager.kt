/*
 * Loads default component parameters from the bundled asset model/components/default.json into an
 * in-memory map keyed by id. Callers then look them up with getDefaultCompRes. init must run
 * first, off the main thread; until then every lookup returns null. Open, read and parse failures
 * are only logged, and init simply returns. The shared instance is the lazily created Instance.
 */
package com.ralbetec.jalnoren.color.manager

import androidx.annotation.WorkerThread
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.data.DefaultCompResData
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

/**
 * 编辑器的组件默认参数管理
 */
class DefaultCompResManager {

    /**
     * Filled only by init; when two entries share an id, the later one in the list replaces the
     * earlier.
     */
    private val defaultResMap = mutableMapOf<String, DefaultCompResData>()

    /**
     * Returns null for an unknown id, or for any id before init has finished.
     */
    fun getDefaultCompRes(resId: String): DefaultCompResData? {
        return defaultResMap[resId]
    }

    /**
     * 解析模型数据
     */
    @WorkerThread
    fun init(){
        val reader = try {
            BufferedReader(
                InputStreamReader(
                    BBModuleManager.getContext().assets.open("model/components/default.json"),
                    Charsets.UTF_8
                )
            )
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, true)
            return
        }
        val json = try {
            reader.use { it.readText() }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, true)
            return
        }
        try {
            // Empty text, or a parse that yields null, leaves the map unchanged.
            json
                .takeIf { it.isNotEmpty() }
                ?.run {
                    KidsGsonUtil.fromJson(this, object : TypeToken<List<DefaultCompResData>>() {}.type) as List<DefaultCompResData>?
                }
                ?.forEach {
                    defaultResMap[it.id] = it
                }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, true)
        }
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same instance.
         */
        @JvmStatic
        val Instance: DefaultCompResManager by lazy {
            DefaultCompResManager()
        }

    }

}
