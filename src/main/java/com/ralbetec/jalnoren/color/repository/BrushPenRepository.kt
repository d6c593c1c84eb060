/*
 * Reads brush definitions from a bundled JSON asset once, keeps them in memory and answers lookups
 * on them. getBrushConfig parses the asset on an IO thread on first use and fills a pen-id-to-path
 * map from each brush's modules. getBrushItemList pairs each brush with its resource enum entry.
 * getBrushPath and isPenType only read the cached state, so they give null or false until
 * getBrushConfig has run.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.KidsGsonUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.bean.brush.BrushData
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolItem
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolResEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Charsets

object BrushPenRepository {

    /**
     * Set only after the list and path map are filled, so later calls return the cached list
     * without reading the asset again.
     */
    private var hasLoadData = false

    // 画笔列表
    private var brushList: List<BrushData> = emptyList()

    // 画笔路径表
    private val brushPathMap = ConcurrentHashMap<String, String>()

    // 获取画笔配置列表，提供给外部使用
    suspend fun getBrushConfig(): List<BrushData> {
        if (hasLoadData) {
            return brushList
        }
        brushList = loadBrushConfig()
        brushList.forEach {
            it.modules.forEach { data ->
                brushPathMap[data.penId] = data.penPath
            }
        }
        hasLoadData = true
        return brushList
    }

    suspend fun getBrushItemList(): List<PaintToolItem> {
        val brushDataList = getBrushConfig()
        return brushDataList.mapNotNull { brushData ->
            // 根据id获取画笔资源
            val resEnum = PaintToolResEnum.entries.find { it.id == brushData.id }
            if (resEnum == null) {
                null
            } else {
                PaintToolItem(resEnum, brushData)
            }
        }
    }

    fun getBrushPath(brushId: String): String? = brushPathMap[brushId]

    /**
     * Matches modules by parentId, not penId, and the first match decides the result.
     */
    fun isPenType(brushId: String): Boolean {
        brushList.forEach {
            it.modules.forEach { data ->
                if (data.parentId == brushId) {
                    return data.type == "pen"
                }
            }
        }
        return false
    }

    suspend fun loadBrushConfig(): List<BrushData> {
        return withContext(Dispatchers.IO) {
            val inputStream = BBModuleManager.getContext().assets.open("pen/data.json")
            val jsonString = inputStream.use { InputStreamReader(it, Charsets.UTF_8).use { reader -> reader.readText() } }
            // An empty asset falls through to null, which the elvis operator turns into an empty
            // list.
            if (jsonString.isNotEmpty()) {
                val type = object : TypeToken<List<BrushData>>() {}.type
                KidsGsonUtil.fromJson<List<BrushData>>(jsonString, type)
            } else {
                null
            }
        } ?: emptyList()
    }
}
