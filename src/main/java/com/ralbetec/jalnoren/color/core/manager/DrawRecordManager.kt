/*
 * Keeps the save records of coloring works, keyed by theme id, in an in-memory ConcurrentHashMap
 * that is filled once from key-value storage and then written back whole after each change to a
 * theme's preview list. Saves, sticker updates, creation saves and creation clears all find a
 * CanvasPreviewRecordBean by drawId in a theme's canvasPreviewList, replace it with a copy, and
 * rewrite the ThemeRecordMap key. The per-drawing CanvasRecordBean detail is stored separately
 * under CanvasDrawDetail, keyed by drawId. Model dress-up, model paint and sticker-paint calls are
 * passed on to three handle objects. initThemeDrawRecords should run before reads, because
 * loadImageDrawInfo hands back an unsaved empty bean for unknown themes.
 */
package com.ralbetec.jalnoren.color.core.manager

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpRecord
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.core.dress.stack.ModelDressUpRecordDataHandle
import com.ralbetec.jalnoren.color.core.dress.stack.ModelPaintRecordDataHandle
import com.ralbetec.jalnoren.color.core.manager.handle.PaintStickerRecordDataHandle
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.data.sp.EMPTY_CANVAS_RECORD_BEAN
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.getPx
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 文件说明：涂色模块存档管理器
 */
class DrawRecordManager {
    /**
     * The lazy delegate is synchronized by default, so all callers get the same single instance.
     */
    companion object {
        @JvmStatic
        val instance: DrawRecordManager by lazy {
            DrawRecordManager()
        }
    }

    /**
     * Set only after the stored map has been merged and the model paint handle has loaded. After
     * that, later initThemeDrawRecords calls return at once.
     */
    private var hasInitData = false

    // 缓存的作品绘制信息
    private val imageRecordCacheMap: ConcurrentHashMap<String, ThemeRecordBean> by lazy {
        // Holds only the plain coloring records. Model and sticker records are not here. On each
        // change, the whole map is copied into a HashMap and persisted.
        ConcurrentHashMap()
    }

    /**
     * The dress-up, model-paint and sticker-paint calls below go straight to these three objects.
     * The only extra step is in deleteModelPaintRecord, which also removes the dress-up record.
     */
    private val modelDressUpRecordDataHandle = ModelDressUpRecordDataHandle()
    private val modelPaintRecordDataHandle = ModelPaintRecordDataHandle()
    private val diyStickerPaintRecordDataHandle = PaintStickerRecordDataHandle()

    // 设置多线程操作的互斥锁
    private val mutex = Mutex()

    /**
     * 获取总存档数量
     */
    fun getTotalRecordCount(): Int {
        // Counts the previews in every theme. For example, themes holding 3 and 2 previews give 5.
        return imageRecordCacheMap.values.flatMap { it.canvasPreviewList }.size
    }

    /**
     * 初始化作品绘制绘制
     */
    fun initThemeDrawRecords() {
        if (hasInitData) {
            return
        }

        // The stored map is cast without a check to HashMap<String, ThemeRecordBean>. An empty map
        // leaves the cache as it is.
        val cacheMap =
            KidsSpUtil.get(
                SpKeyColor.ThemeRecordMap,
                object : TypeToken<HashMap<String, ThemeRecordBean>>() {}.type
            ) as HashMap<String, ThemeRecordBean>
        if (cacheMap.isNotEmpty()) {
            // Merges rather than replaces, so a stored entry overwrites any cached entry with the
            // same theme id.
            imageRecordCacheMap.putAll(cacheMap)
        }
        // Only the model paint handle is loaded here. The dress-up and sticker handles are not
        // touched by this method.
        modelPaintRecordDataHandle.initLoad()
        hasInitData = true
    }

    /**
     * 获取当前已经保存作品绘制的信息
     * 不存在，则创建对应作品的绘制信息
     */
    fun loadImageDrawInfo(themeId: String): ThemeRecordBean {
        // The new bean is not put into the cache. Any caller that changes it must store it, as
        // handleSaveDrawRecord does before persisting.
        return imageRecordCacheMap[themeId]
            ?: ThemeRecordBean(
                themId = themeId,
                canvasPreviewList = mutableListOf()
            )
    }

    /**
     * 更新保存作品的存档信息画布绘制结果信息
     * 1、保存当前作品的预览图
     * 2、绘制历史记录-保存作品的绘制记录、涂色进度
     */
    fun handleSaveDrawRecord(
        themeId: String,
        drawBean: CanvasRecordBean,
        previewPath: String,
        creationPath: String,
    ) {
        // For a cached theme this is the live cached object, so the list edits below change the
        // cache in place.
        val themeDrawRecordBean = loadImageDrawInfo(themeId)
        if (themeDrawRecordBean.canvasPreviewList.isNotEmpty()) {
            var index = -1
            // Used only when no record matches drawBean.drawId. It is then copied below with the
            // same values plus creationPath.
            var previewRecordBean: CanvasPreviewRecordBean =
                CanvasPreviewRecordBean(
                    drawId = drawBean.drawId,
                    previewPath = previewPath,
                    lastUpdateTime = System.currentTimeMillis(),
                    progress = drawBean.progress
                )
            // Linear search by drawId. The first match wins and ends the loop.
            for (i in themeDrawRecordBean.canvasPreviewList.indices) {
                if (TextUtils.equals(
                        themeDrawRecordBean.canvasPreviewList[i].drawId,
                        drawBean.drawId
                    )
                ) {
                    index = i
                    previewRecordBean = themeDrawRecordBean.canvasPreviewList[i]
                    break
                }
            }

            // 删除原预览图，保存新预览图
            if (index != -1) {
                // Runs only when an existing record matched. Its old preview file is removed
                // before the new previewPath replaces it.
                if (!TextUtils.isEmpty(previewRecordBean.previewPath)) {
                    // 删除原预览图
                    val file = File(previewRecordBean.previewPath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            // The copy keeps the fields not named here, such as extra, creationPath and
            // photoFramePath, from the matched record. stickerPreviewPath is reset to null on
            // every save.
            val currentBean = previewRecordBean.copy(
                previewPath = previewPath,
                lastUpdateTime = System.currentTimeMillis(),
                stickerPreviewPath = null,
                progress = drawBean.progress,
                paintCreationPath = creationPath
            )
            if (index == -1) {
                // A new drawId goes to the front of the list. An existing one stays at its index.
                themeDrawRecordBean.canvasPreviewList.add(0, currentBean)
            } else {
                themeDrawRecordBean.canvasPreviewList[index] = currentBean
            }
        } else {
            val currentBean = CanvasPreviewRecordBean(
                drawId = drawBean.drawId,
                previewPath = previewPath,
                lastUpdateTime = System.currentTimeMillis(),
                progress = drawBean.progress,
                paintCreationPath = creationPath
            )
            // The first record of a theme starts the list.
            themeDrawRecordBean.canvasPreviewList.add(currentBean)
        }

        // Needed when the theme was not yet cached, because loadImageDrawInfo does not insert new
        // beans.
        imageRecordCacheMap[themeId] = themeDrawRecordBean
        // The full drawing detail is stored under its drawId, apart from the preview list that is
        // saved next.
        KidsSpUtil.set(SpKeyColor.CanvasDrawDetail, drawBean.drawId, drawBean)
        // The whole cache is written as a HashMap snapshot, so every theme is rewritten on each
        // save.
        KidsSpUtil.set(SpKeyColor.ThemeRecordMap, HashMap(imageRecordCacheMap))
        KidsRxBus.post(ThemeSaveEvent(themeId, true))
    }

    /**
     * 删除作品的绘制记录，并在子线程删除预览图和DIY文件
     */
    fun deleteDrawRecord(themeId: String, selectRecordBean: CanvasPreviewRecordBean, isRefresh: Boolean) {
        // Order of steps: drop the stored detail, drop the preview from the cached list, persist
        // the map, post the event, then delete the files in the background. The isRefresh flag is
        // passed on in the event.
        SpKeyColor.CanvasDrawDetail.delete(selectRecordBean.drawId)
        // If the theme is not cached, nothing is removed from the list, but the map is still
        // persisted and the event still posted.
        imageRecordCacheMap[themeId]?.deleteRecord(selectRecordBean.drawId)
        KidsSpUtil.set(SpKeyColor.ThemeRecordMap, HashMap(imageRecordCacheMap))
        KidsRxBus.post(ThemeSaveEvent(themeId, isRefresh))
        // The preview file and the theme's DIY folder for this drawId are deleted off the calling
        // thread. The label names the task.
        KidsThreadUtil.executeMore({
            FileUtils.delete(selectRecordBean.previewPath)
            FileUtils.deleteAllInDir(ThemePathHelper.getThemeDiyPath(themeId, selectRecordBean.drawId))
        }, "DeleteDrawRecord")
    }

    /**
     * 保存贴纸预览图信息
     */
    suspend fun handleSaveSticker(
        themeId: String,
        drawId: String,
        stickerPreviewPath: String,
        photoFramePath: String?,
        isModel: Boolean = false
    ) {
        // isModel sends the call to the model paint handle. The rest of this method handles only
        // plain theme records.
        if (isModel) {
            modelPaintRecordDataHandle.handleSaveSticker(themeId, drawId, stickerPreviewPath, photoFramePath)
        } else {
            val themeDrawRecordBean = loadImageDrawInfo(themeId)
            // An index loop is used so the matched slot can be replaced. The method returns after
            // the first match, so later records with the same drawId stay untouched.
            for (index in 0 until themeDrawRecordBean.canvasPreviewList.size) {
                val previewRecord = themeDrawRecordBean.canvasPreviewList.getOrNull(index)
                if (previewRecord == null || previewRecord.drawId != drawId) {
                    continue
                }
                val currentBean = previewRecord.copy(
                    stickerPreviewPath = stickerPreviewPath,
                    photoFramePath = photoFramePath
                )
                themeDrawRecordBean.canvasPreviewList[index] = currentBean
                // The event is posted before the map is written. The JSON is built on the current
                // context and the write runs on mmkvCoroutineContext.
                KidsRxBus.post(ThemeSaveEvent(themeId, true))
                val saveStr = KidsGsonUtil.toJson(HashMap(imageRecordCacheMap))
                withContext(mmkvCoroutineContext) {
                    KidsSpUtil.set(SpKeyColor.ThemeRecordMap, saveStr)
                }
                // When no record matches drawId, nothing is saved and no event is posted.
                return
            }
        }
    }

    /**
     * 获取保存的涂色作品列表
     */
    fun getDrawRecord(themeId: String): ThemeRecordBean? {
        // Unlike loadImageDrawInfo, this gives null for an unknown theme instead of a new empty
        // bean.
        return imageRecordCacheMap[themeId]
    }

    /**
     * 保存换装游戏模型将信息
     * @param detail 底层记录数据(会进行覆盖更新)
     * @param previewPath 预览图路径
     */
    fun saveModelDressUpRecord(detail: ModelRecordData, previewPath: String) {
        modelDressUpRecordDataHandle.saveModelDressUpRecord(detail, previewPath)
    }

    /**
     * 保存换装游戏涂色记录信息
     */
    fun saveModelPaintRecord(
        paintRecordData: ModelPaintRecordData,
        previewPath: String,
        paintCreationPath: String,
    ) {
        modelPaintRecordDataHandle.saveModelPaintRecord(paintRecordData, previewPath, paintCreationPath)
    }

    /**
     * 删除换装游戏的存档记录
     */
    private fun deleteModelDressUpRecord(modelDrawId: String) {
        // The record file is deleted only when the handle returns a non-null result for this
        // modelDrawId.
        modelDressUpRecordDataHandle.deleteRecord(modelDrawId)?.let {
            // 已经删除该存档记录
            val dressUpRecordPath = ThemePathHelper.getModelDressUpRecordPath(modelDrawId)
            KidsThreadUtil.executeMore({
                // 添加删除线程
                FileUtils.delete(dressUpRecordPath)
            }, "DeleteDressUp")
        }
    }

    /**
     * 获取涂色游戏的记录
     */
    fun getModelPaintRecord(modelDrawId: String): ThemeRecordBean {
        return modelPaintRecordDataHandle.getModelDrawRecord(modelDrawId)
    }

    /**
     * 加载换装涂色记录，不存在则创建
     */
    @WorkerThread
    fun loadCreateModelPaintRecord(drawId: String, modelId: String, modelDrawId: String): ModelPaintRecordData {
        return modelPaintRecordDataHandle.loadCreateModelPaintRecord(drawId, modelId, modelDrawId)
    }

    /**
     * 只保存换装涂色的绘制详情
     */
    @WorkerThread
    fun onlySaveDrawDetail(drawBean: ModelPaintRecordData) {
        modelPaintRecordDataHandle.onlySaveDrawDetail(drawBean)
    }

    /**
     * 只保存作品的绘制详情
     */
    suspend fun onlySaveDrawDetail(bean: CanvasRecordBean) {
        // Only the detail under bean.drawId is written. The preview list is not touched and no
        // event is posted.
        val saveStr = KidsGsonUtil.toJson(bean)
        withContext(mmkvCoroutineContext) {
            KidsSpUtil.set(SpKeyColor.CanvasDrawDetail, bean.drawId, saveStr)
        }
    }

    /**
     * 删除部分预览图数据
     */
    fun deleteModelPaintRecord(
        modelDrawId: String,
        selectRecordBean: CanvasPreviewRecordBean,
        lastPreviewRecord: Boolean
    ): Boolean {
        // The handle's result is returned unchanged through apply. When it is true, the dress-up
        // record for the same modelDrawId is deleted as well.
        return modelPaintRecordDataHandle.deletePaintRecord(
            modelDrawId,
            selectRecordBean,
            lastPreviewRecord
        ).apply {
            if (this) {
                deleteModelDressUpRecord(modelDrawId)
            }
        }
    }

    /**
     * 获取作品数据绘制信息
     */
    fun getCanvasDrawRecord(themeId: String, drawId: String): CanvasPreviewRecordBean? {
        // For an unknown theme the fresh empty bean has no records, so the result is null.
        val themDraw = loadImageDrawInfo(themeId)
        return themDraw.findPreviewRecord(drawId)
    }

    /**
     * 获取保存的缓存涂色记录
     */
    fun getModelPaintPreviewRecord(modelDrawId: String, drawId: String): CanvasPreviewRecordBean? {
        return modelPaintRecordDataHandle.getModelPaintPreviewRecord(modelDrawId, drawId)
    }

    /**
     * 获取保存捏捏涂色历史记录
     */
    @WorkerThread
    fun getStickerPreviewRecord(paintId: String, drawId: String): CanvasPreviewRecordBean? {
        return diyStickerPaintRecordDataHandle.getPaintPreviewRecord(paintId, drawId)
    }

    /**
     * 删除捏捏历史记录
     */
    @WorkerThread
    fun deleteStickerRecord(paintId: String, previewBean: CanvasPreviewRecordBean) {
        diyStickerPaintRecordDataHandle.deleteRecord(paintId, previewBean)
    }

    /**
     * 获取换装记录
     */
    fun getModelDressUpRecord(modelId: String): ModelDressUpRecord? {
        return modelDressUpRecordDataHandle.getModelDressUpRecord(modelId)
    }

    /**
     * 根据模型换装ID获取换装记录
     */
    fun getModelDressUpRecordByDrawId(modelDrawId: String): ModelDressUpRecord? {
        return modelDressUpRecordDataHandle.getModelDressUpRecordByDrawId(modelDrawId)
    }

    /**
     * 获取作品的绘制详情，不存在则创建
     */
    suspend fun loadAndCreateDrawDetailWithDrawId(drawId: String): CanvasRecordBean {
        // The stored detail is read on mmkvCoroutineContext. A result equal to
        // EMPTY_CANVAS_RECORD_BEAN counts as missing and is replaced by a new bean stamped with
        // the current time. That new bean is not saved here.
        return withContext(mmkvCoroutineContext) {
            KidsSpUtil.get(
                SpKeyColor.CanvasDrawDetail,
                drawId,
                object : TypeToken<CanvasRecordBean>() {}.type
            ) as CanvasRecordBean
        }.takeIf { it != EMPTY_CANVAS_RECORD_BEAN }
            ?: CanvasRecordBean(drawId = drawId, createTime = System.currentTimeMillis())
    }

    /**
     * 获取单个作品的创作信息
     */
    fun getCreationItem(themeId: String, drawId: String): DrawCreationItem? {
        // Returns null when the record is missing or has no creationPath, so only saved creations
        // give an item.
        val previewRecord = loadImageDrawInfo(themeId).findPreviewRecord(drawId) ?: return null
        if (previewRecord.creationPath.isNullOrEmpty()) {
            return null
        }
        val defaultCount = MainThemeListHelper.getMainColumnCount()
        val margin = KidsUIUtil.getWindowWidth() - (getPx(20))
        // Integer math. For example, if the window is 1080, getPx(20) is 40, getPx(28) is 56 and
        // there are 3 columns: (1080-40)/3 = 346, and 346-56 = 290.
        val itemWidth = margin / defaultCount - getPx(28)
        val extra = previewRecord.extra ?: emptyMap()
        // The width, height and category come from the strings written by saveCreation. A missing
        // or unparseable value falls back to itemWidth, which gives a square item, or to category
        // 0.
        val currentWidth = extra["creation_width"]?.toIntOrNull() ?: itemWidth
        val currentHeight = extra["creation_height"]?.toIntOrNull() ?: itemWidth
        val category = extra["creation_category"]?.toIntOrNull() ?: 0
        // With itemWidth 290 and a 600x800 creation, ratio = 0.75 and itemHeight =
        // (290/0.75).toInt() = 386.
        val ratio = currentWidth.toFloat() / currentHeight.toFloat()
        return DrawCreationItem(
            categoryId = category,
            themeId = themeId,
            drawId = previewRecord.drawId,
            creationPath = previewRecord.creationPath,
            itemWidth = itemWidth,
            itemHeight = (itemWidth / ratio).toInt(),
            updateTime = previewRecord.lastUpdateTime
        )
    }

    /**
     * 获取作品列表
     */
    fun getCreationItemList(): List<DrawCreationItem> {
        val list = mutableListOf<DrawCreationItem>()
        val defaultCount = MainThemeListHelper.getMainColumnCount()
        val margin = KidsUIUtil.getWindowWidth() - (getPx(20))
        val itemWidth = margin / defaultCount - getPx(28)
        // When this flag is on, records without a creationPath may still be listed from their
        // sticker preview.
        val openOldCreationCache =
            KidsSpUtil.get(SpKeyColor.OldCreationCache, object : TypeToken<Boolean>() {}.type) as Boolean
        // Items follow the map's iteration order. Nothing here sorts them by time.
        imageRecordCacheMap.forEach { entry ->
            entry.value.canvasPreviewList.forEach {
                // 已保存创作图的记录
                if (!it.creationPath.isNullOrEmpty()) {
                    val extra = it.extra ?: emptyMap()
                    val currentWidth = extra["creation_width"]?.toIntOrNull() ?: itemWidth
                    val currentHeight = extra["creation_height"]?.toIntOrNull() ?: itemWidth
                    val category = extra["creation_category"]?.toIntOrNull() ?: 0
                    val ratio = currentWidth.toFloat() / currentHeight.toFloat()
                    list.add(
                        DrawCreationItem(
                            categoryId = category,
                            themeId = entry.key,
                            drawId = it.drawId,
                            creationPath = it.creationPath,
                            itemWidth = itemWidth,
                            itemHeight = (itemWidth / ratio).toInt(),
                            updateTime = it.lastUpdateTime
                        )
                    )
                } else if (openOldCreationCache) {
                    // drawIds marked under ThemePublishDrawId are skipped.
                    if (!(KidsSpUtil.get(SpKeyColor.ThemePublishDrawId, it.drawId) as Boolean)) {
                        if (it.stickerPreviewPath != null) {
                            val newPath = it.stickerPreviewPath
                            val photo = it.photoFramePath
                            // Only a sticker preview that still exists on disk is listed. Its
                            // category is the theme's first category, or 0, and its ratio comes
                            // from the bitmap's real size.
                            if (File(newPath).exists()) {
                                val item = ThemeDataHelper.getThemeInCategories(entry.key)
                                val category = item.firstOrNull() ?: 0
                                val wh = BitmapUtil.getBitmapFileWH(newPath)
                                val ratio = wh.first.toFloat() / wh.second.toFloat()
                                list.add(
                                    DrawCreationItem(
                                        categoryId = category,
                                        themeId = entry.key,
                                        drawId = it.drawId,
                                        creationPath = newPath,
                                        itemWidth = itemWidth,
                                        itemHeight = (itemWidth / ratio).toInt(),
                                        updateTime = it.lastUpdateTime,
                                        isCreationType = false,
                                        photoFramePath = photo,
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * 获取作品的创作列表
     */
    fun getModelPaintCreation(): List<DrawCreationItem> {
        return modelPaintRecordDataHandle.getCreationItemList()
    }

    /**
     * 保存作品创作绘制结果
     */
    fun saveCreation(
        themeId: String,
        drawId: String,
        creationPath: String,
        paintCreationPath: String,
        width: Int,
        height: Int,
        category: Int,
        isModel: Boolean
    ) {
        if (isModel) {
            // The model path goes wholly to the handle. The branch below changes the cached theme
            // records.
            modelPaintRecordDataHandle.saveCreation(themeId, drawId, creationPath, paintCreationPath, width, height, category)
        } else {
            // 做图信息保存
            val themeDrawRecordBean = loadImageDrawInfo(themeId)
            // Every record with a matching drawId is updated, and the map is persisted once per
            // match. The nullable access on a record is tolerated here.
            themeDrawRecordBean.canvasPreviewList.forEachIndexed { index, canvasPreviewRecordBean ->
                if (canvasPreviewRecordBean?.drawId == drawId) {
                    // 更新原本的记录
                    val extra = canvasPreviewRecordBean.extra?.toMutableMap() ?: mutableMapOf()
                    extra["creation_width"] = width.toString()
                    extra["creation_height"] = height.toString()
                    extra["creation_category"] = category.toString()
                    val currentBean = canvasPreviewRecordBean.copy(
                        creationPath = creationPath,
                        paintCreationPath = paintCreationPath,
                        extra = extra
                    )
                    // No event is posted after a creation save, unlike handleSaveDrawRecord.
                    themeDrawRecordBean.canvasPreviewList[index] = currentBean
                    val saveStr = KidsGsonUtil.toJson(HashMap(imageRecordCacheMap))
                    KidsSpUtil.set(SpKeyColor.ThemeRecordMap, saveStr)
                }
            }
        }
    }

    /**
     * 保存用户创作的捏捏涂色历史记录
     */
    @WorkerThread
    fun saveStickerRecord(
        paintId: String,
        drawBean: CanvasRecordBean,
        previewPath: String,
        creationPath: String?
    ) {
        diyStickerPaintRecordDataHandle.saveRecord(paintId, drawBean, previewPath, creationPath)
    }

    /**
     * 获取捏捏历史存档记录
     */
    @WorkerThread
    fun getStickerRecords(): List<ThemeRecordBean> {
        return diyStickerPaintRecordDataHandle.getStickerRecords()
    }

    /**
     * 获取捏捏历史存档记录
     */
    @WorkerThread
    fun getStickerDrawRecords(): List<ThemeRecordBean> {
        return diyStickerPaintRecordDataHandle.getStickerDrawRecords()
    }

    /**
     * 根据涂色ID获取保存的存档记录
     */
    @WorkerThread
    fun getStickerDrawRecord(paintId: String): ThemeRecordBean? {
        return diyStickerPaintRecordDataHandle.getDrawRecord(paintId)
    }

    /**
     * 获取捏捏Id对应的作品详情
     */
    suspend fun getStickerRecordDetail(drawId: String): CanvasRecordBean? {
        return diyStickerPaintRecordDataHandle.getRecordDetail(drawId)
    }

    /**
     * 只保存作品详情
     */
    suspend fun onlySaveStickerRecord(drawBean: CanvasRecordBean) {
        diyStickerPaintRecordDataHandle.onlySaveRecord(drawBean)
    }

    /**
     * 获取自定义捏捏保存的最后一张预览图
     */
    fun getLastStickerPreviewRecord(paintId: String): CanvasPreviewRecordBean? {
        return diyStickerPaintRecordDataHandle.getLastStickerPreviewRecord(paintId)
    }

    /**
     * 系统推送作品主题
     */
    suspend fun appendPushThemeId(themeId: String) {
        // The lock makes read, check and write one step for coroutines calling this method, so two
        // ids appended at once are not lost. The early return still releases the lock, because
        // withLock is inline.
        mutex.withLock {
            val currentKey = withContext(mmkvCoroutineContext) {
                KidsSpUtil.get(
                    SpKeyColor.PushNotifyThemeIds,
                    object : TypeToken<List<String>>() {}.type
                ) as List<String>
            }
            // Adding a duplicate theme id changes nothing.
            if (currentKey.contains(themeId)) {
                return
            }
            // The list plus operator builds a new list with themeId at the end. The stored list
            // read above is not modified.
            val newList = currentKey + themeId
            withContext(mmkvCoroutineContext) {
                KidsSpUtil.set(
                    SpKeyColor.PushNotifyThemeIds,
                    newList
                )
            }
        }
    }

    /**
     * 找到当前最近一次未完成的作品涂色
     */
    suspend fun findRecentUnCompleteRecord(): Pair<String, CanvasPreviewRecordBean>? {
        // Theme ids in the push list are excluded, so pushed themes are never returned as the
        // recent unfinished work.
        return withContext(Dispatchers.Default) {
            // 读取系统推送的关键词对应的主题
            val pushKey =
                withContext(mmkvCoroutineContext) {
                    KidsSpUtil.get(
                        SpKeyColor.PushNotifyThemeIds,
                        object : TypeToken<List<String>>() {}.type
                    ) as List<String>
                }
            // This loads only when the cache is empty. If init has already run and found no
            // records, initThemeDrawRecords returns at once.
            if (imageRecordCacheMap.isEmpty()) {
                initThemeDrawRecords()
            }
            // Each remaining theme gives at most one pair from getUnCompleteRecord. The pairs are
            // sorted newest first, so for lastUpdateTime values 100 and 200 the record at 200 is
            // returned.
            val itemList = imageRecordCacheMap.values.filter {
                !pushKey.contains(it.themId)
            }.mapNotNull {
                it.getUnCompleteRecord()?.let { recordBean ->
                    Pair(it.themId, recordBean)
                }
            }.sortedByDescending {
                it.second.lastUpdateTime
            }
            KidsLogUtil.d(KidsLogTag.DrawColor, "最近未完成的记录：%s", itemList)
            itemList.firstOrNull()
        }
    }

    /**
     * Clears creationPath on the matching record, persists the map, and returns the old path so
     * the caller can delete that file. Returns null when no record matches or when the path was
     * already null.
     */
    fun cleanCreation(themeId: String, drawId: String, isModel: Boolean): String? {
        if (isModel) {
            return modelPaintRecordDataHandle.cleanCreation(themeId, drawId)
        } else {
            // 做图信息保存
            val themeDrawRecordBean = loadImageDrawInfo(themeId)
            themeDrawRecordBean.canvasPreviewList.forEachIndexed { index, previewRecord ->
                if (previewRecord?.drawId == drawId) {
                    val currentBean = previewRecord.copy(creationPath = null)
                    themeDrawRecordBean.canvasPreviewList[index] = currentBean
                    val saveStr = KidsGsonUtil.toJson(HashMap(imageRecordCacheMap))
                    KidsSpUtil.set(SpKeyColor.ThemeRecordMap, saveStr)
                    // This is a non-local return out of the inline forEachIndexed, so only the
                    // first matching record is cleared.
                    return previewRecord.creationPath
                }
            }
            return null
        }
    }

    /**
     * Takes (themeId, drawId) pairs and clears the first matching record for each pair. It returns
     * the creation paths that were set, for the caller to delete.
     */
    fun batchCleanCreation(pairs: List<Pair<String, String>>): List<String> {
        val deletePathList = mutableListOf<String>()
        pairs.forEach {
            val themId = it.first
            val drawId = it.second
            // 做图信息保存
            val themeDrawRecordBean = loadImageDrawInfo(themId)
            themeDrawRecordBean.canvasPreviewList.forEachIndexed { index, previewRecord ->
                if (previewRecord.drawId == drawId) {
                    val currentBean = previewRecord.copy(creationPath = null)
                    themeDrawRecordBean.canvasPreviewList[index] = currentBean
                    previewRecord.creationPath?.let { path ->
                        deletePathList.add(path)
                    }
                    // Returns from the outer pairs.forEach lambda, so the search goes on to the
                    // next pair.
                    return@forEach
                }
            }
        }
        // The map is written once for the whole batch, and only if at least one record had a
        // creationPath.
        if (deletePathList.isNotEmpty()){
            val saveStr = KidsGsonUtil.toJson(HashMap(imageRecordCacheMap))
            KidsSpUtil.set(SpKeyColor.ThemeRecordMap, saveStr)
        }
        return deletePathList
    }

    /**
     * 获取DIYPaint的状态关注
     */
    fun getDiyPaintsState(): Flow<Boolean> {
        // combine emits once both flows have given a value, then again on each change. It emits
        // true when either one is true.
        return combine(
            modelPaintRecordDataHandle.recordStateFlow,
            diyStickerPaintRecordDataHandle.recordStateFlow
        ) { modelPaint, diySticker ->
            modelPaint || diySticker
        }
    }

}
