/*
 * Keeps each model painting's preview records in memory, keyed by model draw id, and mirrors them
 * into shared preferences. initLoad fills the ConcurrentHashMap once. The save, sticker, creation,
 * clean and delete methods then change a record's preview list, put the record back into the map
 * and rewrite the whole map under SpKeyColor.ModelPaintRecordMap. Detail data for each drawing is
 * stored apart from that map, under SpKeyColor.ModelPaintDetail and keyed by draw id. Some changes
 * also post a ThemeSaveEvent and refresh recordStateFlow, which reports whether any preview record
 * exists across all models.
 */
package com.ralbetec.jalnoren.color.core.dress.stack

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.data.sp.EMPTY_MODEL_RECORD_BEAN
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.px
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 图案填色记录处理
 *
 */
class ModelPaintRecordDataHandle {

    /** The cache map for model paint records. */
    private val modelPaintRecordCacheMap = ConcurrentHashMap<String, ThemeRecordBean>()

    /** Whether the instance has been initialized. */
    private var hasInit = false

    // --------------------------------初始化 START----------------------------------------

    /**
     * Initializes the manager by loading the records from shared preferences.
     */
    fun initLoad() {
        // A second call is ignored, so records already in the map are not overwritten by the
        // stored copy.
        if (hasInit) return

        // The stored map is read with a Gson TypeToken so its values come back as ThemeRecordBean,
        // and the cast expects a HashMap for this key.
        val rawMap = KidsSpUtil.get(
            SpKeyColor.ModelPaintRecordMap,
            object : TypeToken<HashMap<String, ThemeRecordBean>>() {}.type
        ) as HashMap<String, ThemeRecordBean>

        // When nothing is stored, the map stays empty and recordStateFlow keeps its initial false.
        if (rawMap.isNotEmpty()) {
            modelPaintRecordCacheMap.putAll(rawMap)
            notifyDataChanged()
        }
        // The flag is set even when the store was empty, so an empty store is not read again.
        hasInit = true
    }

    // --------------------------------初始化 END------------------------------------------ 

    // --------------------------------数据操作 START----------------------------------------

    /**
     * 获取新的记录
     *
     */
    fun getModelDrawRecord(uniqueId: String): ThemeRecordBean {
        // Returns a copy whose preview list is a new ArrayList, so callers can edit the list
        // without touching the cached bean until they put the copy back; the list elements
        // themselves are shared. An unknown id gives a fresh bean with an empty list, and that
        // bean is not added to the map.
        return modelPaintRecordCacheMap[uniqueId]?.let {
            it.copy(canvasPreviewList = ArrayList(it.canvasPreviewList))
        } ?: ThemeRecordBean(themId = uniqueId, canvasPreviewList = ArrayList())
    }

    /**
     * 保存填色记录
     *
     * @param paintRecordData 填色记录数据
     * @param previewPath 快照地址
     * @param paintCreationPath 填色作品地址
     */
    fun saveModelPaintRecord(
        paintRecordData: ModelPaintRecordData,
        previewPath: String,
        paintCreationPath: String
    ) {
        //同一类型，只保留一条记录
        val modelId = paintRecordData.modelId
        val modelDrawId = paintRecordData.modelDrawId
        // Records are keyed by modelDrawId; modelId is kept only in each preview's extra map.
        val uniqueId = modelDrawId
        //获取记录列表
        val recordBean = getModelDrawRecord(uniqueId)
        // Works on a mutable copy of the list, which is stored back through recordBean.copy below.
        val records = recordBean.canvasPreviewList.toMutableList()

        //查找是否已存在记录，有则更新，无则添加
        var previewRecordBean = CanvasPreviewRecordBean(
            drawId = paintRecordData.drawId,
            previewPath = previewPath,
            lastUpdateTime = System.currentTimeMillis(),
            progress = paintRecordData.progress,
            paintCreationPath = paintCreationPath,
            extra = mapOf("modelId" to modelId)
        )

        //如果已存在记录，则更新预览图
        if (records.isNotEmpty()) {
            // A preview matches by drawId; TextUtils.equals also treats two null ids as equal.
            val index =
                records.indexOfFirst { TextUtils.equals(it.drawId, paintRecordData.drawId) }
            if (index != -1) {
                // An existing entry is reused, so fields that the copy below does not reset, such
                // as creationPath and extra, are kept.
                previewRecordBean = records[index]
            }

            //如果已存在记录，则删除旧的预览图
            if (index != -1 && !TextUtils.isEmpty(previewRecordBean.previewPath)) {
                // The old snapshot file is removed because its path is replaced by the new
                // previewPath below.
                FileUtils.delete(previewRecordBean.previewPath)
            }

            // 从原有对象中复制，只修改需要更新的字段
            val updatedDrawBean = previewRecordBean.copy(
                previewPath = previewPath,
                progress = paintRecordData.progress,
                paintCreationPath = paintCreationPath,
                lastUpdateTime = System.currentTimeMillis(),
                stickerPreviewPath = null
            )

            // A drawing seen for the first time goes to the front of the list, so newer drawings
            // come first, while an existing one keeps its position. In both cases the copy above
            // clears stickerPreviewPath.
            if (index == -1) {
                records.add(0, updatedDrawBean)
            } else {
                records[index] = updatedDrawBean
            }
        } else {
            // With an empty list, the freshly built bean becomes the only entry.
            records.add(previewRecordBean)
        }

        // 更新 canvasPreviewList
        val updatedRecordBean = recordBean.copy(canvasPreviewList = records)
        // The cache is updated before persisting so that notifyModelPaintRecordMapData writes the
        // new list.
        modelPaintRecordCacheMap[uniqueId] = updatedRecordBean

        //持久化存储
        KidsSpUtil.set(SpKeyColor.ModelPaintDetail, paintRecordData.drawId, paintRecordData)
        // The drawing's detail object has just been stored under its drawId; this call then writes
        // a snapshot of the whole cache map.
        notifyModelPaintRecordMapData()
        // Every save here passes true as the event flag, while deletePaintRecord passes its
        // isBackendDraft argument.
        KidsRxBus.post(ThemeSaveEvent(modelDrawId, true))
        // Recomputes recordStateFlow, which becomes true after the first saved preview.
        notifyDataChanged()
    }

    /**
     * 仅仅持久化数据
     *
     * @param drawBean 填色记录数据
     */
    @WorkerThread
    fun onlySaveDrawDetail(drawBean: ModelPaintRecordData) {
        // Stores the detail as a JSON string under its drawId and leaves the preview list, the map
        // and recordStateFlow untouched.
        val jsonDrawDatas = KidsGsonUtil.toJson(drawBean)
        KidsSpUtil.set(SpKeyColor.ModelPaintDetail, drawBean.drawId, jsonDrawDatas)
    }

    /**
     * Saves the creation record.
     */
    fun saveCreation(
        modelDrawId: String,
        drawId: String,
        creationPath: String,
        paintCreationPath: String,
        width: Int,
        height: Int,
        category: Int
    ) {
        // Nothing is saved when modelDrawId has no record, because the fresh bean returned has an
        // empty list.
        val recordBean = getModelDrawRecord(modelDrawId)
        val records = recordBean.canvasPreviewList

        val size = records.size
        // The loop does not stop at a match, so every preview with this drawId is updated and the
        // map is written once per match.
        for (i in 0 until size) {
            val item = records.getOrNull(i) ?: continue
            if (item.drawId == drawId) {
                // Width, height and category go into extra as strings and replace earlier values,
                // while other extra keys are kept. getCreationItemList reads creation_width and
                // creation_height back with toIntOrNull.
                val extra = (item.extra?.toMutableMap() ?: mutableMapOf()).apply {
                    this["creation_width"] = width.toString()
                    this["creation_height"] = height.toString()
                    this["creation_category"] = category.toString()
                }
                val updatedBean = item.copy(
                    paintCreationPath = paintCreationPath, creationPath = creationPath, extra = extra
                )
                records[i] = updatedBean

                // recordBean owns the edited list, since records is its canvasPreviewList, so
                // putting it back makes the change visible in the cache. This method posts no
                // event and leaves recordStateFlow as it is.
                modelPaintRecordCacheMap[modelDrawId] = recordBean
                KidsSpUtil.set(
                    SpKeyColor.ModelPaintRecordMap,
                    KidsGsonUtil.toJson(HashMap(modelPaintRecordCacheMap))
                )
            }
        }
    }

    /**
     * Saves the sticker path.
     */
    fun handleSaveSticker(modelDrawId: String, drawId: String, previewPath: String, stickerText: String?) {

        val recordBean = getModelDrawRecord(modelDrawId)
        val records = recordBean.canvasPreviewList

        val size = records.size
        for (i in 0 until size) {
            val item = records.getOrNull(i) ?: continue
            if (item.drawId == drawId) {
                // Only the sticker fields change, and the stickerText argument is stored as
                // photoFramePath.
                val updatedBean = item.copy(stickerPreviewPath = previewPath, photoFramePath = stickerText)
                records[i] = updatedBean
                // 直接发送更新消息，不做删除老贴图处理
                KidsRxBus.post(ThemeSaveEvent(modelDrawId, true))

                // Same put-back and full-map write as in saveCreation.
                modelPaintRecordCacheMap[modelDrawId] = recordBean
                KidsSpUtil.set(
                    SpKeyColor.ModelPaintRecordMap,
                    KidsGsonUtil.toJson(HashMap(modelPaintRecordCacheMap))
                )
                // Only the first matching preview is updated.
                break
            }
        }
    }

    /**
     * 清除作品
     *
     */
    fun cleanCreation(modelDrawId: String, drawId: String): String? {
        val recordBean = getModelDrawRecord(modelDrawId)
        val records = recordBean.canvasPreviewList

        val size = records.size
        for (i in 0 until size) {
            val item = records[i]
            if (item.drawId == drawId) {
                val updatedBean = item.copy(creationPath = null)
                records[i] = updatedBean

                modelPaintRecordCacheMap[modelDrawId] = recordBean
                KidsSpUtil.set(
                    SpKeyColor.ModelPaintRecordMap,
                    KidsGsonUtil.toJson(HashMap(modelPaintRecordCacheMap))
                )
                // Returns the creationPath from before the clear, so the caller gets the path of
                // the removed work. The result is null when no preview matches or the match had no
                // creation.
                return item.creationPath
            }
        }
        return null
    }

    /**
     * Deletes a paint record.
     *
     * @return True if no records remain for the model, false otherwise.
     */
    fun deletePaintRecord(
        modelDrawId: String,
        selectRecordBean: CanvasPreviewRecordBean,
        isBackendDraft: Boolean
    ): Boolean {
        // The detail entry is removed first, keyed by the selected preview's drawId.
        SpKeyColor.ModelPaintDetail.delete(selectRecordBean.drawId)

        val recordBean = modelPaintRecordCacheMap[modelDrawId]
        // The cached bean is changed in place rather than through getModelDrawRecord's copy. When
        // modelDrawId is not cached, nothing is removed, but the map is still written and the
        // event is still posted.
        recordBean?.deleteRecord(selectRecordBean.drawId)
        notifyModelPaintRecordMapData()
        notifyDataChanged()

        KidsRxBus.post(ThemeSaveEvent(modelDrawId, isBackendDraft))

        // Deleting the snapshot file and the theme DIY path is handed to
        // KidsThreadUtil.executeMore under the name DeleteDrawRecord, after the in-memory and
        // stored data are updated.
        KidsThreadUtil.executeMore({
            FileUtils.delete(selectRecordBean.previewPath)
            FileUtils.delete(
                ThemePathHelper.getThemeDiyPath(
                    modelDrawId, selectRecordBean.drawId
                )
            )
        }, "DeleteDrawRecord")
        // True when the model has no bean (null != false) or its list is now empty. For example, a
        // bean with two previews gives false after one delete and true after the second.
        return recordBean?.canvasPreviewList?.isEmpty() != false
    }

    /**
     * Returns a list of creation records.
     */
    fun getCreationItemList(): MutableList<DrawCreationItem> {
        val creationInfoList = mutableListOf<DrawCreationItem>()

        val columnCount = MainThemeListHelper.getMainColumnCount()
        // Uses integer math: with a window of 1080, 20.px as 40, two columns and 28.px as 56,
        // itemWidth is (1080 - 40) / 2 - 56 = 464.
        val itemWidth = (KidsUIUtil.getWindowWidth() - 20.px) / columnCount - 28.px

        for (entry in modelPaintRecordCacheMap.entries) {
            val key = entry.key
            for (record in entry.value.canvasPreviewList) {
                val creationPath = record.creationPath
                if (!creationPath.isNullOrEmpty()) {
                    val extra = record.extra ?: emptyMap()
                    // Missing or non-numeric sizes fall back to itemWidth, which gives an aspect
                    // ratio of 1 and a square item.
                    val width = extra["creation_width"]?.toIntOrNull() ?: itemWidth
                    val height = extra["creation_height"]?.toIntOrNull() ?: itemWidth
                    val aspectRatio = width.toFloat() / height.toFloat()
                    // Height keeps the stored ratio at itemWidth: 600 by 800 gives a ratio of
                    // 0.75, and 464 / 0.75 = 618.67 truncates to 618.
                    val scaledHeight = (itemWidth / aspectRatio).toInt()
                    // Items come out in map iteration order and are not sorted by updateTime.
                    val creationItemInfo = DrawCreationItem(
                        categoryId = 8,
                        themeId = key,
                        drawId = record.drawId,
                        creationPath = creationPath,
                        itemWidth = itemWidth,
                        itemHeight = scaledHeight,
                        updateTime = record.lastUpdateTime,
                        modelId = record.getModelId(),
                        isModelPaint = true
                    )
                    creationInfoList.add(creationItemInfo)
                }
            }
        }
        return creationInfoList
    }

    /**
     * Returns a model paint record data for the given draw id.
     */
    @WorkerThread
    fun loadCreateModelPaintRecord(
        drawId: String, modelId: String, modelDrawId: String
    ): ModelPaintRecordData {
        val json = KidsSpUtil.get(
            SpKeyColor.ModelPaintDetail, drawId, object : TypeToken<ModelPaintRecordData>() {}.type
        ) as ModelPaintRecordData
        // When the stored value equals EMPTY_MODEL_RECORD_BEAN, a new record is built from the
        // three ids, and nothing is written back here.
        return if (json == EMPTY_MODEL_RECORD_BEAN) {
            ModelPaintRecordData(
                drawId = drawId, modelId = modelId, modelDrawId = modelDrawId
            )
        } else {
            json
        }
    }

    fun getModelPaintPreviewRecord(uniqueId: String, drawId: String): CanvasPreviewRecordBean? {
        val record = getModelDrawRecord(uniqueId)
        val previewRecords = record.canvasPreviewList
        // Returns the first preview with this drawId, or null, including when uniqueId has no
        // record.
        return previewRecords.firstOrNull { it.drawId == drawId }
    }

    // --------------------------------数据操作 END----------------------------------------

    // --------------------------------数据存储 START----------------------------------------

    private fun notifyModelPaintRecordMapData() {
        // Copies the concurrent map into a HashMap before handing it to KidsSpUtil.
        val updatedMap = HashMap(modelPaintRecordCacheMap)
        KidsSpUtil.set(SpKeyColor.ModelPaintRecordMap, updatedMap)
    }
    // --------------------------------数据存储 END----------------------------------------

    // --------------------------------StateFlow START------------------------------------

    /**
     * StateFlow to observe whether there are any records.
     */
    val recordStateFlow = MutableStateFlow(false)

    /**
     * Notifies the [recordStateFlow] about the data change.
     */
    private fun notifyDataChanged() {
        // Counts preview entries across all models; for example, two models with 0 and 3 previews
        // give 3, which sets the flow to true.
        var count = 0
        for ((_, value) in modelPaintRecordCacheMap) {
            count += value.canvasPreviewList.size
        }
        // StateFlow compares values, so assigning the same value again does not emit.
        recordStateFlow.value = count > 0
    }
    // --------------------------------StateFlow END--------------------------------------


}
