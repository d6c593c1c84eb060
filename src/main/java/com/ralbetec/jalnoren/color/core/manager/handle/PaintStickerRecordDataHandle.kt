/*
 * Keeps an in-memory map from paint id to that paint's sticker drawing records, loaded lazily from
 * key-value storage and written back whole after each change. saveRecord and deleteRecord update
 * the map and store per-drawing detail under the draw id. After persisting, they recompute the
 * has-records flag, post bus events and remove old preview files. Readers return copy() results
 * rather than the cached beans, and recordStateFlow recomputes the flag each time it is collected.
 */
package com.ralbetec.jalnoren.color.core.manager.handle

import androidx.annotation.WorkerThread

import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.DiyStickerLastTimeEvent
import com.jalnoren.utils.rxbus.event.StickerPaintEvent
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.jalnoren.utils.sp.key.SpKeyTheme
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean
import com.ralbetec.jalnoren.color.data.event.StickerCreationEvent
import com.ralbetec.jalnoren.color.data.sp.EMPTY_CANVAS_RECORD_BEAN
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.StickerManager

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PaintStickerRecordDataHandle {

    /**
     * The first access reads and casts the stored map synchronously, so it should happen off the
     * main thread. The ConcurrentHashMap lets worker-thread writers and readers share it.
     */
    private val cacheMap by lazy {
        val tempMap = ConcurrentHashMap<String, ThemeRecordBean>(1)
        tempMap.putAll(
            KidsSpUtil.get(
                SpKeyColor.PaintStickerRecordMap,
                object : TypeToken<HashMap<String, ThemeRecordBean>>() {}.type
            ) as HashMap<String, ThemeRecordBean>
        )
        tempMap
    }

    private val innerStateFlow = MutableStateFlow(false)
    /**
     * Each collection recalculates the flag from cacheMap and emits exactly one value; later saves
     * or deletes do not push new values to an existing collector.
     */
    val recordStateFlow: Flow<Boolean> = flow {
        notifyDataChanged()
        emit(innerStateFlow.value)
    }.flowOn(Dispatchers.Default)

    private fun notifyDataChanged() {
        var totalSize = 0
        cacheMap.entries.forEach { entry ->
            totalSize += entry.value.canvasPreviewList.size
        }
        // True when at least one paint has at least one preview. For example, paints holding 0 and
        // 2 previews give totalSize 2, so the flag is true.
        innerStateFlow.value = totalSize > 0
    }

    /**
     * 删除记录
     */
    @WorkerThread
    fun deleteRecord(paintId: String, previewBean: CanvasPreviewRecordBean) {
        // The stored detail and the list entry are both keyed by drawId. The preview file is
        // deleted only after the map is persisted and the event is posted.
        SpKeyColor.CanvasDrawDetail.delete(previewBean.drawId)
        cacheMap[paintId]?.deleteRecord(previewBean.drawId)

        // A HashMap snapshot of the concurrent map is what gets serialized.
        KidsSpUtil.set(SpKeyColor.PaintStickerRecordMap, HashMap(cacheMap))
        notifyDataChanged()
        KidsRxBus.post(StickerPaintEvent.ofDelete(paintId))
        FileUtils.delete(previewBean.previewPath)
    }

    /**
     * 获取某个简笔画对应的绘制记录
     */
    @WorkerThread
    fun getDrawRecord(paintId: String) = cacheMap[paintId]?.copy()

    /**
     * 根据绘制id获取绘制详情信息
     */
    suspend fun getRecordDetail(drawId: String): CanvasRecordBean {
        val type = object : TypeToken<CanvasRecordBean>() {}.type
        val recordBean =
            withContext(mmkvCoroutineContext) { KidsSpUtil.get<CanvasRecordBean>(SpKeyColor.CanvasDrawDetail, drawId, type) } as CanvasRecordBean

        // A stored lookup equal to the empty sentinel means no detail exists, so a fresh bean
        // carrying this drawId and the current time is returned.
        if (recordBean == EMPTY_CANVAS_RECORD_BEAN) {
            return CanvasRecordBean(drawId, updateTime = System.currentTimeMillis())
        }

        return recordBean
    }

    @WorkerThread
    fun getStickerDrawRecords() = cacheMap.map { it.value.copy() }

    /**
     * 获取贴纸绘制记录
     */
    @WorkerThread
    fun getStickerRecords() = cacheMap
        .filter { it.value.canvasPreviewList.isNotEmpty() }.map { it.value.copy() }

    /**
     * 只进行绘制详情的保存
     * 不会发送[StickerPaintEvent]
     */
    suspend fun onlySaveRecord(bean: CanvasRecordBean) {
        // The copy, not the caller's bean, is stored under bean.drawId.
        val drawBean = bean.copy()

        withContext(mmkvCoroutineContext) {
            KidsSpUtil.set(
                SpKeyColor.CanvasDrawDetail,
                bean.drawId,
                drawBean
            )
        }
    }

    /**
     * 保存某个简笔画的绘制记录
     */
    @WorkerThread
    fun saveRecord(
        paintId: String,
        drawBean: CanvasRecordBean,
        previewPath: String,
        creationPath: String?
    ) {
        // This works on a copy, so cacheMap is not changed until the assignment below replaces the
        // whole entry.
        val recordBean = getDrawRecord(paintId) ?: ThemeRecordBean(paintId, ArrayList())
        val recordList = recordBean.canvasPreviewList.toMutableList()
        val hasUpdate = arrayListOf<String?>()
        var previewBean =
            CanvasPreviewRecordBean(
                drawId = drawBean.drawId,
                previewPath = previewPath,
                lastUpdateTime = System.currentTimeMillis(),
                progress = drawBean.progress,
                creationPath = creationPath
            )

        var isEdit = true
        // A drawing not yet in the list is inserted at index 0. An existing one keeps its position
        // and only has its fields updated.
        val existIndex = recordList.indexOfFirst { it.drawId == drawBean.drawId }
        if (existIndex == -1) {
            isEdit = false
            recordList.add(0, previewBean)
        } else {
            // The previous preview and creation paths are queued for deletion; creationPath may be
            // null.
            hasUpdate.add(recordList[existIndex].previewPath)
            hasUpdate.add(recordList[existIndex].creationPath)
            // Fields other than path, time, progress and creation path are kept from the existing
            // entry.
            previewBean = recordList[existIndex].copy(
                previewPath = previewBean.previewPath,
                lastUpdateTime = previewBean.lastUpdateTime,
                progress = previewBean.progress,
                creationPath = previewBean.creationPath
            )
            recordList[existIndex] = previewBean
        }

        cacheMap[paintId] = recordBean.copy(canvasPreviewList = recordList)

        // The detail, the whole map and the last-updated paint id are all persisted before any
        // event is posted.
        KidsSpUtil.set(SpKeyColor.CanvasDrawDetail, drawBean.drawId, drawBean)
        KidsSpUtil.set(SpKeyColor.PaintStickerRecordMap, HashMap(cacheMap))
        SpCacheUtils.set(SpKeyTheme.DiyStickerLastUpdateId, paintId)
        notifyDataChanged()
        KidsRxBus.post(StickerPaintEvent.ofSave(paintId))
        KidsRxBus.post(DiyStickerLastTimeEvent(paintId))

        // The second argument is true only when the drawing was newly added.
        KidsRxBus.post(StickerCreationEvent(StickerManager.toStickerData(paintId, previewBean), !isEdit))

        // Old files are removed on a background task after the events have been posted.
        KidsThreadUtil.executeMore({
            hasUpdate.forEach { filePath ->
                FileUtils.delete(filePath)
            }
        }, "DeleteOldPreview")
    }

    @WorkerThread
    fun getLastStickerPreviewRecord(paintId: String): CanvasPreviewRecordBean? {
        // Returns null when the paint has no record or no last preview.
        return getDrawRecord(paintId)?.getLastPreviewRecord()?.copy()
    }

    /**
     * 获取某个自由画布预览记录
     */
    @WorkerThread
    fun getPaintPreviewRecord(paintId: String, drawId: String): CanvasPreviewRecordBean? {
        return getDrawRecord(paintId)?.findPreviewRecord(drawId)?.copy()
    }
}
