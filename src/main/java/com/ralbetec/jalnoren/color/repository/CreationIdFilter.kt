/*
 * A predicate that matches community items whose creation id equals the one given at construction.
 */
package com.ralbetec.jalnoren.color.repository

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

/** 创作id过滤器 */
internal class CreationIdFilter(private val creationId: String) : (ColorCommunityItem) -> Boolean {
    override fun invoke(it: ColorCommunityItem  ) = it.creationId == creationId
}
