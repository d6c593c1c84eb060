/*
 * Binds one selectable creation tile: a selection frame and the creation image, loaded with Glide.
 * onBindState only redraws the selected or unselected frame from the adapter's shared selection
 * set, which is what payload refreshes use. onBindViewData does the same, then sizes the tile and
 * image and starts the image load. A loading view stays shown until Glide reports success or
 * failure.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemCreationBinding
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.ui.drawable.BorderDrawable
import com.jalnoren.utils.kt.getPx
import com.superdo.magina.autolayout.AutoLayout

class CreationViewHolder(parent: ViewGroup) : QuickViewHolder(R.layout.color_item_creation, parent) {

    private val binding = ColorItemCreationBinding.bind(itemView)

    fun onBindState(selectedSet: Set<DrawCreationItem>, item: DrawCreationItem) {
        if (selectedSet.contains(item)) {
            binding.ivSelect.isSelected = true
            binding.vSelect.setVisible(true)
            binding.vUnselect.setVisible(false)
            // Selected tiles get a white fill with a teal 8-unit stroke, which is thicker than the
            // 4-unit stroke on unselected tiles.
            binding.vSelect.background = BorderDrawable().setColor(-0x1)
                .setStroke(8.getPx(), Color.parseColor("#2edeae"))
                .setCornerRadius(16f.getPx())
        } else {
            binding.vUnselect.setVisible(true)
            binding.vSelect.setVisible(false)
            // Below the cap of four the unselected frame is transparent. At four or more it gets a
            // translucent dark fill, showing that no more can be picked, which matches the
            // adapter's limit.
            if (selectedSet.size < 4) {
                binding.vUnselect.background = BorderDrawable().setColor(0)
                    .setStroke(4.getPx(), 0x26000000)
                    .setCornerRadius(12f.getPx())
            } else {
                binding.vUnselect.background = BorderDrawable().setColor(Color.parseColor("#33000000"))
                    .setStroke(4.getPx(), 0x26000000)
                    .setCornerRadius(12f.getPx())
            }
            binding.ivSelect.isSelected = false
        }
    }

    fun onBindViewData(selectedSet: Set<DrawCreationItem>, item: DrawCreationItem) {
        onBindState(selectedSet, item)

        // The tile takes its size from the item, so items decide their own width and height.
        binding.spContent.layoutParams?.let {
            it.width = item.itemWidth
            it.height = item.itemHeight
            binding.spContent.layoutParams = it
        }

        binding.loadingView.setVisible(true)

        binding.ivImage.layoutParams?.let {
            // The image is inset by 24 AutoLayout units in each dimension. For example, a tile 300
            // wide with a unit size of 2 gives an image 300 - 48 = 252 wide.
            it.width = (item.itemWidth - AutoLayout.getUnitSize() * 24f).toInt()
            it.height = (item.itemHeight - AutoLayout.getUnitSize() * 24f).toInt()
            binding.ivImage.layoutParams = it
        }

        // The tag records which path was last requested for this recycled view.
        binding.ivImage.tag = item.creationPath
        // An exception thrown while starting the load is only logged, so the loading view stays
        // visible.
        try {
            Glide.with(binding.ivImage)
                .load(item.creationPath)
                .error(R.drawable.color_img_default)
                .placeholder(R.drawable.color_img_default)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        binding.loadingView.setVisible(false)
                        // Returning false lets Glide go on and show the error drawable on the
                        // view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.loadingView.setVisible(false)
                        // Returning false leaves Glide to put the loaded image into ivImage
                        // itself.
                        return false
                    }
                })
                .into(binding.ivImage)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

}
