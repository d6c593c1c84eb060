/*
 * A row holder that inflates the search-user layout through QuickViewHolder and exposes its view
 * binding for SearchUserAdapter to fill.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.adapter

import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemSearchUserBinding
import com.chad.library.adapter4.viewholder.QuickViewHolder

class SearchUserViewHolder(parent: ViewGroup) :
    QuickViewHolder(R.layout.color_item_search_user, parent) {
    val binding = ColorItemSearchUserBinding.bind(itemView)
}
