/*
 * Wraps the community item layout in a view holder. It finds the ThemeCommunityView once, at
 * construction, and reads that view's binding fresh on every access.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewThemeCommunityBinding
import com.jalnoren.ralbetec.jalnoren.color.ui.view.theme.ThemeCommunityView
import com.chad.library.adapter4.viewholder.QuickViewHolder

class CommunityViewHolder(parent: ViewGroup) : QuickViewHolder(R.layout.color_item_main_community, parent) {
    private val communityView = getView<ThemeCommunityView>(R.id.communityView)
    val binding: ColorViewThemeCommunityBinding
        get() = communityView.binding

    fun getCommunityView(): ThemeCommunityView {
        return communityView
    }
}
