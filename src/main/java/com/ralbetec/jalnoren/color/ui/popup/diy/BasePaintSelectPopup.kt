/*
 * Base popup for choosing a painting from a grid. Position 0 is an empty record that stands for a
 * new painting, and the given records follow it. The cell layout and column count depend on
 * widthScale. Child clicks go to onMenuClick for the delete icon and to onAddOrOpen for anything
 * else, and the close button goes to onCloseClick.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupDrawSelectBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeDrawAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 画作选择弹窗的基类：首项为“新建画作”（空记录），其后为已有画作。
 * 点击画作或新建交给 [onAddOrOpen]，点击菜单交给 [onMenuClick]，关闭交给 [onCloseClick]。
 *
 * @param recordList 已有画作（新的在前）
 * @param widthScale 列表单元格的宽高比，小于 1 时用竖长的单元格
 */
@SuppressLint("ViewConstructor")
abstract class BasePaintSelectPopup(
    context: Context,
    recordList: List<CanvasPreviewRecordBean>,
    private val widthScale: Float
) : BaseXPopup(context) {

    /** 后台任务（分享、保存、删除记录）；不随弹窗关闭取消，避免关闭后任务中断 */
    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Because of the leading empty record, record i is at adapter position i + 1; positions passed
     * to the callbacks count it.
     */
    val drawAdapter: ColorThemeDrawAdapter = ColorThemeDrawAdapter(
        ArrayList<CanvasPreviewRecordBean>().apply {
            add(CanvasPreviewRecordBean())
            addAll(recordList)
        },
        if (widthScale < 1f) R.layout.color_item_theme_draw_select_long else R.layout.color_item_theme_draw_select,
        this.getItemMenuResId()
    )

    private lateinit var binding: ColorPopupDrawSelectBinding

    /** 画作菜单按钮的图标 */
    open fun getItemMenuResId(): Int = R.drawable.color_ic_btn_delete

    /** 打开画作（空 drawId 为新建） */
    abstract fun onAddOrOpen(item: CanvasPreviewRecordBean, position: Int)

    /** 画作的菜单按钮点击 */
    abstract fun onMenuClick(itemView: View, item: CanvasPreviewRecordBean, position: Int)

    /**
     * The default plays the sound and dismisses; an override that skips super must dismiss the
     * popup itself.
     */
    open fun onCloseClick() {
        SoundManager.getInstance().playClick()
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.color_popup_draw_select

    override fun initPopup(basePopupView: BaseXPopupView?) {
        binding = ColorPopupDrawSelectBinding.bind(getView(R.id.popup_content_layout))
        binding.drawListRv.layoutManager = GridLayoutManager(context, if (widthScale < 1f) 3 else 2)
        binding.drawListRv.adapter = drawAdapter
        // Every child click is debounced for 800 ms. Only the open branch plays the sound here;
        // the delete icon leaves sound to onMenuClick.
        drawAdapter.setOnItemChildClickListener { _, view, position ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnItemChildClickListener
            // A position with no item is ignored.
            val item = drawAdapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.delete_img -> onMenuClick(view, item, position)
                else -> {
                    SoundManager.getInstance().playClick()
                    onAddOrOpen(item, position)
                }
            }
        }
        binding.closeIv.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            onCloseClick()
        }
    }
}
