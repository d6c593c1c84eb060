/*
 * Bottom-sliding popup that lists the saved dress-up previews of one model in a staggered grid.
 * Each preview is paired with the latest paint preview of its modelDrawId, so that a list item
 * holds both. initPopup loads the list from the constructor record. The RxBus handlers registered
 * at lifecycle create then refresh it: ModelDressUpEvent re-reads the model's record, and
 * ThemeSaveEvent refreshes only the latest previews. Tapping an item opens ModelPaintSelectPopup
 * with that drawing's canvas previews, newest first. onLifecycleDestroy releases the
 * subscriptions.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupModelDiyDressUpBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpRecord
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.event.ModelDressUpEvent
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.popup.base.BaseLifecycleXPopup
import com.ralbetec.jalnoren.color.ui.popup.diy.adapter.ModelDressUpAdapter
import com.ralbetec.jalnoren.color.ui.popup.diy.adapter.ModelDressUpItem
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper

/**
 * 模特已保存列表
 *
 */
class ModelDiyDressUpPopup(
    activity: FragmentActivity,
    private val dressUpRecord: ModelDressUpRecord,
) : BaseLifecycleXPopup(activity) {

    /**
     * Single adapter that loadDataList, both event handlers and the item click listener all read
     * or replace.
     */
    private val modelDressUpAdapter = ModelDressUpAdapter()

    private val binding by lazy {
        ColorPopupModelDiyDressUpBinding.bind(getView(R.id.popup_content_layout))
    }

    /**
     * Built only on first use, when a ModelDressUpEvent finds no previews. Its action button plays
     * a click sound, dismisses this popup and reports the click.
     */
    private val emptyView by lazy {
        ContentEmptyView(activity).apply {
            binding.ivAction.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 800)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance()
                    .playClick()
                this@ModelDiyDressUpPopup.dismiss()
                //点击跳转作画按钮
                AioClickPoint.reportOwnGoBtnClick()
            }
            showMineContentEmpty()
        }
    }

    init {
        // Touching outside does not dismiss the popup; it closes through the close button, the
        // empty view's button, or the base class.
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.TranslateFromBottom)
    }

    /**
     * Builds a new list in previewList order, one item per preview, so an empty previewList
     * submits an empty list. The inner record shadows the parameter.
     */
    private fun loadDataList(record: ModelDressUpRecord) {
        val list = arrayListOf<ModelDressUpItem>()
        record.previewList.forEach {
            val modelDrawId = it.modelDrawId
            val record = DrawRecordManager.instance.getModelPaintRecord(modelDrawId)
            val item = ModelDressUpItem(it, record.getLastPreviewRecord())
            list += item
            KidsLogUtil.i(KidsLogTag.Model, "换装数据: id = %s, c_ids = %s", modelDrawId, it.componentIds)
        }
        modelDressUpAdapter.submitList(list)
    }

    override fun getLayoutId() = R.layout.color_popup_model_diy_dress_up

    override fun onLifecycleCreate() {
        super.onLifecycleCreate()
        // Reloads the record of the model passed in; a null record or empty preview list clears the
        // items and shows the empty view.
        KidsRxBus.registerMain(this, ModelDressUpEvent::class.java) {
            // Looks up by the modelId of the constructor record, so the popup always follows the
            // same model.
            val newRecord = DrawRecordManager.instance.getModelDressUpRecord(dressUpRecord.modelId)
            if (newRecord == null || newRecord.previewList.isEmpty()) {
                modelDressUpAdapter.submitList(emptyList())
                modelDressUpAdapter.stateView = emptyView
                return@registerMain
            }
            loadDataList(newRecord)
        }
        KidsRxBus.registerMain(this, ThemeSaveEvent::class.java) {
            // Copies the current items so that iteration does not depend on the adapter's list
            // while new items are built.
            val list = ArrayList(modelDressUpAdapter.items)
            val newList = arrayListOf<ModelDressUpItem>()
            for (dressUpItem in list) {
                val modelDrawId = dressUpItem.dressUpPreview.modelDrawId
                // 本地模特最新一张作品缓存
                val lastPreviewRecord =
                    DrawRecordManager.instance.getModelPaintRecord(modelDrawId).getLastPreviewRecord()
                // Keeps each item's preview and order and swaps only its latest paint preview, so
                // three items in give three items out.
                val newItem = ModelDressUpItem(dressUpItem.dressUpPreview, lastPreviewRecord)
                newList += newItem
            }
            modelDressUpAdapter.submitList(newList)
        }
    }

    override fun onLifecycleDestroy() {
        super.onLifecycleDestroy()
        // Removes every subscription registered with this popup as owner, which covers both
        // handlers above.
        KidsRxBus.unregisterAll(this)
    }

    override fun popupKey(): String {
        // hashCode makes the key differ between two instances of this popup.
        val key = "模特列表@${this.hashCode()}"
        return key
    }

    override fun initPopup(view: BaseXPopupView?) {
        super.initPopup(view)
        // Skipped when spTop is null. Otherwise its top margin becomes the notch height, so that
        // the content clears the cutout.
        binding.spTop?.apply {
            val lp = layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                val height = NotchScreenUtil.getNotchSize(this@ModelDiyDressUpPopup.context)
                lp.topMargin = height
                // Reassigning layoutParams makes the view apply the changed margin.
                layoutParams = lp
            }
        }
        binding.flClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance()
                .playClick()
            dismiss()
        }
        binding.rvLocal.apply {
            adapter = modelDressUpAdapter
            layoutManager = MainStaggeredGridLayoutManager()
            // With no animator, replacing items with submitList does not animate.
            itemAnimator = null
            MainThemeListHelper.setMainRvPadding(this, 0)
            MainThemeListHelper.setMainRvItemDecoration(this)
        }
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable

        modelDressUpAdapter.setOnItemClickListener { _, v, position ->
            val item = modelDressUpAdapter.getItem(position) ?: return@setOnItemClickListener
            SoundManager.getInstance()
                .playGlobal(SoundType.ClickTheme)
            val record =
                DrawRecordManager.instance.getModelPaintRecord(item.dressUpPreview.modelDrawId)
            // 按时间降序排列
            val list = record.canvasPreviewList.sortedWith { o1, o2 -> o2.lastUpdateTime.compareTo(o1.lastUpdateTime) }
            // Width-to-height ratio of the tapped cell, e.g. 300 by 400 gives 0.75. Float division
            // means a zero height yields Infinity or NaN rather than throwing.
            val ratio = v.width * 1F / v.height
            val popup = ModelPaintSelectPopup(
                activity,
                list,
                item.dressUpPreview.modelDrawId,
                ratio,
            )
            popup.show()
        }

        // Initial fill from the constructor record; unlike the event handler, this path does not
        // switch to the empty view.
        loadDataList(dressUpRecord)
    }
}
