/*
 * Drives a tab strip of MainClassifyItem entries with one selected position. Binding shows either
 * the selected or the default icon, and a tap plays a sound, reports click analytics and moves the
 * selection. setSelectPosition rebinds the old and new rows and passes the position to
 * onItemSelected. Items with categoryId 9999 also have a red dot: it is hidden on every bind, then
 * fed from followLastNewData once the row is attached, with false and 0 used when the value is
 * null.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.viewLifecycleScope
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.api.resp.FollowCreationNewResp
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.data.state.ResPathType
import com.ralbetec.jalnoren.color.ui.view.MessageRedDotView

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CommunityClassifyAdapter(
    private val followLastNewData: MutableStateFlow<FollowCreationNewResp?>,
    private val onItemSelected: (Int) -> Unit
) : BaseQuickAdapter<MainClassifyItem, QuickViewHolder>() {

    /**
     * Index of the highlighted tab. It starts at 0, so the first item is drawn as selected before
     * setSelectPosition is ever called.
     */
    private var selectPosition = 0

    fun getSelectPosition(): Int = selectPosition

    fun getItemData(position: Int): MainClassifyItem? {
        return items.getOrNull(position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is QuickViewHolder) {
            // The position is read at attach time, and a null item starts no collector. For a 9999
            // row, each attach starts one collection in the dot view's viewLifecycleScope. Because
            // followLastNewData is a StateFlow, its current value is pushed into the dot at once,
            // followed by every later value.
            val mainClassifyItem = getItem(holder.bindingAdapterPosition)
            if (mainClassifyItem?.categoryId == 9999) {
                val communityMessageView =
                    holder.getView<MessageRedDotView>(R.id.messageRedDot)
                communityMessageView.viewLifecycleScope.launch {
                    followLastNewData.collect {
                        communityMessageView.onMessageUpdate(
                            it?.hasNewState ?: false,
                            it?.newFollowCount ?: 0
                        )
                    }
                }
            }
        }
    }

    /**
     * Example: with selection 0, setSelectPosition(2) notifies rows 0 and 2, so they rebind with
     * the default and selected icons, and then onItemSelected(2) is called. Passing the current
     * position notifies nothing, but the callback still fires unless fromUser is false.
     */
    fun setSelectPosition(position: Int, fromUser: Boolean = true) {
        val oldPosition = selectPosition
        selectPosition = position
        if (oldPosition != selectPosition) {
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectPosition)
        }
        if (fromUser) {
            onItemSelected(position)
        }
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: MainClassifyItem?,
    ) {
        // 使用 data 和 position，而不是 getItem(position)
        val data = item ?: return
        val themeImg = holder.getView<ImageView>(R.id.theme_img)
        holder.itemView.isSelected = position == selectPosition
        val loadData: ResPathType = if (position == selectPosition) {
            data.selectedIcon
        } else {
            data.defaultIcon
        }
        // runCatching swallows any exception thrown while the Glide load starts, which leaves the
        // previous image in place. The path's defaultResId serves as both the placeholder and the
        // error image.
        if (loadData is ResPathType.Path) {
            runCatching {
                Glide.with(themeImg)
                    .load(loadData.path)
                    .placeholder(loadData.defaultResId)
                    .error(loadData.defaultResId)
                    .into(themeImg)
            }
        } else if (loadData is ResPathType.ResId) {
            themeImg.setImageResource(loadData.resId)
        }
        holder.itemView.setOnClickListener {
            if (!ClickUtils.isFastDoubleClick(it, 800)) {
                SoundManager.getInstance().play(SoundType.ClickThemeClassify)
                if (data.categoryId == 9999) {
                    AioClickPoint.communityFollowTabClick()
                    MainSharjahPoint.followUserDynamicEnter()
                } else {
                    AioClickPoint.reportClassifyTabClick()
                }
                // The position is taken at click time rather than from the bind, because the row
                // may have moved. NO_POSITION means the row is no longer in the adapter, so the
                // tap changes nothing.
                val currentPosition = holder.bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    setSelectPosition(currentPosition)
                }
            }
        }
        // The dot is always hidden here. Afterwards, only the collector that
        // onViewAttachedToWindow starts for 9999 items can update it.
        holder.setVisible(R.id.messageRedDot, false)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.color_item_community_classify, parent)
    }
}
