/*
 * Stores each model's dress-up record, a list of preview entries keyed by draw id, in shared
 * preferences under the model id, with an in-memory cache in front. saveModelDressUpRecord reads
 * the stored record, inserts or replaces one preview and writes through saveSync, which updates
 * cache and preferences together. On a cache miss, getModelDressUpRecord fills the cache from
 * preferences, and it hands out copies with their own preview list. getModelDressUpRecordByDrawId
 * searches only cached records, so deleteRecord finds a draw id only after its model was read or
 * saved through this instance.
 */
package com.ralbetec.jalnoren.color.core.dress.stack

import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.KidsSpUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpPreviewRecord
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpRecord
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.data.event.ModelDressUpEvent
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import java.util.concurrent.ConcurrentHashMap

/**
 * 作品Model数据处理类
 */
class ModelDressUpRecordDataHandle {

    /**
     * Maps a model id to the record last saved or read from preferences by this instance.
     */
    private val modelDressUpRecordCacheMap = ConcurrentHashMap<String, ModelDressUpRecord>(1)

    /**
     * 保存记录
     */
    fun saveModelDressUpRecord(record: ModelRecordData, previewPath: String) {
        //读取已保存的记录
        val spSaveRecord = KidsSpUtil.get(
            SpKeyColor.ModelDressUpRecordMap,
            record.modelId,
            object : TypeToken<ModelDressUpRecord>() {}.type
        ) as ModelDressUpRecord
        //预览图数据处理
        val previews = spSaveRecord.previewList.toMutableList()
        val newDress = ModelDressUpPreviewRecord(
            modelId = record.modelId,
            modelDrawId = record.modelDrawId,
            dressUpImagePath = previewPath,
            modelName = record.modelName,
            componentIds = record.componentIds
        )
        // A preview with the same draw id is replaced in place and keeps its position; a new draw
        // id goes to the front, so the list runs newest first.
        if (previews.isNotEmpty()) {
            val existsIndex =
                previews.indexOfFirst { record.modelDrawId == it.modelDrawId }
            if (existsIndex == -1) {
                previews.add(0, newDress)
            } else {
                previews.set(existsIndex, newDress)
            }
        } else {
            previews.add(newDress)
        }
        // Setting modelId keeps the stored record's id equal to its key, which
        // getModelDressUpRecord checks on read.
        saveSync(spSaveRecord.copy(modelId = record.modelId, previewList = previews))
    }

    /**
     * 删除作品
     */
    fun deleteRecord(modelDrawId: String): ModelDressUpPreviewRecord? {
        // Only cached records are searched, so an uncached draw id returns null without touching
        // storage.
        val modelDressUpRecord = getModelDressUpRecordByDrawId(modelDrawId) ?: return null
        val dressUpRecordList = modelDressUpRecord.previewList.toMutableList()
        var deletePreviewRecord: ModelDressUpPreviewRecord? = null
        val it = dressUpRecordList.iterator()
        while (it.hasNext()) {
            val previewRecord = it.next()
            // Only the first preview with this draw id is removed.
            if (previewRecord.modelDrawId == modelDrawId) {
                it.remove()
                deletePreviewRecord = previewRecord
                break
            }
        }
        val saveData = modelDressUpRecord.copy(
            previewList = dressUpRecordList
        )
        saveSync(saveData)
        // The event is posted after the write, so listeners that read back see the shortened list.
        KidsRxBus.post(ModelDressUpEvent())
        return deletePreviewRecord
    }

    private fun saveSync(modelDressUpRecord: ModelDressUpRecord) {
        // The cache is updated before preferences, so reads in this instance see the new record at
        // once.
        modelDressUpRecordCacheMap.put(modelDressUpRecord.modelId, modelDressUpRecord)
        KidsSpUtil.set(
            SpKeyColor.ModelDressUpRecordMap,
            modelDressUpRecord.modelId,
            modelDressUpRecord
        )
    }

    fun getModelDressUpRecord(modelId: String): ModelDressUpRecord? {
        //先从缓存中找
        val cache = modelDressUpRecordCacheMap.get(modelId)
        // Returning a copy with its own list keeps callers' changes to previewList out of the
        // cache.
        if (cache != null) {
            return cache.copy(
                previewList = ArrayList(cache.previewList)
            )
        }
        //sp读取数据
        val spObj = KidsSpUtil.get<ModelDressUpRecord>(
            SpKeyColor.ModelDressUpRecordMap,
            modelId,
            object : TypeToken<ModelDressUpRecord>() {}.type
        )
        //sp数据转换
        val spData = spObj as ModelDressUpRecord
        // A stored record whose id differs from the requested one is treated as absent and is not
        // cached.
        if (spData.modelId != modelId) {
            return null
        }
        //缓存数据处理
        modelDressUpRecordCacheMap[modelId] = spData
        return spData.copy(
            previewList = ArrayList(spData.previewList)
        )
    }

    fun getModelDressUpRecordByDrawId(modelDrawId: String): ModelDressUpRecord? {
        // The scan runs over a snapshot of the map, so saves made meanwhile do not affect the
        // iteration.
        val cacheList = HashMap(modelDressUpRecordCacheMap)
        for ((_, modelDressUpRecord) in cacheList) {
            val dressUpList = modelDressUpRecord.previewList.toList()
            if (dressUpList.isEmpty()) {
                continue
            }
            for (dressUpRecord in dressUpList) {
                if (dressUpRecord.modelDrawId == modelDrawId) {
                    return modelDressUpRecord
                }
            }
        }
        return null
    }
}
