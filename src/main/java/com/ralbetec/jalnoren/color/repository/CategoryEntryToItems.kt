/*
 * A function object that maps a category entry to its item list and discards the integer key.
 */
package com.ralbetec.jalnoren.color.repository

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

private object CategoryEntryToItems : (Map.Entry<Int, List<ColorCommunityItem>>) -> List<ColorCommunityItem> {
    override fun invoke(it: Map.Entry<Int, List<ColorCommunityItem>>): List<ColorCommunityItem> {
        return it.value
    }
}
