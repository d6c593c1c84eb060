/*
 * Builds the two lists of a "my paints" page, model dress-up previews and sticker paintings, from
 * DrawRecordManager records. Each list is published as a PageUiState in its own StateFlow.
 * requestModelData loads both lists on a background coroutine. Bus events registered in init
 * either reload the model list or patch the sticker list that is already shown. The sticker list
 * flags the item whose id is stored under SpKeyTheme.DiyStickerLastUpdateId as lastUpdate and
 * moves it to index 0, so the mark survives reloads.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.StickerPaintEvent
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKeyTheme
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.event.ModelDressUpEvent
import com.ralbetec.jalnoren.color.data.state.DiyMyPaintUiState
import com.ralbetec.jalnoren.color.data.state.EmptyState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerMyPaintItem
import com.ralbetec.jalnoren.color.ui.popup.diy.adapter.ModelDressUpItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DiyMyPaintsViewModel : ViewModel() {

    /**
     * Holds LoadingState until the first load, then either DiyMyPaintUiState.Model or EmptyState.
     */
    val modelPageUI = MutableStateFlow<PageUiState>(LoadingState)
    /**
     * Holds LoadingState until loaded, then either DiyMyPaintUiState.Sticker or EmptyState;
     * onStickerEvent reads this value to choose between patching the list and doing a full load.
     */
    val stickerPageUI = MutableStateFlow<PageUiState>(LoadingState)

    /**
     * Both model events trigger a full model reload, while sticker events go through
     * onStickerEvent, which edits the existing list item by item.
     */
    init {
        KidsRxBus.register(
            this@DiyMyPaintsViewModel,
            ModelDressUpEvent::class.java, { loadModelData() })
        KidsRxBus.register(
            this@DiyMyPaintsViewModel,
            ThemeSaveEvent::class.java, { loadModelData() })
        KidsRxBus.register(
            this@DiyMyPaintsViewModel,
            StickerPaintEvent::class.java, { onStickerEvent(it) })
    }

    fun requestModelData() {
        // Runs both loads one after the other in a single coroutine, models first.
        viewModelScope.launch(Dispatchers.Default) {
            loadModelData()
            loadStickerData()
        }
    }

    private fun loadModelData() {
        // Only the dress-up record keyed "model001" is read; a null record or an empty previewList
        // yields EmptyState.
        val dressup = DrawRecordManager.instance.getModelDressUpRecord("model001")
        if (dressup != null && dressup.previewList.isNotEmpty()) {
            val items = ArrayList<ModelDressUpItem>(dressup.previewList.size)
            dressup.previewList.forEach { item ->
                val paintId = item.modelDrawId
                val record = DrawRecordManager.instance.getModelPaintRecord(paintId)
                // Each item pairs the dress-up preview entry with the last preview of its model
                // paint record, and the list keeps the order of previewList.
                items.add(ModelDressUpItem(item, record.getLastPreviewRecord()))
                KidsLogUtil.i(KidsLogTag.Model, "换装数据: id = %s, c_ids = %s", paintId, item.componentIds)
            }
            modelPageUI.value = DiyMyPaintUiState.Model(items)
        } else {
            modelPageUI.value = EmptyState
        }
    }

    private fun loadStickerData() {
        val records = DrawRecordManager.instance.getStickerDrawRecords()
        if (records.isEmpty()) {
            stickerPageUI.value = EmptyState
            return
        }
        // When nothing is stored, lastId is null, no item matches in the loop and the first item
        // gets the flag below.
        val lastId = SpCacheUtils.get(SpKeyTheme.DiyStickerLastUpdateId) as String?
        val items = ArrayList<DiyStickerMyPaintItem>(records.size)
        var lastUpdateJ = -1
        for (j in records.indices) {
            val bean = records[j]
            // Records with no last preview are left out of the list.
            val record = bean.getLastPreviewRecord() ?: continue
            items.add(
                DiyStickerMyPaintItem(
                    paintId = bean.themId,
                    previewPath = record.previewPath,
                    lastUpdate = lastId == bean.themId
                )
            )
            if (bean.themId == lastId) {
                // 记录在 items 中的位置（跳过的记录不在列表中）
                lastUpdateJ = items.size - 1
            }
        }
        // Example: with lastId null and items [A, B], A is flagged and A's id is saved. With [A,
        // B, C] and C matching, lastUpdateJ is 2, so the result is [C, A, B]. A match at index 0
        // needs no move.
        if (lastUpdateJ == -1 && items.isNotEmpty()) {
            // 没找到需要标识为最近一次的数据，则标记为最新
            var item = items[0]
            item = item.copy(lastUpdate = true)
            SpCacheUtils.set(SpKeyTheme.DiyStickerLastUpdateId, item.paintId)
            items[0] = item
        } else if (lastUpdateJ > 0) {
            // 截取该数据到第一个位置
            val needLastUpdate = items.removeAt(lastUpdateJ)
            items.add(0, needLastUpdate)
        }
        stickerPageUI.value = DiyMyPaintUiState.Sticker(items)
    }

    private fun onStickerEvent(evt: StickerPaintEvent) {
        // 需要更新最新创作标识
        val pageData = stickerPageUI.value
        val paintId = evt.paintId
        // Any state other than Sticker, meaning Loading or Empty, falls through to a full load
        // instead of a patch.
        if (pageData is DiyMyPaintUiState.Sticker) {
            when (evt.action) {
                StickerPaintEvent.Action.Save -> {
                    // 更新已有数据
                    val oldItems = pageData.items
                    val items = ArrayList<DiyStickerMyPaintItem>(oldItems.size)
                    var needLastIndex = -1
                    // On Save, every other flagged item loses its flag. The saved item takes the
                    // flag and a fresh preview path only if its record still has a last preview;
                    // otherwise it is kept unchanged.
                    oldItems.forEachIndexed { index, item ->
                        var realItem = item
                        // 保存数据时，只需要一个最新的数据，所以需要取消已有的最新数据
                        if (item.lastUpdate && item.paintId != paintId) {
                            realItem = realItem.copy(lastUpdate = false)
                        }
                        if (item.paintId == paintId) {
                            // 需要更新的
                            val record = DrawRecordManager.instance
                                .getStickerDrawRecord(evt.paintId)?.getLastPreviewRecord()
                            if (record != null) {
                                needLastIndex = index
                                realItem = realItem.copy(
                                    lastUpdate = true,
                                    previewPath = record.previewPath,
                                )
                            }
                        }
                        items.add(realItem)
                    }
                    // Example: saving C in [A, B, C] gives needLastIndex 2, and the published list
                    // is [C, A, B].
                    if (needLastIndex >= 0) {
                        // 需要排序到第一位标识最新
                        val newItems = items.toMutableList()
                        val lastUpdateItem = newItems.removeAt(needLastIndex)
                        newItems.add(0, lastUpdateItem)
                        stickerPageUI.value = DiyMyPaintUiState.Sticker(newItems)
                    } else {
                        stickerPageUI.value = DiyMyPaintUiState.Sticker(items)
                    }
                }

                StickerPaintEvent.Action.Delete -> {
                    // 删除已有数据
                    var hasLast = false
                    // On Delete, the matching item is dropped only when its sticker record no
                    // longer has a last preview. Otherwise only its preview path is refreshed.
                    val items = pageData.items.mapNotNull {
                        var realItem: DiyStickerMyPaintItem? = it
                        if (it.paintId == paintId) {
                            val record = DrawRecordManager.instance
                                .getStickerDrawRecord(evt.paintId)?.getLastPreviewRecord()
                            if (record == null) {
                                // 没数据了，需要删除
                                if (it.lastUpdate) {
                                    hasLast = true
                                }
                                realItem = null
                            } else {
                                realItem = realItem?.copy(previewPath = record.previewPath)
                            }
                        }
                        realItem
                    }.run {
                        // If the dropped item carried the flag, the first remaining item takes it
                        // and its id is persisted, so deleting A from [A*, B, C] gives [B*, C].
                        if (hasLast && this.isNotEmpty()) {
                            // 本地被删除的标识了 最近一次 标记需要判断更新数据
                            this.toMutableList()
                                .also {
                                    // 取第一条最新的最新修改标记
                                    it[0] = it[0].copy(lastUpdate = true)
                                    SpCacheUtils.set(SpKeyTheme.DiyStickerLastUpdateId, it[0].paintId)
                                }
                        } else {
                            // 删除的不影响
                            this
                        }
                    }
                    // Removing the last item turns the tab into EmptyState.
                    if (items.isEmpty()) {
                        stickerPageUI.value = EmptyState
                    } else {
                        stickerPageUI.value = DiyMyPaintUiState.Sticker(items)
                    }
                }
            }
        } else {
            // 当数据未初始化时，进行加载
            loadStickerData()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops every bus registration made for this instance, so no callbacks reach the ViewModel
        // after it is cleared.
        KidsRxBus.unregisterAll(this@DiyMyPaintsViewModel)
    }
}
