/*
 * Update check for DIY model items, which currently reports that every item needs an update.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.viewmodel

import androidx.lifecycle.ViewModel
import com.ralbetec.jalnoren.color.data.item.ColorDiyItem

class ColorMainDiyViewModel : ViewModel() {

    suspend fun checkUpdate(item: ColorDiyItem.ModelItem): Boolean {
        // 默认全部更新
        return true
    }

}
