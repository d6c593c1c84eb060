/*
 * Shows palette swatches (solid colours, two-colour gradients or image textures) in a
 * RecyclerView, keeps one selected index and reports selections through onColorSelectedListener.
 * setPalette builds the Texture list from a PaletteBean and keeps it as the base list.
 * setEffectItem may rebuild that list with the brush module's texture path for bucket and roller
 * tools. setSelectPosition moves the selection and redraws the old and new cells. Tapping a locked
 * texture that has a path opens a subscription popup, and the outcome comes back as KidsRxBus
 * events. These events are handled only while children are attached, and only by the adapter whose
 * toString matches the shared activeTag.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.point.color.AioThemePoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemPaletteColorBinding
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.safeParseColor
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.rxbus.event.UnlockItemEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.ralbetec.jalnoren.color.core.bean.Texture
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.superdo.magina.autolayout.AutoLayout

/**
 * 调色板颜色适配器
 */
class PaletteColorAdapter(private val onColorSelectedListener: (Texture, Boolean) -> Unit) : BaseQuickAdapter<Texture, PaletteColorAdapter.ColorViewHolder>(), RecyclerView.OnChildAttachStateChangeListener {

    /**
     * 当前模块数据
     */
    private var curModuleData: BrushModuleData? = null

    /**
     * 当前选中的索引
     */
    internal var selectPosition: Int = 0
        /**
         * The selection is changed only inside the adapter, through setSelectPosition or
         * setPalette.
         */
        private set

    /**
     * Corner radius in AutoLayout units; clipProvider uses it to round each swatch.
     */
    private val colorRadius = AutoLayout.getUnitSize() * 41f

    /**
     * Int.MAX_VALUE means no slider override; any other value replaces the fill of the selected
     * solid swatch in onBindViewHolder until the next setSelectPosition resets it.
     */
    private var mSliderColor = Int.MAX_VALUE

    /**
     * Clips the View to a rounded rectangle.
     */
    private val clipProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
        // Outlines the whole view as a rounded rectangle of colorRadius; a null view or outline
        // leaves the outline untouched.
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null && outline != null) {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    colorRadius
                )
            }
        }
    }

    val selectTexture: Texture?
        get() {
            // Null for a negative index; otherwise whatever getItem yields for selectPosition.
            if (selectPosition >= 0) {
                return getItem(selectPosition)
            }
            return null
        }

    /**
     * Index that was selected before the last setSelectPosition, used to revert when an unlock is
     * declined; -1 until the first selection.
     */
    private var oldSelectedPosition = -1
    /**
     * The list from the last setPalette, kept apart so setEffectItem always rebuilds from the
     * plain textures and never from an already rebuilt copy.
     */
    private var originDataList: List<Texture> = ArrayList()

    /**
     * 只关注当前选项被解锁
     */
    override fun onChildViewAttachedToWindow(view: View) {
        // Listeners are keyed by this adapter, so onChildViewDetachedFromWindow can drop them all
        // at once.
        KidsRxBus.registerMain(this, UnlockItemEvent::class.java) {
            // Reacts only if this adapter made the last selection and the event is for the
            // princess_texture product.
            if (activeTag == this.toString() && it.productId == "princess_texture") {
                if (it.select) {
                    // 全部解锁，并选中当前点击索引
                    setSelectPosition(selectPosition)
                    return@registerMain
                } else {
                    // 未解锁，恢复之前的选中项
                    val itemCount = itemCount
                    // The list may have changed since the old index was stored, so an out-of-range
                    // index is ignored rather than restored.
                    if (oldSelectedPosition < 0 || oldSelectedPosition >= itemCount) {
                        return@registerMain
                    }
                    setSelectPosition(oldSelectedPosition)
                }
            }
        }

        //解锁事件
        KidsRxBus.registerMain(this, AdEvent::class.java) {
            if (activeTag == this.toString()) {
                val item = getItem(selectPosition)
                // Only a reward ad for the selected item counts, matched by comparing its name
                // with the RewardCompId global.
                if (item != null && AppGlobal.get(AppGlobal.Keys.RewardCompId) == item.name) {
                    if (it.isActionClose) {
                        if (it.isReward) {
                            KidsLogUtil.d(
                                KidsLogTag.KIS_AD_LOG,
                                "收到激励解锁，设置当前解锁的组件 %s",
                                item.name
                            )
                            // Stores the unlock time under the item name, then reselects the item
                            // so the listener receives it.
                            SpCacheUtils.set(SpKey.CommonRewardUnlockItem, item.name, System.currentTimeMillis())
                            setSelectPosition(selectPosition)
                        }
                    }
                }
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Detaching any single child removes both listeners for this adapter.
        KidsRxBus.unregisterAll(this)
    }

    fun setEffectItem(moduleData: BrushModuleData?, isClick: Boolean = true) {
        if (moduleData == null) {
            // With no module, the list stays as it is; index 0 is chosen on a click, else the
            // current index, and the callback fires either way.
            setSelectPosition(if (isClick) 0 else selectPosition, true)
            return
        }
        var dataList = originDataList
        //桶工具和滚筒工具根据设置的moduleData动态更新纹理贴图
        if ((moduleData.parentId == PaintToolResEnum.Bucket.id && moduleData.name != "none") || moduleData.parentId == PaintToolResEnum.Roller.id) {
            // Bucket (except the module named none) and roller tools copy each texture as type 3
            // with the module's texPath; for example, tag "g_n_2" with parentId 5 becomes
            // "g_n_2_5", and the pay and ad flags carry over.
            val newList = ArrayList<Texture>(originDataList.size)
            for (texture in originDataList) {
                val newTexture =
                    Texture(
                        3,
                        texture.color,
                        texture.gradientColor,
                        texture.path,
                        moduleData.texPath,
                    )
                newTexture.reportTag = texture.reportTag + "_" + moduleData.parentId
                newTexture.setPay(texture.isPay)
                newTexture.setAd(texture.isAd)
                newList.add(newTexture)
            }
            dataList = newList
        }
        // Other tools resubmit originDataList unchanged, undoing any earlier rebuild.
        submitList(dataList)
        setSelectPosition(if (isClick) 0 else selectPosition, true)
    }

    fun setPalette(palette: PaletteBean, position: Int = 0, isClick: Boolean) {
        val dataList: MutableList<Texture> = ArrayList()
        // The tag counter starts at 1 and advances even for skipped entries, so group "A", name
        // "B", third colour gives "A_B_3" whatever was dropped before it.
        var index = 1
        for (i in palette.colors) {
            val reportTag = palette.group + "_" + palette.name + "_" + index
            index++
            val colorString: String
            // Type 1 needs a colour that parses. Type 2 needs both colours to parse. Type 3 needs
            // an asset path, and its colour may stay Int.MAX_VALUE. Entries of any other type are
            // left out.
            when (palette.type) {
                1 -> {
                    colorString = i.color
                    val color = colorString.safeParseColor()
                    if (color != Int.MAX_VALUE) {
                        val texture = Texture(color)
                        texture.reportTag = reportTag
                        dataList.add(texture)
                    }
                }

                2 -> {
                    colorString = i.color
                    val color = colorString.safeParseColor()
                    val gradientColor = i.gradient.safeParseColor()
                    if (color != Int.MAX_VALUE && gradientColor != Int.MAX_VALUE) {
                        val texture = Texture(color, gradientColor)
                        texture.reportTag = reportTag
                        dataList.add(texture)
                    }
                }

                3 -> {
                    if (i.assetsPath != null && !i.assetsPath.isEmpty()) {
                        val texture = Texture(i.assetsPath)
                        texture.reportTag = reportTag
                        texture.color = i.color.safeParseColor()
                        texture.setPay(palette.isPay)
                        texture.setAd(palette.isAd)
                        texture.setName(i.name)
                        dataList.add(texture)
                    }
                }
            }
        }
        // The position wraps around the list: position 7 with 5 entries selects 2, and an empty
        // list gives 0.
        selectPosition = if (dataList.isEmpty()) 0 else position % dataList.size
        if (dataList.isNotEmpty()) {
            // The callback fires before submitList and bypasses setSelectPosition, so activeTag,
            // oldSelectedPosition and the slider colour stay as they were.
            onColorSelectedListener.invoke(dataList[selectPosition], isClick)
        }
        this.originDataList = dataList
        submitList(dataList)
    }

    /**
     * 设置选中项目,并决定是否要处罚点击事件回调。只有点击事件触发的设置，才会产生数据更新。其他情况只会触发View选中状态的更新
     */
    fun setSelectPosition(position: Int, isClick: Boolean = true) {
        // Out-of-range positions, including any on an empty list, are ignored without a callback.
        if (position < 0 || position >= items.size) {
            return
        }
        // Marks this instance as the one whose unlock and ad events are handled.
        activeTag = this.toString()
        val oldIndex = selectPosition
        oldSelectedPosition = oldIndex
        selectPosition = position
        // Only a real change redraws the two affected cells.
        if (oldIndex != position) {
            notifyItemChanged(oldIndex)
            notifyItemChanged(position)
        }
        // 设置为无效的颜色
        setSliderColor(Int.MAX_VALUE)
        // With isClick false only the highlight moves; the listener is not told.
        if (isClick) {
            onColorSelectedListener.invoke(items[selectPosition], true)
        }
    }

    fun setSliderColor(sliderColor: Int) {
        mSliderColor = sliderColor
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int, item: Texture?) {
        // Holders are reused, so each bind resets the clip, outline and decoration image before
        // drawing.
        item ?: return
        var isLight = false

        holder.binding.ivColor.setClipToOutline(true)
        holder.binding.ivColor.setOutlineProvider(clipProvider)
        holder.binding.ivDec.setImageDrawable(null)
        when (item.type) {
            1 -> {
                val drawable = GradientDrawable()
                drawable.setColor(item.color)
                // -0x1 is opaque white, which gets the light selection frame.
                isLight = item.color == -0x1
                if (mSliderColor != Int.MAX_VALUE && selectPosition == holder.adapterPosition) {
                    // This reads as (isLight && item.color == slider) || slider == white. A white
                    // slider marks any swatch light, while a white swatch with a red slider is not
                    // light.
                    isLight = isLight && item.color == this.mSliderColor || this.mSliderColor == -0x1
                    drawable.setColor(this.mSliderColor)
                }
                holder.binding.ivColor.setImageDrawable(drawable)
            }

            2 -> {
                val drawable = GradientDrawable()
                // The two stops run from top-right to bottom-left.
                drawable.setColors(intArrayOf(item.color, item.gradientColor))
                drawable.setOrientation(GradientDrawable.Orientation.TR_BL)
                holder.binding.ivColor.setImageDrawable(drawable)
            }

            3 -> {
                // A colour of 0, or Int.MAX_VALUE for one that did not parse, means the texture has
                // no base colour, so no background is drawn.
                if (item.color != 0 && item.color != Int.MAX_VALUE) {
                    val drawable = GradientDrawable()
                    // A gradient is drawn only when a second colour is set and differs from the
                    // first; otherwise the solid fill follows the same slider rules as type 1.
                    if (item.color != item.gradientColor && item.gradientColor != 0) {
                        drawable.setColors(intArrayOf(item.color, item.gradientColor))
                        drawable.setOrientation(GradientDrawable.Orientation.TR_BL)
                    } else {
                        drawable.setColor(item.color)
                        isLight = item.color == -0x1
                        if (mSliderColor != Int.MAX_VALUE && selectPosition == holder.adapterPosition) {
                            isLight = isLight && item.color == this.mSliderColor || this.mSliderColor == -0x1
                            drawable.setColor(this.mSliderColor)
                        }
                    }
                    // The colour goes on the background so the Glide image loads over it as the
                    // foreground.
                    holder.binding.ivColor.setBackground(drawable)
                }
                try {
                    var path = item.assetPath
                    // Paths that contain OnlineMaterial are loaded as they are; otherwise
                    // assetPath is used.
                    if (item.path?.contains("OnlineMaterial") == true) {
                        path = item.path
                    }
                    Glide.with(holder.binding.ivColor).load(path).into(holder.binding.ivColor)
                } catch (e: Exception) {
                    KidsLogUtil.printStackTrace(e)
                }

                // The overlay is loaded only when decPath is set, and it loads decAssetPath.
                if (!item.decPath.isNullOrEmpty()) {
                    try {
                        Glide.with(holder.binding.ivDec).load(item.decAssetPath).into(holder.binding.ivDec)
                    } catch (e: Exception) {
                        KidsLogUtil.printStackTrace(e)
                    }
                }
            }
        }

        // The light frame suits white swatches and the white frame suits darker ones.
        if (selectPosition == holder.bindingAdapterPosition) {
            holder.binding.selectView.setVisibility(View.VISIBLE)
            holder.binding.selectView.setBackgroundResource(
                if (isLight) R.drawable.color_ic_palette_seleted else R.drawable.color_ic_palette_seleted_white
            )
        } else {
            holder.binding.selectView.setVisibility(View.GONE)
        }

        holder.binding.ivColor.setOnClickListener { v: View? ->
            if (ClickUtils.isFastDoubleClick(v, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            // A NO_POSITION holder (-1) is clamped to index 0 instead of being skipped.
            val texture = getItem(Math.max(holder.bindingAdapterPosition, 0)) ?: return@setOnClickListener
            //是原色或者已解锁
            if (holder.bindingAdapterPosition == 0 || texture.isUnlock) {
                // Index 0 (the base colour) and unlocked textures select at once and report the
                // tag of the item bound to this holder.
                setSelectPosition(holder.bindingAdapterPosition)
                AioThemePoint.reportColorSelect(item.reportTag)
            } else {
                //选中纹理路径
                if (texture.path.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                // A locked texture is highlighted without a callback; the popup result later comes
                // back as an UnlockItemEvent, which selects it or restores the old index.
                setSelectPosition(holder.bindingAdapterPosition, false)
                ActivityManager.getDefault().whenCurActAlive { activity: Activity? ->
                    SubscribePao.showSubscribePopup(
                        activity!!,
                        SubscribePopupExtra(
                            "princess_texture",
                            item.name,
                            item.isAd,
                            ResType.Path(item.path ?: ""),
                            SubscribePopupExtra.Type.Material
                        )
                    )
                }
            }
        }
        // Every cell gets the same rounded background of 43 units in a fixed colour.
        holder.binding.colorLayout.setBackground(
            KidsDrawableUtil.newBuilder().corners(AutoLayout.getUnitSize() * 43)
                .color(0x1A58506B).build()
        )
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ColorViewHolder {
        // viewType is ignored; every cell uses one layout.
        return ColorViewHolder(parent)
    }

    class ColorViewHolder(parent: ViewGroup) : QuickViewHolder(
        R.layout.color_item_palette_color, parent
    ) {
        /**
         * Bound once from the inflated item view, so binds reuse the same view references.
         */
        val binding: ColorItemPaletteColorBinding

        init {
            binding = ColorItemPaletteColorBinding.bind(itemView)
        }
    }

    /**
     * activeTag is shared by all instances, so only the adapter that last called setSelectPosition
     * responds to bus events.
     */
    companion object {

        /**
         * 当前激活Adapter的tag，用于只让当前激活的Adapter响应解锁事件
         */
        private var activeTag = ""
    }
}
